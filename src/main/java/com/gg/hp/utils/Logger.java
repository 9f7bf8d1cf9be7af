/*
 * Error and info logging entry points. The Json builders, JsbRespModel.Builder and ZipInstance
 * send caught throwables to e instead of rethrowing them.
 */
package com.gg.hp.utils;

public class Logger {
    private static final String TAG = "gg-hot-update";

    public static void e(Throwable throwable) {
    }

    public static void e(Throwable throwable, String format, Object... args) {
    }

    public static void e(String format, Object... args) {
    }

    public static void i(String format, Object... args) {
    }
}
