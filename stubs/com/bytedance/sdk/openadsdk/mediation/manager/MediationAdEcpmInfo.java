// Stand-in for the Pangle (CSJ) ad SDK (an ad service, not rebuilt): a mediated price.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationAdEcpmInfo {
    String getEcpm();
}
