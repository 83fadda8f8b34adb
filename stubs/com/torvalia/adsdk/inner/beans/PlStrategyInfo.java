package com.torvalia.adsdk.inner.beans;

/**
 * Stand-in for an internal type of an outside ad SDK (not rebuilt): the plug-in strategy sent by the ad
 * service; how long a class lookup may block its caller, in ms.
 */
public class PlStrategyInfo {
    private long blockTime;

    public long getBlockTime() {
        return blockTime;
    }
}
