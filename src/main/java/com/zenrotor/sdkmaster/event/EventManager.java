/*
 * Reports timed events to the server's event endpoint. startEvent stamps the current time under
 * the event name and sends a bare event. endEvent removes that stamp, computes the elapsed
 * milliseconds and sends success, reason and duration. Start times live in one synchronized map
 * shared by every caller through the singleton and keyed only by name. Two overlapping events with
 * the same name therefore share one slot, and the later start overwrites the earlier one.
 */
package com.zenrotor.sdkmaster.event;

import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.zenrotor.sdkmaster.https.NetworkApi;
import com.zenrotor.sdkmaster.https.Result;
import com.zenrotor.sdkmaster.model.Event;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 计时事件上报：startEvent 记下开始时间并上报，endEvent 带上成功与否、原因和时长上报
 */
public class EventManager {
    public static final String EVENT_AD_REWARDED = "ad_rewarded";

    private static final EventManager instance = new EventManager();

    private final Map<String, Long> startTimes = Collections.synchronizedMap(new HashMap<>());

    public static EventManager getInstance() {
        return instance;
    }

    public void startEvent(String name, BaseServerCallback callback) {
        startTimes.put(name, System.currentTimeMillis());
        Event event = new Event();
        event.name = name;
        report(event, callback);
    }

    /**
     * The duration is counted from the matching startEvent, or 0 when there was none.
     */
    public void endEvent(String name, boolean success, String reason, BaseServerCallback callback) {
        // remove rather than get, so a second endEvent for the same name finds no start and
        // reports duration 0.
        Long start = startTimes.remove(name);
        Event event = new Event();
        event.name = name;
        event.success = success;
        event.reason = reason;
        // Example: a start stamped at 1000 ms and an end at 3500 ms give duration 2500.
        event.duration = start == null ? 0 : System.currentTimeMillis() - start;
        report(event, callback);
    }

    private void report(Event event, BaseServerCallback callback) {
        NetworkApi.getInstance().event(event).enqueue(new Callback<Result<Object>>() {
            @Override
            public void onResponse(Call<Result<Object>> call, Response<Result<Object>> response) {
                Result<Object> result = response.body();
                // The request is sent even without a callback; only the reply is ignored.
                if (callback == null) return;
                // No parsed body: the HTTP status code and reason go to onError.
                if (result == null) {
                    callback.onError(response.code(), response.message());
                } else if (result.code == 1) {
                    callback.onSuccess(result.data, result.msg);
                } else {
                    callback.onError(result.code, result.msg);
                }
            }

            @Override
            public void onFailure(Call<Result<Object>> call, Throwable t) {
                // Transport failures, with no HTTP reply at all, are reported as code -1.
                if (callback != null) callback.onError(-1, t.getMessage());
            }
        });
    }
}
