/*
 * Picks the binding class for an inflated layout. Each known layout id builds its own binding over
 * the given view and component, and any other id returns null. The pairing follows the case
 * labels, not matching names; for example, fragment_permission_guide yields
 * PermissionGuideBinding, which PermissionFragment inflates.
 */
package android.databinding;

import android.view.View;

import app.ui.databinding.layouts.GenerateProgressBinding;
import app.ui.databinding.layouts.MainContentBinding;
import app.ui.databinding.layouts.PermissionGuideBinding;
import app.ui.databinding.layouts.PlayerBinding;
import app.ui.databinding.layouts.UsageAccessBinding;

import auto.record.phone.call.automatically.recorder.recording.R;

/**
 * The app's layout-to-binding map: which binding class DataBindingUtil builds for a layout. A
 * layout not listed here gets no binding (null).
 */
class DataBinderMapper {

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.activity_user_guide:
                return new MainContentBinding(bindingComponent, view);
            case R.layout.fragment_legal_privacy:
                return new UsageAccessBinding(bindingComponent, view);
            case R.layout.activity_inter_ad:
                return new GenerateProgressBinding(bindingComponent, view);
            case R.layout.activity_instant_replay:
                return new PlayerBinding(bindingComponent, view);
            case R.layout.fragment_permission_guide:
                return new PermissionGuideBinding(bindingComponent, view);
        }
        // Every id without a case above ends here, so callers get null rather than an exception.
        return null;
    }
}
