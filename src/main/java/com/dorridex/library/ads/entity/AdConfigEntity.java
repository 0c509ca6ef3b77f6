package com.dorridex.library.ads.entity;

import java.util.ArrayList;

/**
 * The ad placements, plus free-form UX settings that ConfigController keeps as JSON.
 */
public class AdConfigEntity {
    public ArrayList<AdPlacementEntity> placementArray;
    public Object uxConfig;
}
