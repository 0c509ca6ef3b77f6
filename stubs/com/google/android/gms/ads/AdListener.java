// Stand-in for the Google Mobile Ads SDK: no ad server here; every load ends in onAdFailedToLoad
// with ERROR_CODE_NO_FILL, delivered later on the main looper.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
