/*
 * Produces a value on demand; Optional.orElseGet calls it only when its value is absent.
 */
package com.yd.saas.common.util.feature;

public interface Supplier<T> {

    T get();
}
