/*
 * Immutable pair of advertiser id and tag id, made only through the two factories.
 */
package com.yd.saas.base.widget;

/**
 * The advertiser and tag of the ad shown.
 */
public class AdInfo {
    private final int advId;
    private final String tagId;

    private AdInfo(int advId, String tagId) {
        this.advId = advId;
        this.tagId = tagId;
    }

    public static AdInfo create(int advId, String tagId) {
        return new AdInfo(advId, tagId);
    }

    public static AdInfo createEmpty() {
        // The value managers return before any load, with id 0 and an empty tag.
        return new AdInfo(0, "");
    }

    @Override
    public String toString() {
        return "AdInfo{advId=" + advId + ", tagId=" + tagId + "}";
    }
}
