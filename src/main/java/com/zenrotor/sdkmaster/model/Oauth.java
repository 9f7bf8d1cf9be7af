package com.zenrotor.sdkmaster.model;

/**
 * 第三方授权信息，以 oauth-字段名 发送
 */
public class Oauth {
    public String openid;
}
