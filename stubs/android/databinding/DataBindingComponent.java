// Stand-in for the data-binding runtime (android.databinding), which is not served here: the
// component the generated bindings pass around. No binding adapters are used, so it is empty.
package android.databinding;

public interface DataBindingComponent {
}
