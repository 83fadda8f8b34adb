// Stand-in for the Pangle (CSJ) ad SDK (an ad service, not rebuilt): a mediated native ad's facts.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationNativeManager extends MediationBaseManager {
    boolean isExpress();
}
