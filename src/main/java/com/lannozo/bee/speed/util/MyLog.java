package com.lannozo.bee.speed.util;

import android.util.Log;

/**
 * 日志工具
 */
public class MyLog {

    /**
     * Used by the one-argument e; the two-argument form logs under the caller's tag.
     */
    private static final String TAG = "zdw";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
