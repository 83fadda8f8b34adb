// Stand-in for the Pangle (CSJ) ad SDK (an ad service, not rebuilt): a full-screen draw ad.
package com.bytedance.sdk.openadsdk;

public interface TTDrawFeedAd extends TTFeedAd {
}
