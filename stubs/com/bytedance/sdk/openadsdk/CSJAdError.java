// Stand-in for the Pangle (CSJ) ad SDK (an ad service, not rebuilt): why a splash load failed.
package com.bytedance.sdk.openadsdk;

public interface CSJAdError {
    int getCode();

    String getMsg();
}
