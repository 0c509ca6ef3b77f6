// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here: easing
// curves for chart animations.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseInOutQuad
    }
}
