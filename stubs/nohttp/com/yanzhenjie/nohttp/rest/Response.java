// Stand-in for the NoHttp library (com.yanzhenjie.nohttp) in this project, written from the app's calls.
package com.yanzhenjie.nohttp.rest;

public class Response<T> {
    private final T result;

    public Response(T result) {
        this.result = result;
    }

    /** The parsed body; null for a failed request. */
    public T get() {
        return result;
    }
}
