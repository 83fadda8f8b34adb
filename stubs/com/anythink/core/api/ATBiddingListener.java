// Stand-in for the TopOn mediation SDK (an ad service, not rebuilt): where a custom network answers a bid.
package com.anythink.core.api;

public interface ATBiddingListener {
    void onC2SBiddingResultWithCache(ATBiddingResult result, BaseAd ad);
}
