package com.yd.saas.ydsdk;

/**
 * The app's handle on a native-ad request of the builder-based kind (its load comes with that
 * kind); destroy releases it.
 */
public class YdNative {
    private boolean isDestroy;

    public void destroy() {
        isDestroy = true;
    }
}
