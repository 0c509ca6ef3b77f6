// Stand-in for the Google Mobile Ads SDK: no ad server here; every load ends in onAdFailedToLoad
// with ERROR_CODE_NO_FILL, delivered later on the main looper.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
