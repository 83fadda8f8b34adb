package com.yd.saas.common.saas.bean;

/**
 * Where an ad's close button stands; the config's button_position gives it.
 */
public enum CloseButtonPosition {
    FLOAT_TOP_RIGHT(1), FLOAT_TOP_LEFT(2), BOTTOM(3);

    private final int value;

    CloseButtonPosition(int value) {
        this.value = value;
    }

    /**
     * Null for a value that names no position, such as 0 for a missing key.
     */
    public static CloseButtonPosition create(int value) {
        for (CloseButtonPosition position : values()) {
            if (position.value == value) {
                return position;
            }
        }
        return null;
    }

    public int getValue() {
        return value;
    }
}
