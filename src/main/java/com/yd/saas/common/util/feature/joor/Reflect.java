package com.yd.saas.common.util.feature.joor;

import androidx.arch.core.util.Function;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Walks an object's fields and methods by reflection, one step a call. A step that finds nothing
 * throws, so a whole walk fails at its first missing link.
 */
public class Reflect {
    private final Object object;

    private Reflect(Object object) {
        this.object = object;
    }

    public static Reflect on(Object object) {
        return new Reflect(object);
    }

    public Object get() {
        return object;
    }

    public Class<?> type() {
        return object.getClass();
    }

    private List<Field> fields() {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * The value of the first field (this class's first, then its superclasses') that the test
     * accepts.
     */
    public Reflect findFirstField(Function<Field, Boolean> test) throws IllegalAccessException {
        for (Field field : fields()) {
            if (test.apply(field)) {
                return on(field.get(object));
            }
        }
        throw new IllegalStateException("no such field in " + type().getName());
    }

    /**
     * The first field value, wrapped, that the test accepts.
     */
    public Reflect findFirstFieldByReflect(Function<Reflect, Boolean> test) throws IllegalAccessException {
        for (Field field : fields()) {
            Reflect value = on(field.get(object));
            if (value.get() != null && test.apply(value)) {
                return value;
            }
        }
        throw new IllegalStateException("no such field value in " + type().getName());
    }

    /**
     * Calls each method that the test accepts with the given arguments and returns the results.
     */
    public List<Reflect> filterMethod(Function<Method, Boolean> test, Object... args) throws Exception {
        List<Reflect> results = new ArrayList<>();
        for (Class<?> c = type(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (test.apply(method)) {
                    method.setAccessible(true);
                    results.add(on(method.invoke(object, args)));
                }
            }
        }
        return results;
    }
}
