package com.torvalia.adsdk.lib.utils.ot.action;

/**
 * Stand-in for an internal type of an outside ad SDK (not rebuilt): what TActionUtils runs when an action passes
 * its time window, and what it tells when the action is dropped.
 */
public interface TActionCallback {
    void onExecution();

    void onDiscard();
}
