/*
 * A callback that takes one value and returns nothing; Optional and Check hand values to it.
 */
package com.yd.saas.common.util.feature;

public interface Consumer<T> {

    void accept(T t);
}
