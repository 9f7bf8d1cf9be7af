/*
 * Holds one response made of an int code and an optional data object. Modules return a Builder,
 * and Jsb.sync calls build and serializes the result through toJsonObject. "data" is added only
 * after a put, so new Builder(1).put("n", 2) gives {"code":1,"data":{"n":2}}.
 */
package com.gg.hp;

import com.gg.hp.utils.Json;
import com.gg.hp.utils.Logger;

import org.json.JSONObject;

public class JsbRespModel {
    private final int mCode;
    private final JSONObject mDataJson;

    private JsbRespModel(Builder b) {
        mCode = b.mCode;
        mDataJson = b.mDataJson;
    }

    public int code() {
        return mCode;
    }

    public JSONObject toJsonObject() {
        Json.ObjectBuilder b = Json.newObject();
        b.put("code", mCode);
        if (mDataJson != null) b.put("data", mDataJson);
        return b.build();
    }

    public static Builder newBuilderWithInvalidParams() {
        return new Builder(JsbRespCode.InvalidParams);
    }

    public static class Builder {
        private final int mCode;
        private JSONObject mDataJson;

        public Builder(int code) {
            mCode = code;
        }

        public Builder put(String key, Object value) {
            // Created lazily, so a response with no puts has no data key.
            if (mDataJson == null) mDataJson = new JSONObject();
            try {
                mDataJson.put(key, value);
            } catch (Throwable e) {
                Logger.e(e);
            }
            return this;
        }

        public JsbRespModel build() {
            return new JsbRespModel(this);
        }
    }
}
