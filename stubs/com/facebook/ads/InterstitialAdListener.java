// Stand-in for the Facebook Audience Network SDK: no ad server here; every load ends in onError
// with the no-fill AdError, delivered later on the main looper.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
