package com.yd.saas.base.bidding;

/**
 * A network ad that tells its network whether it won the auction, at which price, against whom.
 */
public interface BiddingResult {

    void biddingResult(boolean win, int price, int highPrice, int adnId);
}
