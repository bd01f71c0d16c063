package com.calneza.common.utils.refl;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Finds the type arguments that a subclass gives its generic superclass.
 */
public class GenericTypeUtils {

    /**
     * The index-th type argument of the nearest parameterized superclass of cls; null when there
     * is none, or when that argument is not a class (a type variable, say).
     */
    @SuppressWarnings("rawtypes")
    public static Class getGenericType(Class<?> cls, int index) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                if (index < 0 || index >= args.length) {
                    return null;
                }
                Type arg = args[index];
                if (arg instanceof ParameterizedType) {
                    arg = ((ParameterizedType) arg).getRawType();
                }
                return arg instanceof Class ? (Class) arg : null;
            }
        }
        return null;
    }
}
