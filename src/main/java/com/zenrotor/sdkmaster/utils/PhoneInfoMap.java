/*
 * Builds the base form fields sent with requests: the app id and the device model and OS version.
 * Variants add an oaid or an Event's fields. Each call returns a new TreeMap, so callers may add
 * to it freely, and the keys come out sorted.
 */
package com.zenrotor.sdkmaster.utils;

import android.os.Build;

import com.game.sdk.SdkNativeConstant;
import com.zenrotor.sdkmaster.model.Event;

import java.util.Map;
import java.util.TreeMap;

/**
 * 每个请求都带的基础参数：应用 id 及设备信息
 */
public class PhoneInfoMap {
    private static final PhoneInfoMap instance = new PhoneInfoMap();

    public static PhoneInfoMap getInstance() {
        return instance;
    }

    public Map<String, String> getPhoneInfo() {
        Map<String, String> map = new TreeMap<>();
        map.put("app_id", SdkNativeConstant.a);
        // String.valueOf makes a null build value the text "null" rather than a null entry.
        map.put("device-model", String.valueOf(Build.MODEL));
        map.put("device-os_version", String.valueOf(Build.VERSION.RELEASE));
        return map;
    }

    public Map<String, String> getPhoneInfo(String oaid) {
        Map<String, String> map = getPhoneInfo();
        // TreeMap accepts a null value, so a null oaid is stored as a key with no value.
        map.put("oaid", oaid);
        return map;
    }

    public Map<String, String> getEventInfo(Event event) {
        Map<String, String> map = getPhoneInfo();
        // Event keys all start with event-, so they never replace the base keys. Null event fields
        // add nothing.
        map.putAll(MapUtil.format(event));
        return map;
    }
}
