// Stand-in for the Pangle (CSJ) ad SDK (an ad service, not rebuilt): the layout binding of a mediated ad.
package com.bytedance.sdk.openadsdk.mediation.ad;

public class MediationViewBinder {
    public static class Builder {
        public Builder(int layoutId) {
        }

        public MediationViewBinder build() {
            return new MediationViewBinder();
        }
    }
}
