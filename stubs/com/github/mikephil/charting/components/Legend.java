// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here: the legend
// of a chart, a row of colour boxes under it, one per slice.
package com.github.mikephil.charting.components;

public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
