/*
 * Performs blocking HTTP requests over HttpURLConnection. getByteData sends a GET and post
 * URL-encodes a map into a form body; both share request, which returns a status and body instead
 * of throwing. Call it off the main thread. Connecting and reading each wait at most 15 seconds.
 */
package com.zenbelor.guaiguai.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpUtils {

    private static final int TIMEOUT = 15 * 1000;

    public static class HttpResponse {
        public int mStatus;     // HTTP状态码，请求失败时为0
        public byte[] mData;    // 状态码为200时的响应内容
    }

    /**
     * GET请求url，取得响应内容
     */
    public static HttpResponse getByteData(String url) {
        return request(url, null);
    }

    /**
     * 以表单形式POST参数到url
     */
    public static HttpResponse post(String url, Map<String, String> params) {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            // Keys and values are encoded as UTF-8 with spaces becoming '+', so {"a":"x y"} yields
            // a=x+y. A null value is sent as the text null, and pair order follows the map's
            // iteration.
            body.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), StandardCharsets.UTF_8));
        }
        return request(url, body.toString());
    }

    private static HttpResponse request(String url, String body) {
        HttpResponse response = new HttpResponse();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // A non-null body is what switches the request to POST; a null body keeps the default
            // GET.
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            response.mStatus = conn.getResponseCode();
            // The body is read only for 200; other statuses keep their code with mData left null.
            if (response.mStatus == HttpURLConnection.HTTP_OK) {
                try (InputStream in = conn.getInputStream()) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[10240];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        bos.write(buffer, 0, n);
                    }
                    response.mData = bos.toByteArray();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any I/O failure reports 0, even one that happens after a status was read.
            response.mStatus = 0;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }
}
