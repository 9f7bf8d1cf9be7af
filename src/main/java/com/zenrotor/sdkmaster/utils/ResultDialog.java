/*
 * Plain Dialog subclass whose constructor only passes the context to Dialog.
 */
package com.zenrotor.sdkmaster.utils;

import android.app.Dialog;
import android.content.Context;

/**
 * 登录结果弹窗
 */
public class ResultDialog extends Dialog {
    public ResultDialog(Context context) {
        super(context);
    }
}
