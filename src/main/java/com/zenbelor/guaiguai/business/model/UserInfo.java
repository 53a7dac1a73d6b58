/*
 * Builds a single UserInfo from a JSON object. userId, relationship and userType are required. If
 * any of them is missing or not numeric, the error is logged and null is returned, the same result
 * as for a null object. All other fields are optional: missing strings become empty and a missing
 * openId becomes 0.
 */
package com.zenbelor.guaiguai.business.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    public long userId;
    public String username;
    public int relationship;
    public String logoUrl;//头像
    public int userType;
    public long openId;
    public String job;
    public String location;
    public String phone;


    public static UserInfo parseFromJSONObject(JSONObject jsonObject) {
        UserInfo userInfo = null;
        if (null != jsonObject) {
            try {
                long userId = jsonObject.getLong("userId");
                int relationship = jsonObject.getInt("relationship");
                int userType = jsonObject.getInt("userType");
                String logoUrl = jsonObject.optString("logoUrl");
                long openId = jsonObject.optLong("openId");
                String job = jsonObject.optString("job");
                // userName is given an explicit empty default, the same value optString gives the
                // other string fields when their key is absent.
                String username = jsonObject.optString("userName", "");
                String location = jsonObject.optString("location");
                String phone = jsonObject.optString("phone");
                userInfo = new UserInfo();
                userInfo.userId = userId;
                userInfo.relationship = relationship;
                userInfo.userType = userType;
                userInfo.logoUrl = logoUrl;
                userInfo.openId = openId;
                userInfo.job = job;
                userInfo.location = location;
                userInfo.phone = phone;
                userInfo.username = username;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userInfo;
    }
}
