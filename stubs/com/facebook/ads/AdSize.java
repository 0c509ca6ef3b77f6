// Stand-in for the Facebook Audience Network SDK: no ad server here; every load ends in onError
// with the no-fill AdError, delivered later on the main looper.
package com.facebook.ads;

public class AdSize {
    /** Full width (-1), 50 dp high. */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);
    /** Full width (-1), 250 dp high. */
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(-1, 250);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
