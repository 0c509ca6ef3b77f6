package com.dorridex.library.ads.entity;

import java.util.ArrayList;

/**
 * One placement type (e.g. "smartBanner") and the ad units that may fill it.
 */
public class AdPlacementEntity {
    public String placementType;
    public ArrayList<AdUnitEntity> adStack;
}
