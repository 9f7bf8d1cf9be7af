package com.zenrotor.sdkmaster.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 把对象的非空字段转成请求参数，键为 类名小写-字段名，例如 Order.order_id → order-order_id
 */
public class MapUtil {

    /**
     * Fields of superclasses are included under the object's own class name. A value of a java.*
     * type (a String, a number) is not an object with fields and gives no entries.
     */
    public static Map<String, String> format(Object object) {
        Map<String, String> map = new TreeMap<>();
        if (object == null || object.getClass().getName().startsWith("java.")) {
            return map;
        }
        String prefix = object.getClass().getSimpleName().toLowerCase(Locale.US) + "-";
        for (Class<?> c = object.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) continue;
                try {
                    field.setAccessible(true);
                    Object value = field.get(object);
                    if (value != null) {
                        map.putIfAbsent(prefix + field.getName(), String.valueOf(value));
                    }
                } catch (IllegalAccessException e) {
                    // not readable: left out
                }
            }
        }
        return map;
    }
}
