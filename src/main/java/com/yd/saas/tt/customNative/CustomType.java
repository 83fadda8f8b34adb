/*
 * Holds the custom codes that the TT banner, interstitial and spread custom adapters register
 * under.
 */
package com.yd.saas.tt.customNative;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface CustomType {
    int Spread_Custom = 501;
    int Interstitial_Custom = 601;
    int Banner_Custom = 701;
}
