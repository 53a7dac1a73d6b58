/*
 * Parses one feed post from JSON, including its image URLs, comments and praise entries, and
 * parses arrays of posts. Comments go through Comment.parseFromJSONArray and praise entries
 * through JSONUtil with PraiseParser, so both end up as Comment objects.
 */
package com.zenbelor.guaiguai.business.model;

import com.zenbelor.guaiguai.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dynamic {
    public String id;
    public String userName;
    public String userPic;
    public String content;
    public long userId;
    public long time;
    public int praiseCount;
    public ArrayList<Comment> commentList;
    public ArrayList<String> imageList;
    public int praiseState;
    public ArrayList<Comment> praiseList;
    public int userType;
    public int userRelation;

    /**
     * Returns null for null input, or when id, content, timestamp, publisherId, publisherName,
     * publisherType or publisherRelation is missing. publisherLogo, praiseNum and hasPraised
     * default to an empty string or 0.
     */
    public static Dynamic parseFromJSON(JSONObject obj) {
        Dynamic item = null;
        if (obj != null) {
            try {
                String id = obj.getString("id");
                String content = obj.getString("content");
                long time = obj.getLong("timestamp");
                long userId = obj.getLong("publisherId");
                String userName = obj.getString("publisherName");
                String userPic = obj.optString("publisherLogo");
                int praiseCount = obj.optInt("praiseNum");
                int praiseState = obj.optInt("hasPraised");
                int userType = obj.getInt("publisherType");
                int userRelation = obj.getInt("publisherRelation");
                JSONArray praiseCommentList = obj.optJSONArray("praiseList");

                // Once the item is created here, it is returned even if a later step throws. A
                // missing commentList leaves commentList and praiseList null, while imageList is
                // already set.
                item = new Dynamic();
                item.id = id;
                item.content = content;
                item.time = time;
                item.userName = userName;
                item.userPic = userPic;
                item.praiseCount = praiseCount;
                item.userId = userId;
                item.praiseState = praiseState;
                item.userType = userType;
                item.userRelation = userRelation;

                // An absent imgList gives an empty imageList rather than null.
                JSONArray array = obj.optJSONArray("imgList");
                ArrayList<String> list = new ArrayList<String>();
                if (array != null) {
                    int len = array.length();
                    for (int i = 0; i < len; i++) {
                        String url = array.getString(i);
                        list.add(url);
                    }
                }
                item.imageList = list;
                item.commentList = Comment.parseFromJSONArray(obj.getJSONArray("commentList"));
                item.praiseList = new JSONUtil<Comment>().parseFrom(praiseCommentList, new PraiseParser());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return item;
    }

    /**
     * Adapts Comment.parseFromJSONObject to the parser interface that JSONUtil expects.
     */
    static class PraiseParser implements JSONUtil.JSONObjectParser<Comment> {
        @Override
        public Comment parseFromJSONObject(JSONObject object) {
            return Comment.parseFromJSONObject(object);
        }
    }

    /**
     * Returns an empty list for null input. Elements that are not objects or lack a required key
     * are dropped, and parsing goes on with the next element.
     */
    public static List<Dynamic> parseFromJSONArray(JSONArray array) {
        List<Dynamic> result = new ArrayList<Dynamic>();

        if (array != null) {
            int len = array.length();

            for (int i = 0; i < len; i++) {
                try {
                    Dynamic dynamic = Dynamic.parseFromJSON(array.getJSONObject(i));

                    if (dynamic != null)
                        result.add(dynamic);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
