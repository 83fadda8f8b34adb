package com.yd.saas.common.saas.bean;

/**
 * A place the init reply marks for preloading, with its position (the ad kind it is for).
 */
public class PreAdPlace {
    public final int position;
    public final AdPlace adPlace;

    private PreAdPlace(int position, AdPlace adPlace) {
        this.position = position;
        this.adPlace = adPlace;
    }

    public static PreAdPlace create(int position, AdPlace adPlace) {
        return new PreAdPlace(position, adPlace);
    }
}
