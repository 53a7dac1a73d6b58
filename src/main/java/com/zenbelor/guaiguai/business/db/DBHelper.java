/*
 * Keeps one SQLiteOpenHelper for the whole app, created lazily from the Application. One table
 * holds raw push JSON tagged by type and time; the other maps each file of an upload task to its
 * uploaded key. Reads and writes open the database on demand, and ordering follows insertion, not
 * the stored time.
 */
package com.zenbelor.guaiguai.business.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenbelor.guaiguai.MainApplication;
import com.zenbelor.guaiguai.business.PushManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用的数据库：推送消息（原始JSON）和上传任务中各文件的上传结果
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "guaiguai.db";
    private static final int DB_VERSION = 1;

    private static final String TABLE_PUSH_MESSAGE = "push_message";
    private static final String TABLE_UPLOAD_FILE = "upload_file";

    /**
     * Bound to the Application that is present at the first call.
     */
    private static DBHelper mInstance;

    private DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized so that concurrent first calls still build only one helper.
     */
    public static synchronized DBHelper getInstance() {
        if (mInstance == null) {
            mInstance = new DBHelper(MainApplication.getInstance());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_PUSH_MESSAGE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " type INTEGER, time INTEGER, json TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_UPLOAD_FILE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " task_time INTEGER, file_path TEXT, object_key TEXT, UNIQUE (task_time, file_path))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 保存一条推送消息的原始JSON
     */
    public void insertPushMessage(PushManager.PushMessage message, String json) {
        ContentValues values = new ContentValues();
        values.put("type", message.type);
        values.put("time", message.time);
        values.put("json", json);
        getWritableDatabase().insert(TABLE_PUSH_MESSAGE, null, values);
    }

    /**
     * @return 该类型的全部推送JSON，按收到的先后排列
     */
    public List<String> getPushMessageByType(int type) {
        List<String> result = new ArrayList<String>();
        // Ordered by _id, i.e. arrival order. A message that carries an earlier time but was
        // stored later still comes after.
        Cursor cursor = getReadableDatabase().query(TABLE_PUSH_MESSAGE, new String[]{"json"}, "type = ?",
                new String[]{String.valueOf(type)}, null, null, "_id ASC");
        try {
            while (cursor.moveToNext()) {
                result.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * @return 该类型最后收到的推送JSON，没有时为null
     */
    public String getLastMessageByType(int type) {
        Cursor cursor = getReadableDatabase().query(TABLE_PUSH_MESSAGE, new String[]{"json"}, "type = ?",
                new String[]{String.valueOf(type)}, null, null, "_id DESC", "1");
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public void deletePushMessageByType(int type) {
        getWritableDatabase().delete(TABLE_PUSH_MESSAGE, "type = ?", new String[]{String.valueOf(type)});
    }

    /**
     * 记录上传任务中一个文件上传后的key
     */
    public void updateUploadFileInfo(long taskTime, String filePath, String objectKey) {
        ContentValues values = new ContentValues();
        values.put("task_time", taskTime);
        values.put("file_path", filePath);
        values.put("object_key", objectKey);
        // Together with the unique pair, REPLACE makes this an upsert. Calling again for the same
        // task and file deletes the old row and inserts the new key under a new _id.
        getWritableDatabase().insertWithOnConflict(TABLE_UPLOAD_FILE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
