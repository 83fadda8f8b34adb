package com.yd.saas.base.type;

/**
 * The advertiser ids that have a network adapter of their own. A config source with another id and
 * no customClassName is served by the private-ad adapter (S2S).
 */
public class AdvertiserID {
    public static final int TT = 1;
    public static final int GDT = 2;
    public static final int KS = 3;
    public static final int S2S = 5;
    public static final int BD = 6;
    public static final int QTT = 10;
}
