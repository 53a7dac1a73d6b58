/*
 * Parses the praise or comment notices on a post, which PushManager stores as the data of type-101
 * pushes. MESSAGE_TYPE_PRAISE and MESSAGE_TYPE_COMMENT name the values 1 and 2 of the type field.
 */
package com.zenbelor.guaiguai.business.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicMessage {

    public int type;
    public String commentId;
    public long userId;
    public String userName;
    public String userLogo;
    public int userType;
    public int userRelation;
    public long commentTime;
    public String content;
    public String dynamicId;
    public String picPath;
    public String dynamicContent;

    public static final int MESSAGE_TYPE_PRAISE = 1;
    public static final int MESSAGE_TYPE_COMMENT = 2;

    /**
     * Returns an empty list for null input. An element that is not a JSON object ends the loop,
     * keeping what was parsed before it; an element that parses to null is skipped and the loop
     * goes on. For example, an object, then 5, then another object gives one item.
     */
    public static List<DynamicMessage> parseFromJSONArray(JSONArray array) {
        List<DynamicMessage> result = new ArrayList<DynamicMessage>();
        if (array != null) {
            int len = array.length();
            for (int i = 0; i < len; i++) {
                try {
                    DynamicMessage info = DynamicMessage.parseFromJSONObject(array.getJSONObject(i));
                    if (info != null)
                        result.add(info);
                } catch (JSONException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns null for null input, or when type, commentId, userId, userName, userType,
     * userRelation, commentTime or activityId is missing. logoUrl, content, activityImg and
     * activityContent default to empty strings. The activity* keys fill dynamicId, picPath and
     * dynamicContent.
     */
    public static DynamicMessage parseFromJSONObject(JSONObject obj) {
        DynamicMessage info = null;
        if (obj != null) {
            try {
                int type = obj.getInt("type");
                String commentId = obj.getString("commentId");
                long userId = obj.getLong("userId");
                String userName = obj.getString("userName");
                String userLogo = obj.optString("logoUrl");
                int userType = obj.getInt("userType");
                int userRelation = obj.getInt("userRelation");
                long commentTime = obj.getLong("commentTime");
                String content = obj.optString("content");
                String dynamicId = obj.getString("activityId");
                String picPath = obj.optString("activityImg");
                String dynamicContent = obj.optString("activityContent");

                info = new DynamicMessage();
                info.type = type;
                info.commentId = commentId;
                info.userId = userId;
                info.userName = userName;
                info.userLogo = userLogo;
                info.userType = userType;
                info.userRelation = userRelation;
                info.commentTime = commentTime;
                info.content = content;
                info.dynamicId = dynamicId;
                info.picPath = picPath;
                info.dynamicContent = dynamicContent;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return info;
    }

}
