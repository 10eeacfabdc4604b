/*
 * Writes a field by name through reflection, searching the object's class and then each superclass
 * up to, but not including, Object. Non-public fields, or fields in non-public classes, are made
 * accessible before the write.
 */
package com.obletec.bplusc.downloadmanager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Title: 反射工具
 */
public class ReflectionUtils {
    private ReflectionUtils() {
    }

    protected static Field findField(Class clazz, String name) {
        Class searchClass = clazz;
        // The first declaration found wins, so a subclass field hides a superclass field with the
        // same name.
        while (searchClass != Object.class) {
            try {
                return searchClass.getDeclaredField(name);
            } catch (NoSuchFieldException nsfe) {
                searchClass = searchClass.getSuperclass();
            }
        }
        return null;
    }

    protected static Field findField(Object objFind, String name) {
        return findField(objFind.getClass(), name);
    }

    public static void setFieldValue(Object obj, String name, Object value) {
        Field field = findField(obj, name);

        if (field == null) {
            // A missing field throws IllegalArgumentException, but an IllegalAccessException from
            // the write is caught and ignored, leaving the field unchanged with no signal to the
            // caller.
            throw new IllegalArgumentException("Could not find field [" + name + "] on target [" + obj + "]");
        }
        makeAccessible(field);
        try {
            field.set(obj, value);
        } catch (IllegalAccessException ex) {
        }
    }

    protected static void makeAccessible(Field field) {

        if (!Modifier.isPublic(field.getModifiers()) || !Modifier.isPublic(field.getDeclaringClass().getModifiers())) {
            field.setAccessible(true);
        }
    }
}
