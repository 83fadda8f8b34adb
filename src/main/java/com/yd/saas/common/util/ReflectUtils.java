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

    /**
     * Follows the named fields, each looked up in the object's class and its superclasses, down
     * from obj; null where a field is missing or holds null.
     */
    public static Object getFieldRecursionValue(Object obj, String... fields) {
        Object value = obj;
        for (String name : fields) {
            if (value == null) {
                return null;
            }
            java.lang.reflect.Field field = null;
            for (Class<?> c = value.getClass(); c != null && field == null; c = c.getSuperclass()) {
                try {
                    field = c.getDeclaredField(name);
                } catch (NoSuchFieldException ignored) {
                }
            }
            if (field == null) {
                return null;
            }
            try {
                field.setAccessible(true);
                value = field.get(value);
            } catch (Exception e) {
                return null;
            }
        }
        return value;
    }

    /**
     * Calls obj's public method of that name whose parameter count matches; throws when there is
     * none.
     */
    public static Object callMethodByName(Object obj, String name, Object... args) {
        for (java.lang.reflect.Method method : obj.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                try {
                    return method.invoke(obj, args);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException("no method " + name + " in " + obj.getClass().getName());
    }

    public static Object getFieldValue(Object obj, String name) {
        return getFieldRecursionValue(obj, name);
    }

    /**
     * The value of obj's first field whose type has that simple name; null when there is none.
     */
    public static Object getFieldValueByTypeName(Object obj, String typeName) {
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getType().getSimpleName().equals(typeName)) {
                    try {
                        field.setAccessible(true);
                        return field.get(obj);
                    } catch (IllegalAccessException e) {
                        return null;
                    }
                }
            }
        }
        return null;
    }
}
