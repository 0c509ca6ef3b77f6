/*
 * AdMob interstitial unit. initAd creates the InterstitialAd once, with FullScreenListener bound
 * to it. requestAd loads it and sets requested only when the load call did not throw. isReady
 * reports whether AdMob holds a loaded ad. The listener keeps the unit reusable: a close starts a
 * fresh request, a load failure is reported as onAdClosed so AdController can fall back, and a
 * successful load shows the ad when pendingShow is set before notifying. Leaving the app counts as
 * a click.
 */
package com.dorridex.library.ads.unit.admob;

import android.content.Context;
import android.util.Log;

import com.dorridex.library.ads.unit.InterAdBase;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobInterAd extends InterAdBase {

    private InterstitialAd interstitial;

    private final String logTag = "AdmobInterAd";

    @Override
    public boolean isReady() {
        if (interstitial == null) {
            return false;
        }

        return interstitial.isLoaded();
    }

    @Override
    protected void requestAd() {
        // Called before a successful initAd, this logs and leaves requested false, so the next
        // loadIfNeeded tries again.
        if (interstitial == null) {
            Log.e(logTag, "doRequestAd: mInterAd == null");
            return;
        }

        try {
            interstitial.loadAd(new AdRequest.Builder().build());
            // The base flag is set only after loadAd returned without an exception.
            super.requestAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initAd(Context context) {
        // The initialized flag makes repeat calls no-ops; a null context leaves it false and the
        // interstitial unset.
        if (initialized) {
            Log.i(logTag, "AdmobInterAd has been inited");
            return;
        }

        if (interstitial == null && context != null) {
            interstitial = new InterstitialAd(context.getApplicationContext());
            interstitial.setAdUnitId(adUnitId);

            interstitial.setAdListener(new FullScreenListener());
            initialized = true;
        }
    }

    @Override
    public boolean show() {
        if (!isReady()) {
            Log.i(logTag, "AdmobInterAd is not loaded");
            return false;
        } else if (interstitial != null) {
            interstitial.show();
            return true;
        } else {
            Log.i(logTag, "mInterAd == null, cannot show");
            return false;
        }
    }


    /**
     * 为了广告可以重复播放而重写FullScreenlistener
     */
    private class FullScreenListener extends AdListener {

        public FullScreenListener(){
            super();
        }

        /**
         * 广告加载失败
         */
        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);

            // Clearing the flag lets the next loadIfNeeded retry the request.
            requested = false;

            // 如果有listener.closed监听，就发送closed回调，继续播放其他广告
            if (listener != null)
                listener.onAdClosed(AdmobInterAd.this);
        }

        /**
         * 广告关闭
         */
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            // Requesting right after a close keeps a loaded ad ready for the next show.
            requestAd();
            if (listener != null) {
                listener.onAdDismissed(AdmobInterAd.this);
            }
        }

        /**
         * 广告展示
         */
        @Override
        public void onAdOpened() {
            super.onAdOpened();

            if (listener != null) {
                listener.onAdDisplayed(AdmobInterAd.this);
            }
        }

        /**
         * 广告加载成功.
         */
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            requested = false;

            // The pending show happens before the listener hears onAdLoaded, and the flag is
            // cleared so the next load does not show again.
            if (pendingShow) {
                show();
                pendingShow = false;
            }

            if (listener != null) {
                listener.onAdLoaded(AdmobInterAd.this);
            }
        }

        /**
         * 广告被点击
         */
        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();

            // Leaving the application is the only signal here that is reported as a click.
            notifyAdClicked();
        }
    }
}
