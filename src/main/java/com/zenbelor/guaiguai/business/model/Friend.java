/*
 * Parses arrays of contact entries from JSON into Friend objects, one per valid element.
 */
package com.zenbelor.guaiguai.business.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Friend extends BaseModel {
    public int userType;
    public int relationship;
    /**
     * Read from the userName key.
     */
    public String name;
    public long userId;
    public long openId;
    public String logoUrl;
    public String job;
    public int type;
    public String phone;

    /**
     * Returns an empty list for null input. It stops at the first element that is not a JSON
     * object and keeps the earlier results; elements that parse to null are skipped.
     */
    public static ArrayList<Friend> parseFromJSONArray(JSONArray array) {
        ArrayList<Friend> result = new ArrayList<Friend>();
        if (array != null) {
            int len = array.length();
            for (int i = 0; i < len; i++) {
                try {
                    JSONObject obj = array.getJSONObject(i);
                    Friend friend = parseFromJSONObject(obj);
                    if (friend != null) {
                        result.add(friend);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns null when userType, relationship, userName or userId is missing. openId defaults to
     * 0, and logoUrl, job and phone default to empty strings. type is not read, so it stays 0.
     */
    private static Friend parseFromJSONObject(JSONObject obj) {
        Friend item = null;
        if (obj != null) {
            try {
                int userType = obj.getInt("userType");
                int relationship = obj.getInt("relationship");
                String name = obj.getString("userName");
                long userId = obj.getLong("userId");
                String logoUrl = obj.optString("logoUrl");
                long openId = obj.optLong("openId");
                String job = obj.optString("job");
                String phone = obj.optString("phone");

                item = new Friend();
                item.userType = userType;
                item.relationship = relationship;
                item.name = name;
                item.userId = userId;
                item.openId = openId;
                item.logoUrl = logoUrl;
                item.job = job;
                item.phone = phone;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return item;
    }
}
