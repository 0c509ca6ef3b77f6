/*
 * Base for one configured ad slot, holding its id, platform, priority, placement type, in-flight
 * request flag and callback listener. Units sort by descending priority through Comparable.
 */
package com.dorridex.library.ads.unit;

import com.dorridex.library.ads.listener.AdListener;

public abstract class AdUnit implements Comparable {

    /**
     * adUnitId
     */
    public String adUnitId;

    /**
     * 广告平台
     */
    public String adPlatform;

    /**
     * 广告优先级。数字大的优先展示
     */
    public int priority;

    /**
     * 广告类型（位置）
     */
    public String placementType;

    /**
     * True while a load is in flight; subclasses clear it on load or failure, and loadIfNeeded
     * skips loading while it is set.
     */
    protected boolean requested;

    /**
     * 广告接口回调回去
     */
    protected AdListener listener;


    /**
     * 广告优先级比较。默认降序
     */
    public int comparePriority(AdUnit other) {
        // Example: this.priority 5 against other.priority 2 gives 2 - 5 = -3, so the
        // higher-priority unit sorts first.
        return other.priority - this.priority;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public abstract boolean isReady();

    @Override
    public int compareTo(Object o) {
        return comparePriority(((AdUnit) o));
    }

    @Override
    public String toString() {
        return "adUnitId = " + adUnitId + ", adPlatform = " + adPlatform +
                ", adPriority = " + priority + ", placementType = " + placementType;
    }
}
