package com.yd.saas.common.util;

import java.lang.annotation.Annotation;

public class ReflectHelper {

    /**
     * The annotation on the class or on the nearest superclass that carries it, or null.
     */
    public static <A extends Annotation> A getSupperAnnotations(Class<A> annotation, Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            A a = c.getAnnotation(annotation);
            if (a != null) {
                return a;
            }
        }
        return null;
    }
}
