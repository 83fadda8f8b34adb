package com.yd.saas.base.innterNative;

/**
 * How a native ad is drawn: by the app from its material (NATIVE), or as a finished view from the
 * network (EXPRESS). The config's ad_style gives it.
 */
public enum NativeStyle {
    NONE(0), NATIVE(1), EXPRESS(2);

    private final int value;

    NativeStyle(int value) {
        this.value = value;
    }

    public static NativeStyle create(int adStyle) {
        for (NativeStyle style : values()) {
            if (style.value == adStyle) {
                return style;
            }
        }
        return NONE;
    }
}
