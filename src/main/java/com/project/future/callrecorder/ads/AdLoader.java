/*
 * Requests the given ad placement from AdController, using the shared AdApplication instance.
 */
package com.project.future.callrecorder.ads;

import com.ais.application.AdApplication;
import com.dorridex.library.ads.AdController;

public class AdLoader {

  public static void loadAd(String placementId) {
    AdController.requestPlacement(AdApplication.getInstance(), placementId);
  }
}
