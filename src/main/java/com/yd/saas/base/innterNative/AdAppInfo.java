package com.yd.saas.base.innterNative;

import com.yd.saas.api.mixNative.NativeAdAppInfo;

/**
 * App facts of a network that gives only the links: it has no click handlers of its own, so the
 * app opens the links.
 */
public abstract class AdAppInfo implements NativeAdAppInfo {

    @Override
    public ClickEvent getPermissonClick() {
        return null;
    }

    @Override
    public ClickEvent getPrivacyClick() {
        return null;
    }

    @Override
    public ClickEvent getFunctionClick() {
        return null;
    }
}
