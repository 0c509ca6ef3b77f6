/*
 * Facebook interstitial unit built on InterAdBase. initAd creates the SDK ad once and attaches the
 * inner listener, requestAd starts a load, and isReady and show check the SDK's loaded state. When
 * a load completes while pendingShow is set, the listener shows the ad at once and clears the
 * flag. Each SDK callback is then passed on to the shared AdListener.
 */
package com.dorridex.library.ads.facebook;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.dorridex.library.ads.unit.InterAdBase;

public class FbInterstitialAd extends InterAdBase {
    private final String logTag = "FbInterAd";
    private InterstitialAd interstitialAd;
    /**
     * Set to false in the load and error callbacks.
     */
    private boolean loading;

    @Override
    public boolean isReady() {
        if (interstitialAd == null) {
            return false;
        }
        return interstitialAd.isAdLoaded();
    }

    @Override
    public boolean show() {
        // Returns false, without queuing a show, while the ad is missing or not yet loaded.
        if (!isReady()) {
            Log.i(logTag, "FbInterAd is not loaded");
            return false;
        }
        if (interstitialAd != null) {
            interstitialAd.show();
            return true;
        }
        Log.i(logTag, "mInterAd == null, cannot show");
        return false;
    }

    @Override
    protected void requestAd() {
        // initAd must first have run with a non-null context; until then the request is logged and
        // dropped.
        if (interstitialAd == null) {
            Log.e(logTag, "doRequestAd: mInterAd == null");
            return;
        }
        // super.requestAd runs only if the platform call did not throw. Any exception is printed
        // and swallowed.
        try {
            interstitialAd.loadAd();
            super.requestAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initAd(Context context) {
        // Repeat calls do nothing, so the SDK ad and its listener are created only once.
        if (initialized) {
            Log.i(logTag, "FbInterAd has been inited");
            return;
        }
        // A null context leaves initialized false, so a later call with a context can still create
        // the ad.
        if (interstitialAd == null && context != null) {
            interstitialAd = new InterstitialAd(context.getApplicationContext(), adUnitId);
            interstitialAd.setAdListener(new FbInterstitialListener());
            initialized = true;
        }
    }

    private class FbInterstitialListener implements InterstitialAdListener {
        @Override
        public void onAdLoaded(Ad ad) {
            loading = false;
            // The queued show runs before the listener hears onAdLoaded.
            if (pendingShow) {
                show();
                pendingShow = false;
            }
            if (listener != null) {
                listener.onAdLoaded(FbInterstitialAd.this);
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            loading = false;
            if (listener != null) {
                // Errors reach the listener as onAdClosed, as in the banner unit.
                listener.onAdClosed(FbInterstitialAd.this);
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            if (listener != null) {
                listener.onAdDisplayed(FbInterstitialAd.this);
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            notifyAdClicked();
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            Log.d(logTag, "FbInterAd onInterstitialDisplayed");
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            if (listener != null) {
                listener.onAdDismissed(FbInterstitialAd.this);
            }
        }


    }
}
