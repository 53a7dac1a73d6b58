/*
 * Parses student records from a JSON array in a single loop. A null array gives an empty list.
 * Each element is read inside its own try, so one with a missing or non-numeric required field is
 * logged and skipped. The required fields are studentName, studentId, sex, birth and relativeNum;
 * logoUrl is optional. The parents list is not filled here.
 */
package com.zenbelor.guaiguai.business.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Student extends BaseModel {

    public int familyCount;
    public int sex;
    public long birthday;
    public String headPic;
    public String name;
    public long id;
    public List<Parent> parents;

    public static List<Student> parseFromJSON(JSONArray jsonArray) {
        List<Student> list = new ArrayList<Student>();
        if (null != jsonArray) {
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String name = jsonObject.getString("studentName");
                    long id = jsonObject.getLong("studentId");
                    int sex = jsonObject.getInt("sex");
                    long birth = jsonObject.getLong("birth");
                    String logoUrl = jsonObject.optString("logoUrl");
                    int fcount = jsonObject.getInt("relativeNum");
                    // A negative relative count is clamped, so a server value of -1 gives
                    // familyCount 0 and familyCount is never negative.
                    if (fcount < 0) {
                        fcount = 0;
                    }
                    Student student = new Student();
                    student.birthday = birth;
                    student.id = id;
                    student.name = name;
                    student.sex = sex;
                    student.headPic = logoUrl;
                    student.familyCount = fcount;
                    list.add(student);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return list;

    }
}
