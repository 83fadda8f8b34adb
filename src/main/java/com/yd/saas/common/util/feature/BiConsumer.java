/*
 * A callback that takes two values and returns nothing.
 */
package com.yd.saas.common.util.feature;

public interface BiConsumer<T, U> {

    void accept(T t, U u);
}
