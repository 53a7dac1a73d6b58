/*
 * Turns a JSON array into an ArrayList. It either keeps the raw values or passes each element
 * through a caller-supplied object parser. A JSONException on one element skips only that element.
 */
package com.zenbelor.guaiguai.utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把JSON数组解析为列表
 */
public class JSONUtil<T> {

    public interface JSONObjectParser<T> {
        T parseFromJSONObject(JSONObject object);
    }

    /**
     * null数组得到空列表。parser为null时数组的值原样放入列表；否则每个元素按对象解析，
     * 不是对象或解析为null的元素被跳过。
     */
    @SuppressWarnings("unchecked")
    public ArrayList<T> parseFrom(JSONArray array, JSONObjectParser<T> parser) {
        ArrayList<T> result = new ArrayList<T>();
        if (array != null) {
            int len = array.length();
            for (int i = 0; i < len; i++) {
                try {
                    // Unchecked cast: with no parser, a raw value of the wrong type only fails
                    // where the caller reads it. With a parser, getJSONObject throws for
                    // non-objects, such as the 5 in [{...}, 5].
                    T item = parser == null ? (T) array.get(i) : parser.parseFromJSONObject(array.getJSONObject(i));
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
}
