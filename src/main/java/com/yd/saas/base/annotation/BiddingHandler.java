package com.yd.saas.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A bidding handler for advertiser value(), and for the advertisers of the classes extend() names.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BiddingHandler {

    int value();

    Class<?>[] extend() default {};
}
