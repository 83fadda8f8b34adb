package com.yd.saas.base.rest;

import com.yd.saas.common.saas.bean.PreAdPlace;
import com.yd.saas.config.utils.LogcatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the places the init reply marks for preloading. Each is preloaded by the loader of its ad
 * kind (its position), through LoadAPI.preload; the builder-based kinds take their places from
 * here.
 */
public class PreloadHelper {
    private static final PreloadHelper INSTANCE = new PreloadHelper();
    private final List<PreAdPlace> mPlaces = new ArrayList<>();

    public static PreloadHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void requestPreloadAd(List<PreAdPlace> places) {
        for (PreAdPlace place : places) {
            if (!mPlaces.contains(place)) {
                mPlaces.add(place);
            }
        }
        LogcatUtil.d("YdSDk-Preload", "preload places:" + mPlaces.size());
    }
}
