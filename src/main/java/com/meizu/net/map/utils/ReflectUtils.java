/*
 * Calls methods and reads fields through Java reflection. invokeMethod resolves a public method on
 * the object's runtime class and invokes it. getStaticFieldValue loads a class by name and walks
 * up its superclass chain, asking getFieldValue at each level until some class declares the field.
 * Failures come out as checked exceptions from the reflection API or as NoSuchFieldException.
 */
package com.meizu.net.map.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtils {

    /**
     * obj must be non-null, because its runtime class is read before anything else.
     */
    public static Object invokeMethod(Object obj, String methodName, Class<?>[] parmTypes, Object[] parmValues) throws Exception {
        return invokeMethodOn(obj.getClass(), obj, methodName, parmTypes, parmValues);
    }

    private static Object invokeMethodOn(Class<?> clazz, Object obj, String methodName, Class<?>[] parmTypes, Object[] parmValues) throws Exception {
        // With no argument values, the zero-argument overload is looked up and parmTypes is
        // ignored, so a null or empty parmValues always means a no-argument call.
        if (parmValues == null || parmValues.length == 0) {
            Method method = clazz.getMethod(methodName);
            method.setAccessible(true);
            return method.invoke(obj);
        }
        // getMethod finds only public methods, inherited ones included, and parmTypes must match
        // the declared parameter types exactly.
        Method method = clazz.getMethod(methodName, parmTypes);
        method.setAccessible(true);
        return method.invoke(obj, parmValues);
    }

    public static Object getFieldValue(Object obj, Class<?> clazz, String filedName) throws NoSuchFieldException {
        if (null == obj || null == clazz || null == filedName) {
            throw new IllegalArgumentException("parameter can not be null!");
        }

        try {
            // getDeclaredField looks only at clazz itself, not its superclasses, which is why
            // getFieldInHierarchy retries on each parent.
            Field field = clazz.getDeclaredField(filedName);
            field.setAccessible(true);
            return field.get(obj);
        } catch (Exception e) {
            throw new NoSuchFieldException(filedName);
        }

    }

    private static Object getFieldInHierarchy(Object obj, Class<?> startClass, String filedName) throws NoSuchFieldException {
        while (null != startClass) {
            try {
                return getFieldValue(obj, startClass, filedName);
            } catch (NoSuchFieldException e) {
                try {
                    // The walk ends after Object, whose superclass is null, and the loop then
                    // stops.
                    startClass = startClass.getSuperclass();
                } catch (Exception ignored) {
                    startClass = null;
                }
            }
        }
        throw new NoSuchFieldException(filedName);
    }

    public static Object getStaticFieldValue(String classz, String filedName) throws NoSuchFieldException {
        if (null == classz || null == filedName) {
            throw new IllegalArgumentException("parameter can not be null!");
        }
        Class<?> c;
        try {
            c = Class.forName(classz);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("className not found");
        }
        // The Class object is passed as obj; for a static field Field.get ignores the instance
        // argument, so this reads the static value.
        return getFieldInHierarchy(c, c, filedName);

    }

}
