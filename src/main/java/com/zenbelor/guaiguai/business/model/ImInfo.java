/*
 * Parses one JSON object whose six keys, domain, appKey, nonce, timestamp, openId and signature,
 * are all required.
 */
package com.zenbelor.guaiguai.business.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ImInfo extends BaseModel {

    public String domain;
    public String appKey;
    public String nonce;
    public long timestamp;
    public long openId;
    public String signature;

    /**
     * Returns null for null input or when any of the six keys is missing or of the wrong type, so
     * it never returns a partly filled object.
     */
    public static ImInfo parseFromJSONObject(JSONObject obj) {
        ImInfo result = null;
        if (obj != null) {
            try {
                String domain = obj.getString("domain");
                String appKey = obj.getString("appKey");
                String nonce = obj.getString("nonce");
                long timestamp = obj.getLong("timestamp");
                long openId = obj.getLong("openId");
                String signature = obj.getString("signature");

                result = new ImInfo();
                result.domain = domain;
                result.appKey = appKey;
                result.nonce = nonce;
                result.timestamp = timestamp;
                result.openId = openId;
                result.signature = signature;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
