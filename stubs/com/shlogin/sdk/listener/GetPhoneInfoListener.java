package com.shlogin.sdk.listener;

/**
 * Stand-in for the one-key login SDK's listener: a code and a JSON result.
 */
public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
