/*
 * Thin wrappers over android.util.Log, guarded by a public switch that other code can change at
 * runtime.
 */
package com.drabebex.washing.utils;

import android.util.Log;

/**
 * 日志输出，isDebug为false时不输出
 */
public class MyLog {

    public static boolean isDebug = true;

    public static void e(String tag, String msg) {
        if (isDebug) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (isDebug) {
            Log.w(tag, String.valueOf(msg));
        }
    }
}
