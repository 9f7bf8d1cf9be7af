/*
 * Parses a request such as {"module":"zip","function":"cancel","data":{...}}. Missing keys give
 * empty strings and a non-object data gives null. Unparseable input leaves all three fields null.
 */
package com.gg.hp;

import org.json.JSONObject;

public class JsbReqModel {

    public String module;
    public String function;
    public JSONObject data; // optional

    public JsbReqModel(String jsonStr) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr);
        } catch (Exception e) {
            // ignore
        }
        if (jsonObject != null) {
            module = jsonObject.optString("module", "");
            function = jsonObject.optString("function", "");
            data = jsonObject.optJSONObject("data");
        }
    }
}
