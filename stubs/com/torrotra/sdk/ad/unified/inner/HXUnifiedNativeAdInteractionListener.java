package com.torrotra.sdk.ad.unified.inner;

/**
 * Stand-in for an internal type of an outside ad SDK (not rebuilt): told of a native ad's interactions. The
 * built code calls none of its members.
 */
public interface HXUnifiedNativeAdInteractionListener {
}
