// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here: one slice
// of a pie.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {

    public PieEntry(float value) {
        super(0f, value);
    }
}
