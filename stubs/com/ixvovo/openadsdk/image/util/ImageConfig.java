package com.ixvovo.openadsdk.image.util;

import android.content.Context;

/**
 * Stand-in for an internal type of an outside ad SDK (not rebuilt): what the SDK's image loader is asked to
 * load.
 */
public class ImageConfig {
    public final String url;

    private ImageConfig(String url) {
        this.url = url;
    }

    public static class Builder {
        private String url;

        public Builder(Context context) {
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(url);
        }
    }
}
