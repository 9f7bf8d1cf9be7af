package com.shlogin.sdk.listener;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the one-key login SDK's click listener of a custom view on the login page.
 */
public interface CustomInterface {
    void onClick(Context context, View view);
}
