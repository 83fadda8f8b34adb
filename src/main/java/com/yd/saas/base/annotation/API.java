package com.yd.saas.base.annotation;

import com.yd.saas.base.type.AdType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the kind of a public ad class; BaseAPI creates that kind's manager from it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface API {
    AdType value();
}
