/*
 * Parses teacher entries from a JSON array, reading name, number and pics plus an optional
 * headPic. Each element has its own try, so one missing name, number or pics is logged and
 * skipped. The id field is not read from the JSON.
 */
package com.zenbelor.guaiguai.business.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Teacher  {
    public int dynamicCount;
    public String headPic;
    public String name;
    public long id;
    public int picCount;

    public static List<Teacher> parseFromJSON(JSONArray jsonArray) {
        List<Teacher> mDatas = new ArrayList<Teacher>();
        // The array must not be null, since length() is called on it directly.
        int count = jsonArray.length();
        for (int i = 0; i < count; i++) {
            try {
                JSONObject object = jsonArray.getJSONObject(i);
                String name = object.getString("name");
                int number = object.getInt("number");
                int pics = object.getInt("pics");
                String headPic = object.optString("headPic");

                Teacher item = new Teacher();
                item.name = name;
                // The server's "number" field is stored as dynamicCount.
                item.dynamicCount = number;
                item.headPic = headPic;
                item.picCount = pics;
                mDatas.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mDatas;
    }

}
