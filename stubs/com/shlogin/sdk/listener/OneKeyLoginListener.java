package com.shlogin.sdk.listener;

/**
 * Stand-in for the one-key login SDK's listener: a code and a JSON result.
 */
public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
