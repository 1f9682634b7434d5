/*
 * Reads, writes and invokes non-public members by reflection. Each helper looks up a member
 * declared directly on one class, makes it accessible, then uses it. Because getDeclaredField and
 * getDeclaredMethod ignore inherited members, the obj.getClass() variants only find members of the
 * runtime class. The overload taking a Class lets callers name the declaring class instead. A
 * missing name raises NoSuchFieldException or NoSuchMethodException to the caller.
 */
package com.qm.xxxcdr.wxapi;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtils
{
    public static Object getPrivateField(Object obj, String variable) throws NoSuchFieldException, IllegalAccessException
    {
        Field field = obj.getClass().getDeclaredField(variable);
        field.setAccessible(true);

        return field.get(obj);
    }

    public static Object getPrivateField(Object obj, Class<?> cls, String variable) throws NoSuchFieldException, IllegalAccessException
    {
        Field field = cls.getDeclaredField(variable);
        field.setAccessible(true);

        return field.get(obj);
    }
    public static Object getStaticPrivateField(Class<?> cls, String variable) throws NoSuchFieldException, IllegalAccessException
    {
        Field field = cls.getDeclaredField(variable);
        field.setAccessible(true);

        // For a static field, Field.get ignores its object argument, so passing the Class works.
        return field.get(cls);
    }

    public static void setPrivateField(Object obj, String variable, Object newValue) throws NoSuchFieldException, IllegalAccessException
    {
        Field field = obj.getClass().getDeclaredField(variable);
        field.setAccessible(true);

        field.set(obj, newValue);
    }
    public static Object invokePrivateMethod(Object obj, String method, Class[] cls, Object... parameter) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException
    {
        // Parameter types in cls must match the declared signature exactly; overloads and
        // inherited methods are not searched.
        Method mtd = obj.getClass().getDeclaredMethod(method, cls);

        mtd.setAccessible(true);

        return mtd.invoke(obj, parameter);
    }


}
