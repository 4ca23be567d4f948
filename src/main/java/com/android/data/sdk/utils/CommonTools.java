package com.android.data.sdk.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Reflection over the data models: their fields are the request body.
 */
public class CommonTools {
    private static final CommonTools instance = new CommonTools();

    public static CommonTools getInstance() {
        return instance;
    }

    /** Copies the fields that child's class inherits from its parent class out of parent. */
    public void copyParentObject(Object child, Object parent) {
        for (Field field : child.getClass().getSuperclass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(child, field.get(parent));
            } catch (Throwable e) {
                LogUtils.printThrowable(e);
            }
        }
    }

    /** Every field of the model and its parents that holds a value, by field name. */
    public Map<String, Object> params2BodyMap(Object model) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (Class<?> c = model.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(model);
                    if (value != null) {
                        map.put(field.getName(), value);
                    }
                } catch (Throwable e) {
                    LogUtils.printThrowable(e);
                }
            }
        }
        return map;
    }
}
