package com.torrotra.sdk.ad.unified;

/**
 * Stand-in for an internal type of an outside ad SDK (not rebuilt): one image of a native ad. The built code
 * reads none of its members.
 */
public class HXImage {
}
