// Stand-in for the TopOn mediation SDK (an ad service, not rebuilt): where a custom network answers a load.
package com.anythink.core.api;

public interface ATCustomLoadListener {
    void onAdCacheLoaded(BaseAd... ads);

    void onAdLoadError(String errorCode, String errorMsg);
}
