// Stand-in for the Pangle (CSJ) ad SDK (an ad service, not rebuilt): the constants that the adapters name.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int VERTICAL = 1;
    int INTERACTION_TYPE_BROWSER = 2;
    int INTERACTION_TYPE_DOWNLOAD = 4;
}
