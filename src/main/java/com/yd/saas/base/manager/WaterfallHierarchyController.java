package com.yd.saas.base.manager;

import com.yd.saas.base.base.AdapterAPI;
import com.yd.saas.common.saas.bean.AdSource;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One tier of the waterfall: how many of its sources were started, have filled and have failed,
 * and the adapters that filled.
 */
public class WaterfallHierarchyController {
    public final int hierarchy;
    public int adNum;
    public int finishNum;
    public int failNum;
    public final Map<AdSource, AdapterAPI> successAds = new LinkedHashMap<>();
    private boolean reqNext;

    public WaterfallHierarchyController(int hierarchy) {
        this.hierarchy = hierarchy;
    }

    public void setSuccessAd(AdSource adSource, AdapterAPI adapter) {
        successAds.put(adSource, adapter);
    }

    /**
     * Every source of the tier has answered.
     */
    public boolean isDone() {
        return finishNum + failNum >= adNum;
    }

    /**
     * Whether the next tier has been started from this one.
     */
    public boolean isReqNext() {
        return reqNext;
    }

    public void setReqNext(boolean reqNext) {
        this.reqNext = reqNext;
    }
}
