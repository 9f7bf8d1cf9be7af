package com.zenrotor.sdkmaster.model;

/**
 * 短信验证信息，以 sms-字段名 发送
 */
public class Sms {
    public String mobile;
    public String code;
}
