/*
 * Interstitial unit that separates loading from showing. loadIfNeeded initializes and requests
 * only when no request is in flight and nothing is loaded. showAd shows a loaded ad or starts a
 * load and stores the wish to show in pendingShow, which the subclass's load callback acts on.
 */
package com.dorridex.library.ads.unit;

import android.content.Context;

public abstract class InterAdBase extends AdUnit {

    protected boolean initialized;  // 是否已经完成广告的初始化
    protected boolean pendingShow;  // 是否等待显示(在下一次onAdLoaded中进行显示)

    private final String logTag = "InterAdBase";

    public void loadIfNeeded(Context context) {
        // An in-flight request or an already loaded ad makes this a no-op.
        if (!requested) {
            if (isReady()) {
                return;
            }
            initAd(context);
            requestAd();
        }
    }

    public void showAd(Context context, boolean isShowInter) {
        if(isReady() && isShowInter) {
            show();
        } else {
            loadIfNeeded(context);
            // load完毕后，再显示一次
            pendingShow = isShowInter;
        }
    }

    protected void requestAd() { requested = true; }

    protected abstract void initAd(Context context);

    protected void notifyAdClicked() {
        if (listener != null) {
            listener.onAdClicked(this);
        }
    }

    public abstract boolean show();

}
