package com.cmic.gen.sdk.view;

/**
 * Stand-in for the carrier login SDK's authorisation callback.
 */
public interface AuthLoginCallBack {
    void onAuthLoginCallBack(boolean agreed);
}
