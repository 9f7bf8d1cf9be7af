package com.zenrotor.sdkmaster.https;

/**
 * 服务端统一返回结构，code 为 1 表示成功
 */
public class Result<T> {
    public int code;
    public String msg;
    public T data;
}
