/*
 * One placement type and its ad units, kept in priority order by AdConfigParser.
 */
package com.dorridex.library.ads.config;

import com.dorridex.library.ads.unit.AdUnit;

import java.util.ArrayList;

public class AdPlacement {
    public ArrayList<AdUnit> ads = new ArrayList<>();
    public String            placementType;
}
