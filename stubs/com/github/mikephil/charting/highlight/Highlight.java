// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here: the
// selected value of a chart: for a pie, x is the slice index and y its value.
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final float x;
    private final float y;
    private final int dataSetIndex;

    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }
}
