/*
 * Converts between dp, sp and pixels using the display metrics of the app-wide context from MyApp,
 * and hides the soft keyboard for the window a given view is attached to.
 */
package com.lannozo.bee.speed.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lannozo.bee.speed.MyApp;

/**
 * 尺寸转换和键盘工具, against the app context's display metrics
 */
public class DisplayUtil {

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: at density 2.75, 10 dp gives
     * 27.5 + 0.5, which is 28 px.
     */
    public static int dp2px(float dp) {
        return (int) (dp * MyApp.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(float sp) {
        return (int) (sp * MyApp.getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int px2dp(float px) {
        return (int) (px / MyApp.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
