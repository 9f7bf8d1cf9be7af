/*
 * Fluent builders over org.json objects and arrays. Each put logs and skips any failure, such as a
 * null key or a non-finite double, so a chain of calls always continues.
 */
package com.gg.hp.utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class Json {
    public static ObjectBuilder newObject() {
        return new ObjectBuilder();
    }

    public static ArrayBuilder newArray() {
        return new ArrayBuilder();
    }

    public static class ObjectBuilder {
        private final JSONObject jsonObject = new JSONObject();

        private ObjectBuilder() {

        }

        public ObjectBuilder put(String key, Object value) {
            try {
                jsonObject.put(key, value);
            } catch (Throwable e) {
                Logger.e(e);
            }
            return this;
        }

        /**
         * Overload resolution picks this for String arguments, and it behaves the same as the
         * Object overload.
         */
        public ObjectBuilder put(String key, String value) {
            try {
                jsonObject.put(key, value);
            } catch (Throwable e) {
                Logger.e(e);
            }
            return this;
        }

        /**
         * Returns the builder's own field, so later puts still change an object that was already
         * returned.
         */
        public JSONObject build() {
            return jsonObject;
        }
    }

    public static class ArrayBuilder {
        private final JSONArray mJsonArray = new JSONArray();

        private ArrayBuilder() {

        }

        public ArrayBuilder put(Object value) {
            try {
                mJsonArray.put(value);
            } catch (Throwable e) {
                Logger.e(e);
            }
            return this;
        }

        public JSONArray build() {
            return mJsonArray;
        }
    }
}
