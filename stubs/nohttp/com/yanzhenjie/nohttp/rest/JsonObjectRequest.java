// Stand-in for the NoHttp library (com.yanzhenjie.nohttp) in this project, written from the app's calls.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** A POST of a JSON body whose answer is read as a JSONObject. */
public class JsonObjectRequest {
    private final String url;
    private String body = "";

    public JsonObjectRequest(String url) {
        this.url = url;
    }

    public void setDefineRequestBodyForJson(String jsonBody) {
        body = jsonBody;
    }

    JSONObject execute() throws IOException, JSONException {
        Logger.d("POST " + url + " " + body);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Always POST here; NoHttp's one-argument constructor makes a GET request.
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            if (code < 200 || code > 299) throw new IOException("HTTP " + code + " from " + url);
            String text = new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            Logger.d(code + " " + text);
            return new JSONObject(text);
        } finally {
            conn.disconnect();
        }
    }
}
