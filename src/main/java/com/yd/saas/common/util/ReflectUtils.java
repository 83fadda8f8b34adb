package com.yd.saas.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class ReflectUtils {

    /**
     * The values of the holder's static final fields of the given type, e.g. every advertiser id
     * constant of a class of int constants.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> getStaticFinalValues(Class<?> holder, Class<T> type) {
        List<T> values = new ArrayList<>();
        for (Field field : holder.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) && Modifier.isFinal(modifiers) && field.getType() == type) {
                try {
                    field.setAccessible(true);
                    values.add((T) field.get(null));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return values;
    }
}
