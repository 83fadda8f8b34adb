package com.yd.saas.bd.customNative;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 自定义广告渠道 ID
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface CustomType {

    /**
     * 插屏自定义三方广告渠道ID
     * 用法:渠道的厂商标识填`606`
     */
    int Interstitial_Custom = 606;

    /**
     * 横幅自定义三方广告渠道ID
     * 用法:渠道的厂商标识填`706`
     */
    int Banner_Custom = 706;

    /**
     * 开屏自定义三方广告渠道ID
     * 用法:渠道的厂商标识填`506`
     */
    int Spread_Custom = 506;

}
