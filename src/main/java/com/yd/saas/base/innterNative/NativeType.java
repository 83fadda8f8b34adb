package com.yd.saas.base.innterNative;

/**
 * The kind of native unit a network loads for a mixed-native place.
 */
public enum NativeType {
    None, Feed, Draw, PreMovie, Banner, Interstitial
}
