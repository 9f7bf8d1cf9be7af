/*
 * Each public static method deliberately throws one kind of runtime exception, either through an
 * invalid operation or an explicit throw, so crash reporting can be exercised with a known
 * failure. Nothing is caught, so the exception reaches the caller, except in testThreadException,
 * which fails on a separate thread. printTestMethods only writes the method list to the Android
 * log.
 */
package com.cocos.game;

import android.util.Log;

/**
 * Bugly 崩溃测试方法类
 * 包含各种常见异常类型的触发方法，用于测试 Bugly 崩溃上报功能
 */
public class CrashTest {
    /**
     * Log tag used only by printTestMethods; the throwing methods log nothing.
     */
    private static final String TAG = "CrashTest";

    // ====================== 空指针异常 ======================

    /**
     * 空指针异常
     * 在可空对象为 null 时调用方法而触发的崩溃
     */
    public static void testNullPointer() {
        Object obj = null;
        // 调用 null 对象的方法会触发 NullPointerException
        obj.toString();
    }

    // ====================== 数组相关异常 ======================

    /**
     * 数组下标越界异常
     * 访问数组时使用的下标超出数组范围（小于 0 或大于等于数组长度）
     */
    public static void testArrayIndexOutOfBounds() {
        int[] array = new int[3];
        // Index 10 on a length-3 array (valid 0..2) throws ArrayIndexOutOfBoundsException before
        // value is assigned.
        int value = array[10];
    }

    /**
     * 数组存储异常
     * 向 String 数组中存入非 String 类型的对象
     */
    public static void testArrayStore() {
        // The declared type Object[] lets the next store compile, but the runtime array type is
        // String[], so the JVM checks the boxed Integer at assignment.
        Object[] array = new String[3];
        // String[] 中存入 Integer，抛出 ArrayStoreException
        array[0] = 123;
    }

    /**
     * 相似于 ArrayIndexOutOfBoundsException
     * String类的charAt方法：索引超出字符串长度（小于0或>=length）
     */
    public static void testIndexOutOfBounds() {
        String str = "abc";
        // Valid indices for "abc" are 0..2, so charAt(10) throws StringIndexOutOfBoundsException,
        // a subclass of IndexOutOfBoundsException.
        char c = str.charAt(10);
    }

    // ====================== 算数异常 ======================

    /**
     * 算术异常
     * 数学运算或数据计算错误时引发的崩溃（除以 0）
     */
    public static void testArithmetic() {
        // Integer division by zero throws ArithmeticException at runtime; a floating-point 10.0 /
        // 0 would yield Infinity without throwing.
        int result = 10 / 0;
    }

    // ====================== 类型转换异常 ======================

    /**
     * 类型转换异常
     * 在对对象进行强制类型转换时，类型不兼容时抛出的异常
     */
    public static void testClassCast() {
        Object obj = "hello";
        // String 无法转换为 Integer，抛出 ClassCastException
        Integer num = (Integer) obj;
    }

    // ====================== 自定义异常 ======================

    /**
     * 非法参数异常
     * 向方法传递非法或不合适参数时引发的异常
     */
    public static void testIllegalArgument() {
        throw new IllegalArgumentException("非法参数测试");
    }

    /**
     * 非法状态异常
     * 给方法的调用时间不正确时引发的异常
     */
    public static void testIllegalState() {
        throw new IllegalStateException("非法状态测试");
    }

    // ====================== 线程相关异常 ======================

    /**
     * 子线程异常
     * 在新启动的子线程中抛出未捕获的异常
     */
    public static void testThreadException() {
        // The exception escapes on the new thread, not the caller's, so this method returns
        // normally and the failure goes to that thread's uncaught-exception handling.
        new Thread(() -> {
            throw new RuntimeException("子线程异常测试");
        }).start();
    }

    // ====================== 自定义致命错误 ======================

    /**
     * 自定义致命错误
     * 主动抛出 RuntimeException
     */
    public static void testFatal() {
        throw new RuntimeException("主动触发的致命错误");
    }

    // ====================== 辅助方法 ======================

    /**
     * 打印所有可测试的崩溃方法
     */
    public static void printTestMethods() {
        // Only lists the ten test methods in the log; it calls none of them.
        Log.i(TAG, "========== Bugly 崩溃测试方法 ==========");
        Log.i(TAG, "testNullPointer          -> 空指针异常");
        Log.i(TAG, "testArrayIndexOutOfBounds -> 数组越界");
        Log.i(TAG, "testArithmetic           -> 除零异常");
        Log.i(TAG, "testClassCast            -> 类型转换异常");
        Log.i(TAG, "testArrayStore           -> 数组存储异常");
        Log.i(TAG, "testIndexOutOfBounds     -> 字符串索引越界");
        Log.i(TAG, "testIllegalArgument      -> 非法参数异常");
        Log.i(TAG, "testIllegalState         -> 非法状态异常");
        Log.i(TAG, "testThreadException      -> 子线程异常");
        Log.i(TAG, "testFatal                -> 主动触发崩溃");
        Log.i(TAG, "==========================================");
    }
}
