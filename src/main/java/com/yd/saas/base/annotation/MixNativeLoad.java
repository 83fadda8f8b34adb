package com.yd.saas.base.annotation;

import com.yd.saas.base.innterNative.NativeStyle;
import com.yd.saas.base.innterNative.NativeType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the method of a MixNativeHandler that loads ads of one style and type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MixNativeLoad {

    NativeStyle style() default NativeStyle.NONE;

    NativeType type() default NativeType.None;
}
