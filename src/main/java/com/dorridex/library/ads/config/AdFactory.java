/*
 * Base for the provider that turns config entities into ad units. Subclasses implement createAd
 * and may delegate to createDefaultAd, which maps a platform name and placement type to a built-in
 * admob or Facebook unit. getConfigFileName supplies the config file name.
 */
package com.dorridex.library.ads.config;

import android.text.TextUtils;
import android.util.Log;

import com.dorridex.library.ads.entity.AdUnitEntity;
import com.dorridex.library.ads.unit.AdUnit;
import com.dorridex.library.ads.unit.admob.AdmobBannerAd;
import com.dorridex.library.ads.unit.admob.AdmobInterAd;
import com.dorridex.library.ads.facebook.FbBannerAd;
import com.dorridex.library.ads.facebook.FbInterstitialAd;

public abstract class AdFactory {
    private final String logTag = "CustomConfig";

    public abstract AdUnit createAd(AdUnitEntity entity, String placementType);

    /**
     * Returns null for an empty platform or type and for any pair not listed, e.g. "admob" with
     * "replayInterstitial" gives AdmobInterAd while "fb" with it gives null.
     */
    public final AdUnit createDefaultAd(AdUnitEntity entity, String placementType) {
        Log.i(logTag, "create default ad, platform: " + entity.adPlatform+", placementType = "+placementType);
        if (TextUtils.isEmpty(entity.adPlatform)) {
            return null;
        }
        if (TextUtils.isEmpty(placementType)) {
            return null;
        }
        if (entity.adPlatform.equals("admob")) {
            switch (placementType) {
                case "interstitial":
                case "replayInterstitial":
                    Log.i(logTag, "Create AdmobInterAd");
                    return new AdmobInterAd();
                case "smartBanner":
                case "mediumRectBanner":
                    Log.i(logTag, "Create AdmobBannerAd");
                    return new AdmobBannerAd();
            }
        } else if (entity.adPlatform.equals("fb")) {
            switch (placementType) {
                case "smartBanner":
                case "mediumRectBanner":
                    return new FbBannerAd();
                case "interstitial":
                    return new FbInterstitialAd();
            }
        }
        return null;
    }

    /**
     * Not final, so a subclass can supply another name.
     */
    public String getConfigFileName() {
        return "adConfig.json";

    }


}
