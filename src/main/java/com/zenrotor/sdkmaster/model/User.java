/*
 * Login result, sent back to the script as JSON in onLoginSuccess.
 */
package com.zenrotor.sdkmaster.model;

/**
 * 登录返回的用户
 */
public class User {
    public String mem_id;
    public String username;
    public String user_token;
}
