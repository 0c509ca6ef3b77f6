/*
 * Banner unit whose show either starts a platform load through the subclass's loadAd or attaches
 * an existing view. The subclass calls onAdLoaded when its load finishes, which marks the unit
 * loaded, notifies the listener and attaches the view. showInContainer records the attached unit
 * as the container's tag. A later banner then replaces it only for the same placement type and at
 * least equal priority.
 */
package com.dorridex.library.ads.unit;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public abstract class BannerAdBase extends AdUnit {

    protected boolean loaded;
    protected ViewGroup container;

    private final String logTag = "BannerAdBase";

    public abstract void loadAd(Context context, ViewGroup container);

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    @Override
    public boolean isReady() {
        return loaded;
    }

    /**
     * 取得具体实现平台的AdView
     */
    public abstract View getAdView();


    /**
     * loaded is set before notifying so listener code that calls isReady already sees true.
     */
    protected void onAdLoaded(ViewGroup container) {
        loaded = true;
        if (listener != null)
            listener.onAdLoaded(this);

        showInContainer(container);
    }

    public boolean show(Context context, ViewGroup container) {
        // 若广告未加载，重新加载广告，加载完毕后自然会调用showInContainer
        if (getAdView() == null)
            loadAd(context, container);
        else
            // 若广告已经加载，直接加到container即可
            showInContainer(container);
        return true;
    }

    /**
     * 把真正的广告View加到ViewGroup中。要判断container是否已经有View了。
     */
    private void showInContainer(ViewGroup container) {
        if (container == null) {
            Log.e(logTag, "container == null, cannot attach");
            return;
        }

        // 1) setContainer
        setContainer(container);

        // 2) 检查广告是否已加载
        if (!loaded) {
            Log.e(logTag, "ad not loaded, cannot attach");
            return;
        }

        if (getAdView() == null) {
            Log.e(logTag, "getAdView() == null, cannot attach");
            return;
        }

        // 3) 如果container已经有View，判断placementType和优先级，决定是否继续add操作
        if (container.getTag() != null) {
            AdUnit lastAd = (AdUnit) container.getTag();
            if (!lastAd.placementType.equals(placementType)) {
                Log.w(logTag, "Mismatch ad and placement: " + placementType + " vs " + lastAd.placementType);
                return;
            }
            if (lastAd.priority > priority) {
                Log.i(logTag, "Attached ad has higher priority. Show it!");
                container.setVisibility(View.VISIBLE);
                return;
            }
        }

        // 4) normal show ad
        // add ad view to container and remember which one has been attached
        removeFromParent();
        container.removeAllViews();
        container.addView(getAdView());
        container.setVisibility(View.VISIBLE);
        // The tag is what the priority check above reads on the next attach to this container.
        container.setTag(this);
    }

    /**
     * 把自己从父ViewGroup里面移除
     */
    protected void removeFromParent() {
        if (getAdView() == null)
            return;

        View adView = getAdView();
        if (adView.getParent() == null)
            return;

        ((ViewGroup) getAdView().getParent()).removeView(getAdView());
    }
}
