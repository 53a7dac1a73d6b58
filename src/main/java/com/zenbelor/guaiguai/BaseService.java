/*
 * Sends form POSTs to the server and turns the JSON reply into a BaseResponseModel. The
 * upload-token getter caches its last good token and fetch time in static fields, while publish
 * simply forwards to the same private post. Any transport, status or parsing failure becomes null,
 * so callers check for null first and then the state.
 */
package com.zenbelor.guaiguai;

import com.zenbelor.guaiguai.business.AccountManager;
import com.zenbelor.guaiguai.business.model.OSSToken;
import com.zenbelor.guaiguai.business.model.http.BaseResponseModel;
import com.zenbelor.guaiguai.config.Constant;
import com.zenbelor.guaiguai.utils.HttpUtils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器接口（Constant.HOST）的请求，应答为BaseResponseModel的格式：{"state", "msg", "data"}
 */
public class BaseService {

    private static final String URL_OSS_TOKEN = Constant.HOST + "/oss/token";
    public static final String URL_PUBLISH_DYNAMIC = Constant.HOST + "/dynamic/publish";
    public static final String URL_PUBLISH_NOTICE = Constant.HOST + "/notice/publish";

    /**
     * The last token and the time it was fetched; the two change only together, on a successful
     * fetch.
     */
    private static OSSToken mOSSToken;
    private static long mOSSTokenTime;

    /**
     * 获取OSS上传令牌：上次取得的令牌未超过Constant.OSS_TOKEN_INTERVAL时直接返回，否则向服务器重新获取
     *
     * @return 令牌，从未取得时为null
     */
    public static synchronized OSSToken getOSSToken() {
        long now = System.currentTimeMillis();
        // The comparison is >=, so a token exactly one interval old is fetched again. A failed
        // refetch leaves the old token in place, and that old token is returned.
        if (mOSSToken == null || now - mOSSTokenTime >= Constant.OSS_TOKEN_INTERVAL) {
            Map<String, String> params = new HashMap<String, String>();
            // When nobody is signed in this token is empty; the server then refuses and the cache
            // stays as it was.
            params.put("token", AccountManager.getToken());
            BaseResponseModel response = post(URL_OSS_TOKEN, params);
            if (response != null && response.state == Constant.CODE_SERVER_OK && response.data != null) {
                OSSToken token = new OSSToken();
                token.accessKeyId = (String) response.data.get("accessKeyId");
                token.accessKeySecret = (String) response.data.get("accessKeySecret");
                token.securityToken = (String) response.data.get("securityToken");
                token.expiration = ((Number) response.data.get("expiration")).longValue();
                mOSSToken = token;
                mOSSTokenTime = now;
            }
        }
        return mOSSToken;
    }

    /**
     * 发布动态或通知
     *
     * @return 服务器应答，无应答时为null
     */
    public static BaseResponseModel publish(String url, String token, String content, List<String> objectKeys, List<Long> classIds, int classType) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("content", content);
        // Lists go as JSON array text, e.g. ["k.jpg"] for a single key.
        params.put("imgList", new JSONArray(objectKeys).toString());
        params.put("classIds", new JSONArray(classIds).toString());
        params.put("classType", String.valueOf(classType));
        return post(url, params);
    }

    private static BaseResponseModel post(String url, Map<String, String> params) {
        HttpUtils.HttpResponse response = HttpUtils.post(url, params);
        // A non-OK status or a missing body returns null without any parsing.
        if (response.mStatus != Constant.HTTP_OK || response.mData == null) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(new String(response.mData, StandardCharsets.UTF_8));
            BaseResponseModel model = new BaseResponseModel();
            // getInt throws when state is missing or not a number, so such a reply also ends as
            // null. msg falls back to an empty string.
            model.state = obj.getInt("state");
            model.msg = obj.optString("msg");
            JSONObject data = obj.optJSONObject("data");
            if (data != null) {
                // A shallow copy: nested objects and arrays stay as org.json values.
                model.data = new HashMap<String, Object>();
                Iterator<String> keys = data.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    model.data.put(key, data.get(key));
                }
            }
            return model;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
