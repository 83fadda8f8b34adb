package com.yd.saas.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the advertiser an adapter serves. value is the advertiser id; -1 means the id is custom().
 * keyClass lists classes of the network's SDK: an adapter whose SDK is absent fails to register.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Advertiser {

    int value() default -1;

    Class<?>[] keyClass() default {Object.class};

    int custom() default -1;
}
