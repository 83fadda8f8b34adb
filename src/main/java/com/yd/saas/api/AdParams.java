/*
 * Holds the settings for one ad request: a key, the template width and height in dp, the accepted
 * image size, two layout flags and a surface-view flag. The nested Builder stores each value and
 * returns itself, so setters can be chained before build(). build() copies the values into a new
 * AdParams, and only the width is adjusted on the way. The height is stored as given and is
 * clamped only when it is read.
 */
package com.yd.saas.api;

import com.yd.saas.config.utils.DeviceUtil;

public class AdParams {
    /**
     * Always positive after construction when the screen width is positive, because non-positive
     * builder values are replaced in the constructor.
     */
    private final float expressWidth;
    /**
     * Kept raw, so a negative builder value survives here and is hidden only by
     * getExpressHeight().
     */
    private final float expressHeight;

    private final int imageAcceptedWidth;
    private final int imageAcceptedHeight;

    private final boolean expressAutoHeight;
    private final boolean expressFullWidth;

    private final String key;
    private final boolean useSurfaceView;

    private AdParams(Builder builder) {
        this.key = builder.key;

        // Zero or a negative width falls back to the device's screen width in dp;
        // any positive value is kept as given.
        this.expressWidth = builder.expressWidth <= 0 ? DeviceUtil.px2dip(DeviceUtil.getMobileWidth()) : builder.expressWidth;
        this.expressHeight = builder.expressHeight;

        this.imageAcceptedWidth = builder.imageAcceptedWidth;
        this.imageAcceptedHeight = builder.imageAcceptedHeight;

        this.expressAutoHeight = builder.expressAutoHeight;
        this.expressFullWidth = builder.expressFullWidth;

        this.useSurfaceView = builder.useSurfaceView;
    }

    /**
     * 模板高度，负值按0处理
     */
    public float getExpressHeight() {
        return expressHeight < 0 ? 0 : expressHeight;
    }

    public float getExpressWidth() {
        return expressWidth;
    }

    public int getImageAcceptedHeight() {
        return imageAcceptedHeight;
    }

    public int getImageAcceptedWidth() {
        return imageAcceptedWidth;
    }

    public String getKey() {
        return key;
    }

    public boolean isExpressAutoHeight() {
        return expressAutoHeight;
    }

    public boolean isExpressFullWidth() {
        return expressFullWidth;
    }

    public boolean isUseSurfaceView() {
        return useSurfaceView;
    }

    public static class Builder {
        private float expressWidth;
        private float expressHeight;
        private int imageAcceptedWidth;
        private int imageAcceptedHeight;
        private boolean expressAutoHeight;
        private boolean expressFullWidth;
        private final String key;
        private boolean useSurfaceView;

        /**
         * The key is final and set only here, so one builder is tied to one key for all the
         * instances it builds; null is stored as is.
         */
        public Builder(String key) {
            this.key = key;
        }

        /**
         * Each call creates a new instance from the builder's current values, so one builder can
         * build several AdParams. When the width is unset or non-positive, the screen width is
         * read at this moment.
         */
        public AdParams build() {
            return new AdParams(this);
        }

        /**
         * Same as setExpressAutoHeight(true); all boolean flags are false until set.
         */
        public Builder setExpressAutoHeight() {
            this.expressAutoHeight = true;
            return this;
        }

        public Builder setExpressAutoHeight(boolean access) {
            this.expressAutoHeight = access;
            return this;
        }

        public Builder setExpressFullWidth() {
            this.expressFullWidth = true;
            return this;
        }

        public Builder setExpressFullWidth(boolean full) {
            this.expressFullWidth = full;
            return this;
        }

        /**
         * 模板广告 高度设置
         */
        public Builder setExpressHeight(float expressHeight) {
            this.expressHeight = expressHeight;
            return this;
        }

        /**
         * 模板广告 宽度度设置 (dp)
         */
        public Builder setExpressWidth(float expressWidth) {
            // Example: 320 is kept as 320, while 0 or -5 becomes the device width in dp when
            // build() runs.
            this.expressWidth = expressWidth;
            return this;
        }

        /**
         * No check is made; an unset image size stays 0.
         */
        public Builder setImageAcceptedHeight(int imageAcceptedHeight) {
            this.imageAcceptedHeight = imageAcceptedHeight;
            return this;
        }

        public Builder setImageAcceptedWidth(int imageAcceptedWidth) {
            this.imageAcceptedWidth = imageAcceptedWidth;
            return this;
        }
        public Builder setUseSurfaceView(boolean access) {
            this.useSurfaceView = access;
            return this;
        }

    }
}
