/*
 * Maps a JSON comment onto a flat model, in which the other* keys fill the toUser fields. Dynamic
 * also uses it for its praise entries. Parsing is lenient: every key is optional, and
 * parseFromJSONArray skips entries that are not objects.
 */
package com.zenbelor.guaiguai.business.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comment extends BaseModel {
    public String id;
    public long userId;
    public String userName;
    public int userType;
    public int userRelation;
    public String content;
    /**
     * Read from the timestamp key; 0 when the key is absent.
     */
    public long time;
    /**
     * Read from otherId; 0 when the key is absent.
     */
    public long toUserId;
    public String toUserName;
    public int toUserType;
    public int toUserRelation;
    public String logoUrl;
    public Dynamic dynamic;

    /**
     * Returns an empty list for null input. The loop continues past elements that are not objects,
     * so one bad element does not drop the rest.
     */
    public static ArrayList<Comment> parseFromJSONArray(JSONArray array) {
        ArrayList<Comment> result = new ArrayList<Comment>();
        if (array != null) {
            int len = array.length();
            for (int i = 0; i < len; i++) {
                try {
                    Comment item = parseFromJSONObject(array.getJSONObject(i));
                    if (item != null) {
                        result.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Returns null only for null input. Absent strings become empty and absent numbers become 0;
     * for example {"id":"c1","content":"hi"} gives id c1, content hi, userId 0 and an empty
     * toUserName.
     */
    public static Comment parseFromJSONObject(JSONObject object) {
        Comment result = null;
        if (object != null) {
            try {
                String id = object.optString("id");
                long userId = object.optLong("userId");
                String userName = object.optString("userName");
                String content = object.optString("content");
                int userType = object.optInt("userType");
                int userRelation = object.optInt("userRelation");
                long time = object.optLong("timestamp",0);
                long toUserId = object.optLong("otherId");
                String toUserName = object.optString("otherName");
                int toUserType = object.optInt("otherType");
                int toUserRelation = object.optInt("otherRelation");
                String logoUrl = object.optString("logoUrl");

                result = new Comment();
                result.id = id;
                result.userId = userId;
                result.userName = userName;
                result.userType = userType;
                result.userRelation = userRelation;
                result.content = content;
                result.time = time;
                result.toUserId = toUserId;
                result.toUserName = toUserName;
                result.toUserType = toUserType;
                result.toUserRelation = toUserRelation;
                result.logoUrl = logoUrl;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
