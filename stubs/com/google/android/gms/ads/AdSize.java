// Stand-in for the Google Mobile Ads SDK: no ad server here; every load ends in onAdFailedToLoad
// with ERROR_CODE_NO_FILL, delivered later on the main looper.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    /** Full width; the height follows the screen, so it is given as -2 (automatic). */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
