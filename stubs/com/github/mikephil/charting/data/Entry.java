// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here: one value
// of a chart, at position x with value y.
package com.github.mikephil.charting.data;

public class Entry {
    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getY() {
        return y;
    }
}
