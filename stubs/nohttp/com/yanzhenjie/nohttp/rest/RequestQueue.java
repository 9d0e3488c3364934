// Stand-in for the NoHttp library (com.yanzhenjie.nohttp) in this project, written from the app's calls.
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs requests on its worker threads and answers the listener on the main thread. */
public class RequestQueue {
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RequestQueue(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize);
    }

    public void add(final int what, final JsonObjectRequest request, final OnResponseListener<JSONObject> listener) {
        mainHandler.post(() -> listener.onStart(what));
        executor.execute(() -> {
            JSONObject result = null;
            try {
                result = request.execute();
            } catch (IOException | JSONException e) {
                Logger.e(e);
            }
            // The caught exception is only logged here, so a failed Response holds nothing but a
            // null result; NoHttp's own Response also carries the exception, through getException.
            final Response<JSONObject> response = new Response<>(result);
            final boolean succeeded = result != null;
            mainHandler.post(() -> {
                if (succeeded) {
                    listener.onSucceed(what, response);
                } else {
                    listener.onFailed(what, response);
                }
                listener.onFinish(what);
            });
        });
    }
}
