package com.yd.saas.base.bidding;

/**
 * A class that takes part in SDK bidding, listed in META-INF/services/com.yd.saas.base.bidding.Bidding.
 */
public interface Bidding {
}
