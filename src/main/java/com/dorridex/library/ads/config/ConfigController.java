/*
 * Loads the ad configuration JSON and hands it to AdConfigParser. loadConfig prefers a copy saved
 * in the app's private files under the provider's config file name. It falls back to the bundled
 * asset of the same name when that copy is missing or empty. Gson maps the text to AdConfigFile;
 * its adConfig is parsed into placements and its uxConfig is kept as JSON. Both raw strings are
 * cached on the singleton, so later loads reuse them instead of reading again.
 */
package com.dorridex.library.ads.config;

import android.text.TextUtils;
import android.util.Log;

import com.dorridex.library.ads.AdController;
import com.dorridex.library.ads.entity.AdConfigEntity;
import com.dorridex.library.ads.entity.AdConfigFile;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ConfigController {
    private static ConfigController instance;
    private final String logTag = "ConfigController";
    /**
     * Each stays null until its read succeeds; a non-null value stops that read from running
     * again.
     */
    private String cachedConfig, assetConfig;
    private String  uxConfigJson;

    public ConfigController() {
    }

    public static ConfigController getInstance() {
        if (instance == null) {
            synchronized (ConfigController.class) {
                if (instance == null) {
                    instance = new ConfigController();
                }
            }
        }
        return instance;
    }


    private void readCachedConfig() {
        if (cachedConfig != null) {
            return;
        }
        File file = AdController.getContext().getFileStreamPath(AdController.getInstance().provider.getConfigFileName());
        // A missing file leaves cachedConfig null, so the next loadConfig tries the file again.
        if (file == null || !file.exists()) {
            return;
        }
        try (FileInputStream fis = AdController.getContext().openFileInput(AdController.getInstance().provider.getConfigFileName());
             InputStreamReader isr = new InputStreamReader(fis);
             BufferedReader bufferedReader = new BufferedReader(isr)) {
            String line = bufferedReader.readLine();
            StringBuilder sb = new StringBuilder();
            // Lines are joined with no separator; JSON still parses because line breaks there are
            // only whitespace.
            while (line != null) {
                sb.append(line);
                line = bufferedReader.readLine();
            }
            cachedConfig = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void readAssetConfig() {
        if (assetConfig != null) {
            return;
        }
        try {
            String serverConfigAsset = AdController.getInstance().provider.getConfigFileName();
            InputStream is = AdController.getContext().getAssets().open(serverConfigAsset);
            int size = is.available();
            byte[] config = new byte[size];
            is.read(config);
            is.close();
            assetConfig = new String(config, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            assetConfig = null;
        }
    }

    public void loadConfig() {
        try {
            String configJson;
            readCachedConfig();
            // The asset is read only when there is no non-empty cached copy.
            if (TextUtils.isEmpty(cachedConfig)) {
                readAssetConfig();
                configJson = TextUtils.isEmpty(assetConfig) ? null : assetConfig;
            } else {
                configJson = cachedConfig;
            }
            Log.i(logTag, "Config json: " + configJson);
            if (!TextUtils.isEmpty(configJson)) {
                // Malformed JSON throws here, before parseConfig, and the catch below leaves the
                // previous placements and parsed flag as they were.
                AdConfigFile configFile = new Gson().fromJson(configJson, AdConfigFile.class);
                if (configFile != null) {
                    AdConfigEntity adConfig = configFile.adConfig;
                    if (adConfig != null) {
                        AdConfigParser.parseConfig(adConfig);
                        uxConfigJson = new Gson().toJson(adConfig.uxConfig);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
