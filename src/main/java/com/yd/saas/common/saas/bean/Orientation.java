package com.yd.saas.common.saas.bean;

/**
 * The orientation of an interstitial; the config's draw_type gives it.
 */
public enum Orientation {
    VERTICAL(1), HORIZONTAL(2);

    private final int value;

    Orientation(int value) {
        this.value = value;
    }

    /**
     * Null for a value that names no orientation, such as 0 for a missing key.
     */
    public static Orientation create(int value) {
        for (Orientation orientation : values()) {
            if (orientation.value == value) {
                return orientation;
            }
        }
        return null;
    }

    public int getValue() {
        return value;
    }
}
