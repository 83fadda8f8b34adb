/*
 * Integer codes for the custom spread, interstitial and banner adapters, retained so they can be
 * read by reflection at runtime.
 */
package com.yd.saas.gdt.customNative;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface CustomType {
    int Spread_Custom = 502;
    int Interstitial_Custom = 602;
    int Banner_Custom = 702;
}
