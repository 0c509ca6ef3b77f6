/*
 * Singleton entry point that loads the ad configuration and puts the configured ad units of a
 * placement type on screen. init stores the application and a delegate AdFactory, then loads the
 * configuration. requestPlacement preloads a placement's units. attachAdView picks one unit and
 * hands it to attachAd. attachAd installs a listener on that unit: when the unit reports
 * onAdClosed, which the AdMob units also send on a load failure, the listener attaches the next
 * unit in the placement's list. The caller hears onAdClosed only once no successor is left. Each
 * public entry first calls ensureConfigLoaded, so lookups work even when init was skipped.
 */
package com.dorridex.library.ads;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.dorridex.library.ads.config.AdConfigParser;
import com.dorridex.library.ads.config.AdFactory;
import com.dorridex.library.ads.config.AdPlacement;
import com.dorridex.library.ads.config.ConfigController;
import com.dorridex.library.ads.entity.AdUnitEntity;
import com.dorridex.library.ads.listener.AdListener;
import com.dorridex.library.ads.unit.AdUnit;
import com.dorridex.library.ads.unit.BannerAdBase;
import com.dorridex.library.ads.unit.InterAdBase;

public class AdController extends AdFactory {

    private static AdController instance;
    /**
     * Static so the static getContext can return it; stays null until init receives a non-null
     * application.
     */
    private static Application application;
    /**
     * Delegate that createAd forwards to; it builds the concrete platform units.
     */
    public AdFactory provider;

    private AdController() {
    }

    public static AdController getInstance() {
        // The second null check inside the lock stops a thread that waited on the lock from
        // creating a second instance.
        if (instance == null) {
            synchronized (AdController.class) {
                if (instance == null) {
                    instance = new AdController();
                }
            }
        }
        return instance;
    }

    /**
     * Preloads every unit of each placement whose type matches: interstitials start loading unless
     * already requested or loaded, and banners are shown with no container, which only starts
     * their load.
     */
    public static boolean requestPlacement(Context context, String placementType) {
        ensureConfigLoaded();

        for (AdPlacement ap : AdConfigParser.getInstance().placements) {
            if (ap.placementType.equals(placementType)) {
                for (AdUnit u : ap.ads) {
                    if (u instanceof InterAdBase) {
                        InterAdBase intAd = (InterAdBase) u;
                        intAd.loadIfNeeded(context);
                    } else if (u instanceof BannerAdBase) {
                        BannerAdBase banAd = (BannerAdBase) u;
                        // With a null container, a banner without an ad view only loads; once
                        // loaded, or if it already had a view, showInContainer logs and returns
                        // without attaching.
                        banAd.show(context, null);
                    }
                }
            }
        }

        // Returns true in every case, even when no placement matched.
        return true;
    }

    public static boolean attachAdView(Context context, String placementType, ViewGroup container) {
        // Defaults: no caller listener, priority respected, interstitials shown.
        return attachAdView(context, placementType, container, null, false, true);
    }

    /**
     * Insert the first ad into specific container.
     */
    public static boolean attachAdView(final Context context, final String placementType,
                                       final ViewGroup container, final AdListener listener,
                                       boolean isIgnorePriority, boolean isShowInter) {
        Log.i("AdController", "attachAdView: placementType = " + placementType +
                ", isIgnorePriority = " + isIgnorePriority + ", isShowInter = " + isShowInter);

        // redirect adapter
        AdListener adl = new AdListener() {
            // Each callback forwards to the caller's listener only when one was given, so attachAd
            // never receives a null listener from this path.
            @Override
            public void onAdLoaded(AdUnit adUnit) {
                if (listener != null)
                    listener.onAdLoaded(adUnit);
            }

            @Override
            public void onAdClicked(AdUnit adUnit) {
                if (listener != null)
                    listener.onAdClicked(adUnit);
            }

            @Override
            public void onAdClosed(AdUnit adUnit) {
                if (listener != null)
                    listener.onAdClosed(adUnit);
            }

            @Override
            public void onAdDisplayed(AdUnit adUnit) {
                if (listener != null)
                    listener.onAdDisplayed(adUnit);
            }

            @Override
            public void onAdDismissed(AdUnit adUnit) {
                if (listener != null)
                    listener.onAdDismissed(adUnit);
            }
        };

        ensureConfigLoaded();

        // An unknown placement type yields false before any ad is touched.
        AdPlacement p = AdConfigParser.getInstance().findPlacement(placementType);
        if (p == null) {
            Log.e("AdController", "attachAdView: placement == null");
            return false;
        }

        // A null or empty unit list also yields false.
        if ((p.ads != null) && (p.ads.size() > 0)) {
            AdUnit ad;
            // Only with a container: the first unit in list order that reports ready is attached,
            // and the ignore-priority flag is passed on so fallbacks also prefer ready units.
            if (container != null && isIgnorePriority) {
                // Check is there ad has been ready.
                // If ad is ready, we ignore priority, otherwise do normal rule.
                for (int i = 0; i < p.ads.size(); i++) {
                    ad = p.ads.get(i);
                    if (ad != null && ad.isReady()) {
                        Log.i("AdController", "An ad is ready: " + ad);
                        attachAd(context, ad, placementType, container, adl, true, isShowInter);
                        return true;
                    }
                }
            }
            // Otherwise the first listed unit starts the chain; later units are reached only
            // through its onAdClosed.
            ad = p.ads.get(0);
            attachAd(context, ad, placementType, container, adl, isIgnorePriority, isShowInter);
            return true;
        }
        return false;
    }

    /**
     * Returns the application passed to init.
     */
    public static Context getContext() {
        return application;
    }

    /**
     * Null entries in a placement list end here with only a log line, so nothing falls back to a
     * later unit.
     */
    private static void attachAd(final Context context, AdUnit ad, final String placementType,
                                 final ViewGroup container, final AdListener listener,
                                 final boolean isIgnorePriority, final boolean isShowInter) {
        if (ad == null) {
            Log.d("AdController", "attachAdView: failed for ad == null");
            return;
        }

        Log.i("AdController", "begin to attach ad: " + ad);

        // setListener replaces any listener the unit had, so the last attachAd call on a unit
        // decides where its callbacks go.
        ad.setListener(new AdListener() {
            @Override
            public void onAdLoaded(AdUnit adUnit) {
                if (listener != null)
                    listener.onAdLoaded(adUnit);
            }

            @Override
            public void onAdClicked(AdUnit adUnit) {
                if (listener != null)
                    listener.onAdClicked(adUnit);
            }

            @Override
            public void onAdClosed(AdUnit adUnit) {
                // The placement is looked up again by type when the close arrives rather than
                // captured at attach time.
                AdPlacement p = AdConfigParser.getInstance().findPlacement(placementType);
                boolean foundAd = false;
                if (p.ads != null) {
                    AdUnit ad;
                    // first, check does is there ad has been ready
                    // if ad is ready, we ignore priority, otherwise do normal rule.
                    if (isIgnorePriority && container != null) {
                        for (int i = 0; i < p.ads.size(); i++) {
                            ad = p.ads.get(i);
                            if (ad != null && ad.isReady()) {
                                attachAd(context, ad, placementType, container, listener, true, isShowInter);
                                return;
                            }
                        }
                    }

                    // else do normal rule, switch to next ad.
                    int pos = p.ads.indexOf(adUnit);
                    // Example: with units [A, B, C], closing A gives pos 0 and 1 <= 2, so B is
                    // attached; closing C gives pos 2 and 3 <= 2 fails. A unit not in the list
                    // gives pos -1 and no successor.
                    if ((pos >= 0) && (pos + 1 <= p.ads.size() - 1)) {
                        ad = p.ads.get(pos + 1);
                        attachAd(context, ad, placementType, container, listener, isIgnorePriority, isShowInter);
                        foundAd = true;
                    }
                }

                // The caller's onAdClosed fires only when the chain is exhausted or the unit was
                // not in the list.
                if (!foundAd && listener != null)
                    listener.onAdClosed(adUnit);
            }

            @Override
            public void onAdDisplayed(AdUnit adUnit) {
                if (listener != null)
                    listener.onAdDisplayed(adUnit);
            }

            @Override
            public void onAdDismissed(AdUnit adUnit) {
                if (listener != null)
                    listener.onAdDismissed(adUnit);
            }
        });

        // depending on the ad type, call different method to attach
        if (ad instanceof BannerAdBase) {
            BannerAdBase bannerAd = (BannerAdBase) ad;

            // An exception from the banner is printed and swallowed, so attachAdView still returns
            // true and no fallback starts.
            try {
                // if the banner is already loaded, tell the UI screen right away
                if (bannerAd.isReady() && listener != null) {
                    Log.i("AdController", "Tell UI screen bannerAd is ready to show");
                    listener.onAdLoaded(bannerAd);
                }

                // If the banner was not loaded yet, show starts the load, and
                // BannerAdBase.onAdLoaded notifies the listener later.
                bannerAd.show(context, container);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (ad instanceof InterAdBase) {
            // A ready interstitial is reported as loaded before showAd, since showAd may show it
            // immediately.
            if (ad.isReady())
                if (listener != null) {
                    // if the interstitial is already loaded, tell the UI screen right away
                    Log.i("AdController", "Tell UI screen interAd is ready to show");
                    listener.onAdLoaded(ad);
                }

            InterAdBase interAd = (InterAdBase) ad;
            // Shows now if loaded and isShowInter is true; otherwise starts a load and records
            // isShowInter as the pending-show flag.
            interAd.showAd(context, isShowInter);
        }
    }

    private static void ensureConfigLoaded() {
        // Loads the configuration only until the parser reports it has parsed once.
        if (!AdConfigParser.isParsed()) {
            ConfigController.getInstance().loadConfig();
        }
    }

    @Override
    public AdUnit createAd(AdUnitEntity adUnitEntity, String placementType) {
        // Without a provider every unit creation yields null.
        if (provider != null) {
            return provider.createAd(adUnitEntity, placementType);
        }
        return null;
    }

    public void init(Application application, AdFactory provider) {
        // A null application leaves provider unset and the configuration unloaded.
        if (application == null) {
            Log.e("AdController", "init: application == null");
            return;
        }
        // Qualified with the class name because the parameter shadows the static field.
        AdController.application = application;
        this.provider = provider;

        Log.i("AdController", "Start ConfigController loadLocalConfig");
        ConfigController.getInstance().loadConfig();
        Log.i("AdController", "End ConfigController loadLocalConfig");
    }
}
