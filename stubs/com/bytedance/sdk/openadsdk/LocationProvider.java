// Stand-in for the Pangle (CSJ) ad SDK (an ad service, not rebuilt): a location the app may hand in.
package com.bytedance.sdk.openadsdk;

public interface LocationProvider {
}
