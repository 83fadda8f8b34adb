package com.torvalia.adsdk.lib.model;

/**
 * Stand-in for an internal type of an outside ad SDK (not rebuilt): one loaded ad response, as the ad pool holds
 * it. The built code reads none of its members.
 */
public class AdObject {
}
