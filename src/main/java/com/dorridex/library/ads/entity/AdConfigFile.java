package com.dorridex.library.ads.entity;

/**
 * Top level of the ad config JSON: { "adConfig": { ... } }.
 */
public class AdConfigFile {
    public AdConfigEntity adConfig;
}
