/*
 * Tree node for a region hierarchy that converts to and from JSON, with each node's children
 * nested under the key list. parseFromJSONObject and parseFromJSONArray call each other for each
 * level, and toJSON recurses through the children, so JSON written by toJSON parses back into the
 * same tree shape.
 */
package com.zenbelor.guaiguai.business.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityInfo extends BaseModel {

    public int id = 0;
    public String name = "";
    public int pid = 0;
    public int cid = 0;
    /**
     * Null until the first addChild call or a parsed non-empty list; getChildCount and getChild
     * treat null as having no children.
     */
    List<CityInfo> children;

    public CityInfo(int id, String name, int pid, int cid) {
        this.id = id;
        this.name = name;
        this.pid = pid;
        this.cid = cid;
    }

    public void addChild(CityInfo child) {
        if (children == null) {
            children = new ArrayList<CityInfo>();
        }
        children.add(child);
    }

    /**
     * Only the first line of each child's text gets a tab, so every descendant line ends up with
     * exactly one tab. A root with child A, which has child B, prints root, then a tab and A, then
     * a tab and B.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("id=" + id + " parentid=" + pid + " name=" + name + " orderinparent=" + cid + "\n");
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                builder.append("\t" + children.get(i).toString());
            }
        }
        return builder.toString();
    }

    /**
     * Returns null if any put fails. list is written only when children is non-null, so a node
     * without children has no list key.
     */
    public JSONObject toJSON() {
        JSONObject result = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("id", id);
            obj.put("name", name);
            obj.put("pid", pid);
            obj.put("cid", cid);
            if (children != null) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < children.size(); i++) {
                    array.put(i, children.get(i).toJSON());
                }
                obj.put("list", array);
            }
            result = obj;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null, not an empty list, for a null or empty array. Entries that are not JSON
     * objects are printed and skipped.
     */
    public static List<CityInfo> parseFromJSONArray(JSONArray array) {
        List<CityInfo> list = null;
        if (array != null && array.length() > 0) {
            list = new ArrayList<CityInfo>();
            for (int i = 0; i < array.length(); i++) {
                try {
                    CityInfo info = CityInfo.parseFromJSONObject(array.getJSONObject(i));
                    list.add(info);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * A missing id, pid or cid defaults to 0 and a missing name to an empty string; a missing or
     * empty list leaves children null.
     */
    public static CityInfo parseFromJSONObject(JSONObject obj) {
        CityInfo info = null;
        if (obj != null) {
            int id = obj.optInt("id", 0);
            int pid = obj.optInt("pid", 0);
            String name = obj.optString("name", "");
            int cid = obj.optInt("cid", 0);
            JSONArray list = obj.optJSONArray("list");
            info = new CityInfo(id, name, pid, cid);
            if (list != null && list.length() > 0) {
                info.children = CityInfo.parseFromJSONArray(list);
            }
        }
        return info;
    }

    public int getChildCount() {
        return children == null ? 0 : children.size();
    }

    /**
     * When children exist, an out-of-range index throws from List.get.
     */
    public CityInfo getChild(int index) {
        return children == null ? null : children.get(index);
    }

}
