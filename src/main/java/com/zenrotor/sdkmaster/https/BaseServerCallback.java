package com.zenrotor.sdkmaster.https;

/**
 * 服务端请求结果回调
 */
public interface BaseServerCallback {
    void onSuccess(Object data, String message);

    void onError(int code, String message);
}
