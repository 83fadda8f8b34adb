package com.yd.saas.api.mixNative;

/**
 * Video controls of a native ad whose media the app draws itself.
 */
public interface NativeCustomizeVideo {
}
