/*
 * Dispatches JSON requests from the script side to native modules and sends events back the other
 * way. A static map, filled once in the static initializer, holds each module under its
 * moduleName(). sync parses the request, looks up the module by its "module" field and serializes
 * whatever Builder that module returns. callTs builds a JavaScript call to
 * globalThis.ggJsb.onNativeCallBack and evaluates it on the Cocos game thread.
 */
package com.gg.hp;

import android.text.TextUtils;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.gg.hp.zip.ZipJsbModule;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class Jsb {
    /**
     * Written only during class initialization and read by sync afterwards.
     */
    private static final Map<String, JsbModule> sModuleMap = new HashMap<>();

    static {
        try {
            addModule(new ZipJsbModule());
        } catch (Exception e) {
            // Rethrowing as unchecked makes initialization of Jsb fail, so a duplicate module name
            // stops all later use of Jsb instead of leaving a partial registry.
            throw new RuntimeException(e);
        }
    }

    private static void addModule(JsbModule module) throws Exception {
        if (sModuleMap.containsKey(module.moduleName())) {
            throw new Exception("duplicate module name: " + module.moduleName());
        }
        sModuleMap.put(module.moduleName(), module);
    }

    public static String sync(String jsonStr) {
        JsbReqModel reqModel = new JsbReqModel(jsonStr);
        // Unparseable input leaves module null, and a missing key gives an empty string. Neither
        // name is registered, so both cases end as InvalidModule.
        JsbModule module = sModuleMap.get(reqModel.module);
        // For an unknown module the returned string is {"code":102}.
        return (module != null ? module.sync(reqModel) : new JsbRespModel.Builder(JsbRespCode.InvalidModule))
                .build()
                .toJsonObject()
                .toString();
    }

    public static void callTs(String functionName) {
        callTs(functionName, null);
    }

    public static void callTs(String functionName, JSONObject dataJson) {
        if (TextUtils.isEmpty(functionName)) return;
        try {
            String dataStr = dataJson == null ? "" : dataJson.toString();
            // The data object is sent as a quoted JSON string, not as an object literal, so the
            // script side receives text it must parse. With no data, the callback gets only the
            // function name.
            String js = dataStr.trim().isEmpty() ?
                    String.format(Locale.US, "globalThis && globalThis.ggJsb && globalThis.ggJsb.onNativeCallBack(%s);",
                            JSONObject.quote(functionName)) :
                    String.format(Locale.US, "globalThis && globalThis.ggJsb && globalThis.ggJsb.onNativeCallBack(%s, %s);",
                            JSONObject.quote(functionName), JSONObject.quote(dataStr));
            // callTs returns before this runs, and exceptions thrown by evalString are swallowed
            // on the game thread.
            CocosHelper.runOnGameThread(() -> {
                try {
                    CocosJavascriptJavaBridge.evalString(js);
                } catch (Exception e) {
                    // ignore
                }
            });
        } catch (Exception e) {
            // ignore
        }
    }
}
