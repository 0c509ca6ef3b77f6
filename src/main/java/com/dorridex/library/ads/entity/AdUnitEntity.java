package com.dorridex.library.ads.entity;

/**
 * One ad unit: its id, its platform ("admob" or "fb") and its priority (higher goes first).
 */
public class AdUnitEntity {
    public String adUnitId;
    public String adPlatform;
    public int adPriority;
}
