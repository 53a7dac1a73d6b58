/*
 * Builds Parent lists from a server JSON array. A null array gives an empty list. Each element is
 * parsed inside its own try, so a bad element is logged and skipped while the later ones still
 * parse, in order. Each element needs userId and relationship. Phone, job and location become
 * empty strings when absent. childName, logoUrl and openId are not read from the JSON in this
 * file.
 */
package com.zenbelor.guaiguai.business.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parent extends BaseModel {

    public static final int ADD_TYPE = 100;

    public long id;
    public String childName;
    public String phone;
    public String logoUrl;//头像地址
    public String job;
    public String location;
    public long openId;

    /**
     * Filled from the server's "relationship" number.
     */
    public int type;

    public static List<Parent> parseFromJSONArray(JSONArray jsonArray) {
        List<Parent> list = new ArrayList<Parent>();
        if (null != jsonArray) {
            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Parent parent = parseFromJSONObject(jsonObject);
                    if (null != parent) {
                        list.add(parent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return list;
    }

    /**
     * Returns null for a null object, or when userId or relationship is missing or not numeric;
     * the array method drops such entries.
     */
    private static Parent parseFromJSONObject(JSONObject jsonObject) {
        Parent parent = null;
        if (null != jsonObject) {
            try {
                long id = jsonObject.getLong("userId");
                int type = jsonObject.getInt("relationship");
                String phone = jsonObject.optString("phone");
                String job = jsonObject.optString("job");
                String location = jsonObject.optString("location");
                parent = new Parent();
                parent.id = id;
                parent.phone = phone;
                parent.job = job;
                parent.location = location;
                parent.type = type;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return parent;
    }
}
