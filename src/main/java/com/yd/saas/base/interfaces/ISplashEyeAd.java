package com.yd.saas.base.interfaces;

/**
 * A splash ad that shrinks into a small view after it closes (none here).
 */
public interface ISplashEyeAd {
}
