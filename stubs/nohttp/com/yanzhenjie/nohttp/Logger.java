// Stand-in for the NoHttp library (com.yanzhenjie.nohttp) in this project, written from the app's calls.
package com.yanzhenjie.nohttp;

import android.util.Log;

public class Logger {
    private static boolean sDebug;
    private static String sTag = "NoHttp";

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void setTag(String tag) {
        sTag = tag;
    }

    public static void d(String msg) {
        if (sDebug) Log.d(sTag, msg);
    }

    public static void e(Throwable e) {
        if (sDebug) Log.e(sTag, "", e);
    }
}
