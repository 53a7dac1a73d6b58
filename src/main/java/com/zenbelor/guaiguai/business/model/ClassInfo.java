/*
 * Holds one school, grade and class selection and converts lists of them to and from JSON.
 * listToJSON and stringToList are a matched pair that use the KEY_ constants plus type, and
 * stringToList requires the three id keys. parseFromJSONArray reads a lenient form in which every
 * field is optional and type is not read, so those entries keep CLASS_TYPE_CLASS.
 */
package com.zenbelor.guaiguai.business.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassInfo extends BaseModel {

	public String schoolName = "";
	public long schoolId;
	public String gradeName = "";
	public long gradeId;
	public String className = "";
	public long classId;
	/**
	 * Defaults to CLASS_TYPE_CLASS; stringToList overwrites it with the stored value, or with 0
	 * when type is absent.
	 */
	public int type = CLASS_TYPE_CLASS;

	public static final int CLASS_TYPE_CLASS = 1;
	public static final int CLASS_TYPE_GRADE = 2;
	public static final int CLASS_TYPE_SCHOOL = 3;
	public static final int CLASS_TYPE_ALL = 4;

	public static final String KEY_SCHOOL_ID = "schoolId";
	public static final String KEY_SCHOOL_NAME = "schoolName";
	public static final String KEY_GRADE_ID = "gradeId";
	public static final String KEY_GRADE_NAME = "gradeName";
	public static final String KEY_CLASS_ID = "classId";
	public static final String KEY_CLASS_NAME = "className";

	public boolean isSelect;

	/**
	 * Returns an empty string for a null or empty list. A put that fails drops only that element
	 * and the loop continues.
	 */
	public static String listToJSON(List<ClassInfo> classList) {
		String json = "";
		if (classList != null && classList.size() > 0) {
			JSONArray array = new JSONArray();
			int len = classList.size();
			for (int i = 0; i < len; i++) {
				try {
					JSONObject obj = new JSONObject();
					ClassInfo info = classList.get(i);
					obj.put(KEY_CLASS_ID, info.classId);
					obj.put(KEY_CLASS_NAME, info.className);
					obj.put(KEY_GRADE_ID, info.gradeId);
					obj.put(KEY_GRADE_NAME, info.gradeName);
					obj.put(KEY_SCHOOL_ID, info.schoolId);
					obj.put(KEY_SCHOOL_NAME, info.schoolName);
					obj.put("type", info.type);
					array.put(i, obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			json = array.toString();
		}
		return json;
	}

	/**
	 * Reverses listToJSON and always returns a list. Invalid JSON, or an element missing one of
	 * the three ids, stops parsing and keeps the entries read so far. Names default to empty
	 * strings and type to 0.
	 */
	public static List<ClassInfo> stringToList(String classIds) {
		List<ClassInfo> result = new ArrayList<ClassInfo>();

		if (!TextUtils.isEmpty(classIds)) {
			try {
				JSONArray array = new JSONArray(classIds);
				if (array != null) {
					int len = array.length();
					for (int i = 0; i < len; i++) {
						JSONObject cls = array.getJSONObject(i);
						long classId = cls.getLong(KEY_CLASS_ID);
						long gradeId = cls.getLong(KEY_GRADE_ID);
						long schoolId = cls.getLong(KEY_SCHOOL_ID);

						String className = cls.optString(KEY_CLASS_NAME);
						String gradeName = cls.optString(KEY_GRADE_NAME);
						String schoolName = cls.optString(KEY_SCHOOL_NAME);
						int type = cls.optInt("type");

						ClassInfo info = new ClassInfo();
						info.className = className;
						info.classId = classId;
						info.gradeName = gradeName;
						info.gradeId = gradeId;
						info.schoolName = schoolName;
						info.schoolId = schoolId;
						info.type = type;
						result.add(info);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Always returns a list, empty for null or empty input; elements that are not JSON objects are
	 * printed and skipped.
	 */
	public static List<ClassInfo> parseFromJSONArray(JSONArray gradeList) {
		List<ClassInfo> res = new ArrayList<ClassInfo>();
		if (gradeList != null && gradeList.length() > 0) {
			int len = gradeList.length();

			for (int i = 0; i < len; i++) {
				try {
					JSONObject obj = gradeList.getJSONObject(i);
					ClassInfo info = ClassInfo.parseFromJSONObject(obj);

					if (info != null)
						res.add(info);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return res;
	}

	/**
	 * Missing ids read as 0 and missing names as empty strings. type is not read here, so it keeps
	 * CLASS_TYPE_CLASS.
	 */
	private static ClassInfo parseFromJSONObject(JSONObject obj) {
		ClassInfo classInfo = null;

		if (obj != null) {
			long classId = obj.optLong(KEY_CLASS_ID);
			long gradeId = obj.optLong(KEY_GRADE_ID);
			long schoolId = obj.optLong(KEY_SCHOOL_ID);

			String className = obj.optString(KEY_CLASS_NAME);
			String gradeName = obj.optString(KEY_GRADE_NAME);
			String schoolName = obj.optString(KEY_SCHOOL_NAME);

			classInfo = new ClassInfo();
			classInfo.classId = classId;
			classInfo.className = className;
			classInfo.gradeName = gradeName;
			classInfo.gradeId = gradeId;
			classInfo.schoolId = schoolId;
			classInfo.schoolName = schoolName;
		}

		return classInfo;
	}
}
