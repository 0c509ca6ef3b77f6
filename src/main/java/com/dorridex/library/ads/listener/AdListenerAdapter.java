/*
 * Implements every AdListener callback as an empty method, so a subclass overrides only the events
 * it needs and ignores the rest.
 */
package com.dorridex.library.ads.listener;

import com.dorridex.library.ads.unit.AdUnit;

public class AdListenerAdapter implements AdListener {
    @Override
    public void onAdLoaded(AdUnit ad) {

    }

    @Override
    public void onAdClicked(AdUnit ad) {

    }

    @Override
    public void onAdClosed(AdUnit ad) {

    }

    @Override
    public void onAdDisplayed(AdUnit ad) {

    }

    @Override
    public void onAdDismissed(AdUnit ad) {

    }
}
