package com.yd.saas.common.util;

import androidx.arch.core.util.Function;

import java.util.List;

public class Check {

    /**
     * The first element that is not null; null for a null or empty list.
     */
    public static <T> T findFirstNonNull(List<T> list) {
        if (list == null) {
            return null;
        }
        for (T t : list) {
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /**
     * The getter's value of t, or null when t is null.
     */
    public static <T, R> R checkNull(T t, Function<T, R> getter) {
        return t == null ? null : getter.apply(t);
    }
}
