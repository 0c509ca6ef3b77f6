/*
 * AdMob banner backed by an AdView created anew on each loadAd call. The placement type
 * "mediumRectBanner" gets a medium rectangle size; any other type gets a smart banner. AdMob
 * callbacks map onto the library listener: a load failure becomes onAdClosed so AdController falls
 * back to the next unit, an impression becomes onAdDisplayed, and a close becomes onAdDismissed. A
 * successful load hands the container captured by loadAd to the base onAdLoaded.
 */
package com.dorridex.library.ads.unit.admob;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dorridex.library.ads.unit.BannerAdBase;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdmobBannerAd extends BannerAdBase {

    private AdView adView;
    private final String logTag = "AdmobBannerAd";

    @Override
    public void loadAd(Context context, final ViewGroup container) {
        // A new view replaces any earlier one, and getAdView returns it from here on, even before
        // it has loaded.
        adView = new AdView(context.getApplicationContext());
        adView.setAdUnitId(adUnitId);

        AdRequest adRequest = new AdRequest.Builder().build();

        // Switching on a null placementType would throw a NullPointerException.
        switch (placementType) {
            case "mediumRectBanner":
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                break;
            default:
                adView.setAdSize(AdSize.SMART_BANNER);
        }

        adView.loadAd(adRequest);
        // Stays true until the failure or onAdLoaded() callback resets it.
        requested = true;

        // set admob listener
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                if (listener != null)
                    listener.onAdClicked(AdmobBannerAd.this);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // Clearing the flag allows a later show to retry; the close callback then lets
                // AdController attach the next unit.
                requested = false;
                Log.w(logTag, "admob banner ad load failed, errorCode:" + i);

                // 如果有listener.closed监听，就发送closed回调，继续播放其他广告
                if (listener != null)
                    listener.onAdClosed(AdmobBannerAd.this);
            }

            @Override
            public void onAdImpression() {
                if (listener != null)
                    listener.onAdDisplayed(AdmobBannerAd.this);
            }

            @Override
            public void onAdClosed() {
                if (listener != null)
                    listener.onAdDismissed(AdmobBannerAd.this);
            }

            @Override
            public void onAdOpened() {
            }

            // Clears requested, then marks the banner loaded, notifies the listener and attaches it
            // to the container captured when loadAd was called.
            @Override
            public void onAdLoaded() {
                requested = false;

                // Loading finishes asynchronously, so the view field is checked again before
                // attaching.
                if (adView == null)
                    return;

                AdmobBannerAd.this.onAdLoaded(container);
            }
        });
    }

    @Override
    public View getAdView() {
        return adView;
    }
}
