// Stand-in for the Pangle (CSJ) ad SDK (an ad service, not rebuilt): an ad's mediation facts.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationBaseManager {
    /**
     * The best price that the mediation knows, or null without one.
     */
    MediationAdEcpmInfo getBestEcpm();
}
