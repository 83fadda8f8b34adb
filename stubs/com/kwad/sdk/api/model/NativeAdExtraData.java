// Stand-in for the Kuaishou ad SDK (an ad service, not rebuilt): extra options of a native load.
package com.kwad.sdk.api.model;

public class NativeAdExtraData {
    public boolean enableShake;

    public void setEnableShake(boolean enable) {
        enableShake = enable;
    }
}
