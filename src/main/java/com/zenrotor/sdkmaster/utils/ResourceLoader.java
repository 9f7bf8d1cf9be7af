/*
 * Loads an image from assets into a BitmapDrawable; a read error is logged and gives null.
 */
package com.zenrotor.sdkmaster.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * 从 assets 读取图片
 */
public class ResourceLoader {
    public static BitmapDrawable getBitmapDrawableFromAssets(Context context, String fileName) {
        // try-with-resources closes the asset stream on both the success and the failure path.
        try (InputStream in = context.getAssets().open(fileName)) {
            // decodeStream returns null for data it cannot decode without throwing, so that case
            // yields a drawable wrapping no bitmap rather than null.
            return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            Log.e("ResourceLoader", "无法读取 assets/" + fileName, e);
            return null;
        }
    }
}
