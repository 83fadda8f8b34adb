package com.yd.saas.common.util;

import androidx.arch.core.util.Function;

import com.yd.saas.common.util.feature.Consumer;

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

    /**
     * Hands the first element that is not null to action; nothing for a null or empty list.
     */
    public static <T> void filterNullFindFirst(List<T> list, Consumer<T> action) {
        T first = findFirstNonNull(list);
        if (first != null) {
            action.accept(first);
        }
    }

    /**
     * Hands each element that is not null to action; nothing for a null list.
     */
    public static <T> void filterNullList(List<T> list, Consumer<T> action) {
        if (list == null) {
            return;
        }
        for (T t : list) {
            if (t != null) {
                action.accept(t);
            }
        }
    }

    /**
     * Empties the list, if there is one.
     */
    public static <T> void clearNullList(List<T> list) {
        if (list != null) {
            list.clear();
        }
    }
}
