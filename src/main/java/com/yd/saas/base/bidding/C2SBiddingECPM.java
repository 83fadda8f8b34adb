package com.yd.saas.base.bidding;

/**
 * A network ad whose client-side bid price is the network's own.
 */
public interface C2SBiddingECPM {

    int getC2SBiddingECPM();
}
