package com.solrotra.sdk.oversea.na.framework.webwrapper;

import java.lang.reflect.Method;

/**
 * Calls methods by name, for setters that exist only on some API levels.
 */
public class ReflectionUtils {

    /**
     * Calls the public method of target named methodName whose parameters take args (boxed
     * arguments match primitive parameters). Any failure, e.g. no such method, is swallowed.
     *
     * @return the method's result, or null
     */
    public static Object invokeMethod(Object target, String methodName, Object[] args) {
        if (target == null || methodName == null) {
            return null;
        }
        Object[] arguments = args == null ? new Object[0] : args;
        try {
            for (Method method : target.getClass().getMethods()) {
                if (method.getName().equals(methodName) && matches(method.getParameterTypes(), arguments)) {
                    return method.invoke(target, arguments);
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    private static boolean matches(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                if (types[i].isPrimitive()) {
                    return false;
                }
            } else if (!wrap(types[i]).isInstance(arg)) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == boolean.class) {
            return Boolean.class;
        } else if (type == int.class) {
            return Integer.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == short.class) {
            return Short.class;
        } else if (type == byte.class) {
            return Byte.class;
        } else if (type == char.class) {
            return Character.class;
        }
        return Void.class;
    }
}
