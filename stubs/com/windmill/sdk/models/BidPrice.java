// Stand-in for the ToBid (WindMill) mediation SDK (an ad service, not rebuilt): the price a custom network bids.
package com.windmill.sdk.models;

public class BidPrice {
    private final String price;

    public BidPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
