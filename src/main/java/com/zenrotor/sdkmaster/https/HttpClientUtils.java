/*
 * Holds one OkHttpClient built when the class loads, with a 10 s connect and 15 s read timeout.
 * Every getHttpClient call returns that same client, so all users share its connection pool and
 * settings.
 */
package com.zenrotor.sdkmaster.https;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 所有请求共用一个 OkHttpClient
 */
public class HttpClientUtils {
    private static final HttpClientUtils instance = new HttpClientUtils();

    private final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public static HttpClientUtils getInstance() {
        return instance;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }
}
