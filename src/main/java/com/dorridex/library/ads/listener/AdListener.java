/*
 * Lifecycle callbacks from ad units; the Facebook units also report load errors as onAdClosed.
 */
package com.dorridex.library.ads.listener;

import com.dorridex.library.ads.unit.AdUnit;

public interface AdListener {
    void onAdLoaded(AdUnit ad);
    void onAdClicked(AdUnit ad);
    void onAdClosed(AdUnit ad);
    void onAdDisplayed(AdUnit ad);
    void onAdDismissed(AdUnit ad);
}
