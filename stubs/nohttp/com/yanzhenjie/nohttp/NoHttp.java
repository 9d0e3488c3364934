// Stand-in for the NoHttp library (com.yanzhenjie.nohttp) in this project, written from the app's calls.
package com.yanzhenjie.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.rest.RequestQueue;

public class NoHttp {

    /** Nothing to set up: requests go through the JDK's HttpURLConnection. */
    public static void initialize(Context context) {
    }

    public static RequestQueue newRequestQueue(int threadPoolSize) {
        return new RequestQueue(threadPoolSize);
    }
}
