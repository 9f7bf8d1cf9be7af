package com.zenrotor.sdkmaster.model;

/**
 * 账号信息，以 mem-字段名 发送
 */
public class Mem {
    public String username;
    public String password;
}
