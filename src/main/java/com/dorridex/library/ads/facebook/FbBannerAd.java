/*
 * Wraps a Facebook AdView as a banner unit, sizing it from the placement type and forwarding the
 * SDK's callbacks to the shared listener.
 */
package com.dorridex.library.ads.facebook;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.dorridex.library.ads.unit.BannerAdBase;

/**
 * Facebook banner unit. The view is built in loadAd and returned by getAdView, which gives null
 * until loadAd has run.
 */
public class FbBannerAd extends BannerAdBase {
    private final String logTag = "FbBannerAd";
    private AdView adView;

    @Override
    public void loadAd(Context context, final ViewGroup container) {
        // Any type other than "mediumRectBanner" gets the height-50 size; placementType must be
        // non-null, since a switch on a null string throws.
        AdSize adSize = AdSize.BANNER_HEIGHT_50;
        switch (placementType) {
            case "mediumRectBanner":
                adSize = AdSize.RECTANGLE_HEIGHT_250;
                break;
        }
        // Each call replaces any view made by an earlier loadAd.
        adView = new AdView(context.getApplicationContext(), adUnitId, adSize);
        adView.loadAd();

        // Set the adListener
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                if (adView == null) {
                    return;
                }
                // Defers to the base class's onAdLoaded with the container that was given to
                // loadAd.
                FbBannerAd.this.onAdLoaded(container);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.w(logTag, "AbBannerAd onError code:" + adError.getErrorCode() + " msg:" + adError.getErrorMessage());
                // A load error reaches the listener as onAdClosed, so callers learn of a failure
                // and a close through one callback.
                if (listener != null) {
                    listener.onAdClosed(FbBannerAd.this);
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // The SDK's impression log is what the listener receives as onAdDisplayed.
                if (listener != null) {
                    listener.onAdDisplayed(FbBannerAd.this);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (listener != null) {
                    listener.onAdClicked(FbBannerAd.this);
                }
            }
        });

    }

    @Override
    public View getAdView() {
        return adView;
    }
}
