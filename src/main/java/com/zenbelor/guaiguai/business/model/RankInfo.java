/*
 * Parses a ranking list from a JSON array into entries holding a user id, a name, an avatar
 * address and two counts. A null array gives an empty list. Each element is parsed inside its own
 * try, so an element missing userId, userName, imgNum or actNum is logged and dropped, and the
 * rest keep their order. Only logoUrl is optional, and it becomes an empty string when absent.
 */
package com.zenbelor.guaiguai.business.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankInfo extends BaseModel {

    public long userId;
    public String username;
    public String logoUrl;
    /**
     * Taken from the server's "imgNum" field.
     */
    public int imageNum;
    /**
     * Taken from the server's "actNum" field.
     */
    public int dynamicNum;


    public static ArrayList<RankInfo> parseFromJSONArray(JSONArray jsonArray) {
        ArrayList<RankInfo> mDatas = new ArrayList<RankInfo>();

        if (null != jsonArray) {
            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    RankInfo rankBean = parseFromJSONObject(jsonObject);
                    if (null != rankBean) {
                        mDatas.add(rankBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return mDatas;
    }

    /**
     * Returns null for a null object or for any failed required read; the array method never adds
     * such a null.
     */
    private static RankInfo parseFromJSONObject(JSONObject jsonObject) {
        RankInfo rankBean = null;
        if (null != jsonObject) {
            try {
                long id = jsonObject.getLong("userId");
                String name = jsonObject.getString("userName");
                int imgNum = jsonObject.getInt("imgNum");
                int actNum = jsonObject.getInt("actNum");
                String logoUrl = jsonObject.optString("logoUrl");

                rankBean = new RankInfo();
                rankBean.imageNum = imgNum;
                rankBean.dynamicNum = actNum;
                rankBean.username = name;
                rankBean.userId = id;
                rankBean.logoUrl = logoUrl;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rankBean;
    }

}
