/*
 * A plain WebView subclass with the two standard constructors, so it can be created in code or
 * inflated from a layout.
 */
package com.lannozo.bee.speed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView for the app's local agreement pages.
 */
public class CustomerWebView extends WebView {

    public CustomerWebView(Context context) {
        super(context);
    }

    public CustomerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
