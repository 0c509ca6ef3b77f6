/*
 * Turns a parsed ad configuration into a process-wide list of placements, each holding its ad
 * units in priority order. parseConfig empties the shared list and builds one AdPlacement per
 * config entry. For each entry it asks the controller's provider for the units, copies the
 * entity's id, platform and priority onto them, and then sets the parsed flag. findPlacement reads
 * that same list, so it returns null until a parse has run.
 */
package com.dorridex.library.ads.config;

import android.text.TextUtils;
import android.util.Log;

import com.dorridex.library.ads.AdController;
import com.dorridex.library.ads.entity.AdConfigEntity;
import com.dorridex.library.ads.entity.AdPlacementEntity;
import com.dorridex.library.ads.entity.AdUnitEntity;
import com.dorridex.library.ads.unit.AdUnit;

import java.util.ArrayList;
import java.util.Collections;

public class AdConfigParser {
    private static AdConfigParser instance;
    /**
     * Filled and emptied only by parseConfig, in the order of the config's placement array.
     */
    public ArrayList<AdPlacement> placements = new ArrayList<>();

    /**
     * Static and set once a parse finishes; nothing in this class sets it back to false.
     */
    private static boolean parsed = false;

    private AdConfigParser() {
    }

    public static AdConfigParser getInstance() {
        if (instance == null) {
            synchronized (AdConfigParser.class) {
                if (instance == null) {
                    instance = new AdConfigParser();
                }
            }
        }
        return instance;
    }

    public static void parseConfig(AdConfigEntity configEntity) {
        clearPlacements();
        AdConfigParser parser = AdConfigParser.getInstance();
        // configEntity and its placementArray must be non-null, since both are used here before
        // any check.
        Log.i("AdConfigParser", "init config: " + configEntity + ", array size = " + configEntity.placementArray.size());
        for (AdPlacementEntity placementEntity : configEntity.placementArray) {
            AdPlacement placement = new AdPlacement();
            placement.placementType = placementEntity.placementType;
            parser.placements.add(placement);
            for (AdUnitEntity adUnitEntity : placementEntity.adStack) {
                AdUnit ad = AdController.getInstance().provider.createAd(adUnitEntity, placementEntity.placementType);
                // A null from the provider drops just this entry and keeps the rest of the stack.
                if (ad == null) {
                    continue;
                }
                // An empty id in the entity keeps whatever id the unit was created with.
                if (!TextUtils.isEmpty(adUnitEntity.adUnitId)) {
                    ad.adUnitId = adUnitEntity.adUnitId;
                }
                ad.adPlatform = adUnitEntity.adPlatform;
                ad.priority = adUnitEntity.adPriority;
                ad.placementType = placementEntity.placementType;
                placement.ads.add(ad);
            }
            // Collections.sort is stable, so units that comparePriority ranks equal keep their
            // config order.
            Collections.sort(placement.ads, (ad1, ad2) -> ad1.comparePriority(ad2));
        }
        parsed = true;
    }

    public static boolean isParsed() {
        return parsed;
    }

    private static void clearPlacements() {
        // Skips when no instance exists yet; parseConfig creates it on the next line.
        if (instance == null || instance.placements.size() == 0) {
            return;
        }
        instance.placements.clear();
    }

    /**
     * Returns the first placement whose type equals the argument, so with duplicate types the
     * earlier one wins; returns null if none matches, and placementType must not be null.
     */
    public AdPlacement findPlacement(String placementType) {
        for (AdPlacement placement : placements) {
            if (placementType.equals(placement.placementType)) {
                return placement;
            }
        }
        return null;
    }
}
