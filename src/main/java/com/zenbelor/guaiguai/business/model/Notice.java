/*
 * Turns server JSON into Notice records. The array overload walks the elements in order, hands
 * each one to the object overload and keeps the non-null results. The object overload requires
 * msgId and publisherId. It reads every other field leniently, so an absent field becomes 0 or an
 * empty string. If a required key is missing, the object overload logs the error and returns null,
 * and the array overload skips that notice. The image address list is parsed through JSONUtil.
 */
package com.zenbelor.guaiguai.business.model;

import com.zenbelor.guaiguai.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notice extends BaseModel {

    /**
     * Remind-type values: 0 sends no reminder, 1 sends an SMS reminder.
     */
    public static final int REMIND_TYPE_NO_SMS = 0;//不提醒
    public static final int REMIND_TYPE_SMS = 1;//短信提醒

    public static final int READ_STATE_UNREAD = 0;
    public static final int READ_STATE_READED = 1;

    public String noticeId;
    public String content;

    public String publisherName;//发布人
    public long publisherId;
    public long publishTime;//发布时间

    public int unreadNum;//未读数
    public List<String> imgList;
    public List<Parent> mUnreadParents;
    /**
     * Filled from the server's "read" field; 0 and 1 correspond to READ_STATE_UNREAD and
     * READ_STATE_READED.
     */
    public int readState;
    public int userType;

    public static List<Notice> parseFromJSON(JSONArray jsonArray) {
        List<Notice> mDatas = new ArrayList<Notice>();
        // One try wraps the whole loop. An element that is not a JSON object therefore ends
        // parsing at that point, and only the notices gathered before it are returned. Parent and
        // RankInfo instead skip just the bad element.
        try {
            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Notice notice = parseFromJSON(jsonObject);
                if (null != notice) {
                    mDatas.add(notice);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mDatas;
    }

    public static Notice parseFromJSON(JSONObject jsonObject) {
        Notice notice = null;
        try {
            String msgId = jsonObject.getString("msgId");
            String content = jsonObject.optString("content");
            long publisherId = jsonObject.getLong("publisherId");
            String publisherName = jsonObject.optString("publisherName");
            long publishTime = jsonObject.optLong("publishTime");
            int unreadNum = jsonObject.optInt("unreadNum");
            int readState = jsonObject.optInt("read");
            // The publisher's type is read from "publisherType", not from a "userType" key.
            int userType = jsonObject.optInt("publisherType");
            List<String> list = new JSONUtil<String>().parseFrom(jsonObject.optJSONArray("imgList"), null);
            notice = new Notice();
            notice.noticeId = msgId;
            notice.content = content;
            notice.publisherId = publisherId;
            notice.publisherName = publisherName;
            notice.publishTime = publishTime;
            notice.unreadNum = unreadNum;
            notice.imgList = list;
            notice.readState = readState;
            notice.userType = userType;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return notice;
    }

}
