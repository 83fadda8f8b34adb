/*
 * A runtime-retained annotation whose int constants are the custom-type codes for self-rendered
 * splash, interstitial and banner ads.
 */
package com.yd.saas.ks.customNative;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface CustomType {

    int Spread_Custom = 503;// 开屏自渲染类型

    int Interstitial_Custom = 603;  // 插屏自渲染类型

    int Banner_Custom = 703;  // 横幅自渲染类型

}
