/*
 * Supplies the ad library's AdFactory with its config file name and a default ad unit for every
 * placement. Constructing it also loads the Firebase Remote Config defaults from an XML resource
 * and then calls Utils.initRemoteConfig().
 */
package com.project.future.callrecorder.ads;

import android.content.Context;

import auto.record.phone.call.automatically.recorder.recording.R;

import com.dorridex.library.ads.config.AdFactory;
import com.dorridex.library.ads.entity.AdUnitEntity;
import com.dorridex.library.ads.unit.AdUnit;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.project.future.callrecorder.data.Utils;

public class AdConfig extends AdFactory {

  private final String logTag = "CallRecorderAdConfig";
  private FirebaseRemoteConfig remoteConfig;
  private Context context;

  public AdConfig(Context context) {
    this.context = context;
    remoteConfig = FirebaseRemoteConfig.getInstance();

    // Set before Utils.initRemoteConfig() runs, so keys read from this instance fall back to these
    // values until fetched ones are activated.
    remoteConfig.setDefaults(R.xml.remote_config_defaults);
    Utils.initRemoteConfig();
  }

  @Override
  public String getConfigFileName() {
    return "adConfig.json";
  }

  @Override
  public AdUnit createAd(AdUnitEntity entity, String placementType) {
    // The placementType is only passed along; no placement gets a custom unit here.
    return createDefaultAd(entity, placementType);
  }
}
