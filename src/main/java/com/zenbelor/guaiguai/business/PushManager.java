/*
 * Takes raw push payloads as JSON strings and hands them to a background handler thread. On that
 * thread it parses each one into a PushMessage, stores comment and notification types in the local
 * database, and passes the message to the registered callbacks. The first non-empty payload
 * creates and starts that thread, so callbacks run off the caller's thread. The getters later read
 * the stored rows back, parse them again and clear them by type. sendNotification posts a system
 * notification that opens HomeActivity.
 */
package com.zenbelor.guaiguai.business;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.wukong.demo.DemoApplication;
import com.zenbelor.guaiguai.R;
import com.zenbelor.guaiguai.business.db.DBHelper;
import com.zenbelor.guaiguai.business.model.DynamicMessage;
import com.zenbelor.guaiguai.business.model.Notice;
import com.zenbelor.guaiguai.config.Constant;
import com.zenbelor.guaiguai.ui.HomeActivity;
import com.zenbelor.guaiguai.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManager {

    /**
     * Guards mCallbacks: add, remove and the calls to each callback.
     */
    private Object mLock = new Object();
    /**
     * Kept in registration order. add does not check for an existing entry, so a callback added
     * twice is called twice for each message.
     */
    private ArrayList<ReceivePushMessageCallback> mCallbacks = new ArrayList<ReceivePushMessageCallback>();
    /**
     * volatile so that the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile PushManager mInstance;

    private PushManager() {
    }

    /**
     * 获取PushManager的单一实例
     *
     * @return PushManager实例
     */
    public static PushManager getInstance() {
        // The outer check avoids locking once the instance exists. The inner check, made under the
        // lock, stops two threads that both saw null from each creating an instance.
        if (mInstance == null) {
            synchronized (PushManager.class) {
                if (mInstance == null) {
                    mInstance = new PushManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * The thread is not started here. mHandler starts out null, so the first payload replaces this
     * thread with a started one.
     */
    private HandlerThread mThread = new HandlerThread("pushMessageThread");
    private PushManagerHandler mHandler = null;

    /**
     * Null or empty payloads are ignored. Otherwise the payload is passed with
     * MESSAGE_ONRECEIVE_MESSAGE to Utils.sendMessage for mHandler, and handleMessage reads it back
     * from msg.obj on the push thread.
     */
    public void onReceivePushMessage(String push) {
        if (!TextUtils.isEmpty(push)) {
            // The thread and the handler are rebuilt together. start must come before getLooper,
            // because the looper only exists once the thread is running.
            if (mHandler == null || mThread == null) {
                mThread = new HandlerThread("pushMessageThread");
                mThread.start();
                mHandler = new PushManagerHandler(mThread.getLooper());
            }

            Utils.sendMessage(mHandler, MESSAGE_ONRECEIVE_MESSAGE, push);
        }

    }

    /**
     * The only what-code the handler acts on; any other code falls through the switch and is
     * ignored.
     */
    private static final int MESSAGE_ONRECEIVE_MESSAGE = 1;

    class PushManagerHandler extends Handler {

        public PushManagerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_ONRECEIVE_MESSAGE:
                    String content = (String) msg.obj;
                    if (content != null) {
                        handlePushMessage(content);
                    }
                    break;
            }
        }
    }

    /**
     * Parses the payload, stores comment (101) and notification (102) messages together with their
     * raw JSON so the getters can parse them again, then calls every callback under mLock. Any
     * exception, such as invalid JSON or a callback that throws, is printed and skips the
     * remaining callbacks for that message.
     */
    private void handlePushMessage(String content) {
        try {
            JSONObject obj = new JSONObject(content);
            PushMessage message = PushMessage.parseFromJSONObject(obj);
            if (message != null) {
                // Type 100 and unknown types still reach the callbacks but are not stored.
                if (message.type == MESSAGE_TYPE_DYNAMIC_COMMENT
                        || message.type == MESSAGE_TYPE_NOTIFICATION) {
                    DBHelper.getInstance().insertPushMessage(message, content);
                }
                // Callbacks run while mLock is held, so a slow callback also holds up addCallback
                // and removeCallback on other threads.
                synchronized (mLock) {
                    for (int i = 0; i < mCallbacks.size(); i++) {
                        mCallbacks.get(i).onReceivePushMessage(message);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public static final int MESSAGE_TYPE_NEW_DYNAMIC = 100;
    public static final int MESSAGE_TYPE_DYNAMIC_COMMENT = 101;
    public static final int MESSAGE_TYPE_NOTIFICATION = 102;

    private void initDynamicMessage() {
        new Thread() {
            @Override
            public void run() {
            }
        }.start();
    }

    /**
     * The cast holds because only type-101 rows are read, and those parse to a DynamicMessage.
     * Rows that fail to parse or carry no data are skipped, so an empty list comes back when
     * nothing is usable.
     */
    public List<DynamicMessage> getAllNewDynamicMessage() {
        ArrayList<DynamicMessage> result = new ArrayList<DynamicMessage>();
        List<String> list = DBHelper.getInstance().getPushMessageByType(MESSAGE_TYPE_DYNAMIC_COMMENT);
        if (list != null) {
            for (String json : list) {
                try {
                    PushMessage message = PushMessage.parseFromJSONObject(new JSONObject(json));
                    if (message != null && message.data != null) {
                        result.add((DynamicMessage) message.data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public void clearAllNewDynamicMessage() {
        DBHelper.getInstance().deletePushMessageByType(PushManager.MESSAGE_TYPE_DYNAMIC_COMMENT);
    }

    /**
     * Returns null when nothing is stored, when the stored JSON fails to parse, or when it has no
     * data.
     */
    public Notice getLastNewNotice() {
        Notice result = null;
        String json = DBHelper.getInstance().getLastMessageByType(PushManager.MESSAGE_TYPE_NOTIFICATION);
        if (!TextUtils.isEmpty(json)) {
            try {
                PushMessage message = PushMessage.parseFromJSONObject(new JSONObject(json));
                if (message != null && message.data != null) {
                    result = (Notice) message.data;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public void clearNewNotice() {
        DBHelper.getInstance().deletePushMessageByType(PushManager.MESSAGE_TYPE_NOTIFICATION);
    }

    public static class PushMessage {
        public int type;
        public long time;
        public Object data;

        /**
         * Returns null for null input, or when type or time is missing or not numeric. data stays
         * null when the data object is absent or the type is neither 101 nor 102; for example
         * {"type":100,"time":5} gives type 100, time 5 and data null.
         */
        public static PushMessage parseFromJSONObject(JSONObject obj) {
            PushMessage result = null;
            if (obj != null) {
                try {
                    int type = obj.getInt("type");
                    long time = obj.getLong("time");
                    JSONObject pushObj = obj.optJSONObject("data");
                    Object data = null;
                    if (pushObj != null) {
                        if (type == MESSAGE_TYPE_NOTIFICATION) {
                            data = Notice.parseFromJSON(pushObj);
                        } else if (type == MESSAGE_TYPE_DYNAMIC_COMMENT) {
                            data = DynamicMessage.parseFromJSONObject(pushObj);
                        }
                    }
                    result = new PushMessage();
                    result.type = type;
                    result.time = time;
                    result.data = data;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }
    }

    public void addCallback(ReceivePushMessageCallback cb) {
        synchronized (mLock) {
            mCallbacks.add(cb);
        }
    }

    public void removeCallback(ReceivePushMessageCallback cb) {
        synchronized (mLock) {
            mCallbacks.remove(cb);
        }
    }

    public interface ReceivePushMessageCallback {
        void onReceivePushMessage(PushMessage message);
    }

    /**
     * Builds a notification with the app name as ticker and title, a fixed tips string as content,
     * default sound, vibration and lights, and auto-cancel. It is posted under the fixed id
     * Constant.NOTIFICATION_NEW_NOTIFICATION, so a newer post replaces the earlier one.
     */
    public void sendNotification(Notice notice) {
        Context ctx = DemoApplication.getInstance();
        NotificationManager mNotificationManager = null;
        PendingIntent mPendIntent = null;
        Notification mNotification = null;
        String mNotifyTitle = null;
        String mNotifyContent = null;
        if(mNotificationManager == null){
            mNotificationManager = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if(mNotification == null){
            mNotificationManager = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotification = new Notification();
            mNotification.icon = R.mipmap.ic_launcher;
            mNotification.tickerText = ctx.getString(R.string.app_name);
            mNotification.defaults = Notification.DEFAULT_ALL;
            mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        }
        if (TextUtils.isEmpty(mNotifyTitle)) {
            mNotifyTitle = ctx.getString(R.string.app_name);
        }
        if (mPendIntent == null) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName(ctx.getPackageName(), HomeActivity.class.getName());
            // Tapping the notification opens HomeActivity in a new task. The request code is a
            // random value from 0 to 9, and FLAG_UPDATE_CURRENT updates any existing PendingIntent
            // that has the same code.
            mPendIntent = PendingIntent.getActivity(ctx, new Random().nextInt(10), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        mNotification.when = System.currentTimeMillis();
        mNotifyContent = ctx.getString(R.string.tips_new_notification);
        mNotification.setLatestEventInfo(ctx, mNotifyTitle, mNotifyContent, mPendIntent);
        mNotificationManager.notify(Constant.NOTIFICATION_NEW_NOTIFICATION, mNotification);
    }

}
