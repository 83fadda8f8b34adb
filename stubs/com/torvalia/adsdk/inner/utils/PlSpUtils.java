package com.torvalia.adsdk.inner.utils;

import com.torvalia.adsdk.inner.beans.PlStrategyInfo;

/**
 * Stand-in for an internal type of an outside ad SDK (not rebuilt): the plug-in strategy kept on the device.
 * The ad service that sends one is not part of this program, so none is ever kept.
 */
public class PlSpUtils {
    public static PlStrategyInfo getLocalStrategyInfo() {
        return null;
    }
}
