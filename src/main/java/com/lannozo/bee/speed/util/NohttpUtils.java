package com.lannozo.bee.speed.util;

import com.lannozo.bee.speed.MyApp;
import com.yanzhenjie.nohttp.rest.JsonObjectRequest;
import com.yanzhenjie.nohttp.rest.OnResponseListener;

import org.json.JSONObject;

/**
 * NoHttp请求辅助类
 */
public class NohttpUtils {

    /**
     * POSTs jsonBody as given to url through the app's shared queue; the listener gets the
     * answer as a JSONObject.
     */
    public static void getModelRequestJSONObject(int what, String url, String jsonBody,
                                                 OnResponseListener<JSONObject> listener) {
        JsonObjectRequest request = new JsonObjectRequest(url);
        request.setDefineRequestBodyForJson(jsonBody);
        MyApp.getInstance().getNoRequestQueue().add(what, request, listener);
    }
}
