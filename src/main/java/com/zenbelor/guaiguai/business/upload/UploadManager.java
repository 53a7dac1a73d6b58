/*
 * Queues posts that carry images and uploads them on a single background worker thread. addTask
 * and resend put a task into taskList and call startNextTask, which starts a worker only when none
 * is running. The worker keeps taking the first READY task and running doTask until no READY task
 * is left. doTask uploads each remaining file, waiting on uploadFileLock for each result, then
 * publishes the text with every object key as either a dynamic or a notice. Every state change is
 * passed to the registered callbacks, and a finished task is removed from the queue.
 */
package com.zenbelor.guaiguai.business.upload;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.wukong.demo.util.ThumbnailUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenbelor.guaiguai.BaseService;
import com.zenbelor.guaiguai.MainApplication;
import com.zenbelor.guaiguai.business.AccountManager;
import com.zenbelor.guaiguai.business.DataManager;
import com.zenbelor.guaiguai.business.db.DBHelper;
import com.zenbelor.guaiguai.business.model.DataResult;
import com.zenbelor.guaiguai.config.Constant;
import com.zenbelor.guaiguai.utils.UmengStatisticUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class UploadManager {
    /**
     * Task states: READY waits for the worker, UPLOADING is in progress, FAIL and CANCELED stop
     * the task, and FINISH removes it from the queue.
     */
    public static final int STATUS_READY  = 0;   //初始化状态
    public static final int STATUS_UPLOADING  = 1;//上传中
    public final static int STATUS_FAIL = 2;      //失败
    public final static int STATUS_FINISH = 3;    //完成
    public final static int STATUS_CANCELED = 4;    //取消


    public static final String bucketName = "upload";
    public static final String domain = "upload.qiniucdn.com";

    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile UploadManager mInstance;
    /**
     * Guards taskList and mUploadThread; the worker and the public queue methods all take it.
     */
    private Object mLock = new Object();
    private boolean mIsUploading;

    /**
     * Used under mLock in addTask, resend, cancel, removeTask, next, pop and getNextTask.
     */
    private ArrayList<UploadTask> taskList = new ArrayList<>();    //上传任务列表
    /**
     * Adding, removing and iterating all hold this Vector's own monitor, so the callback list
     * cannot change in the middle of a notification loop run from another thread.
     */
    private Vector<UploadCallback> mCallbacks = new Vector<UploadCallback>();
    /**
     * The running worker, or null when there is none. It is set in startNextTask and cleared by
     * the worker, both under mLock.
     */
    private UploadThread mUploadThread;


    /**
     * A queue entry. Its creation time in milliseconds serves as its key: resend, cancel and
     * removeTask find a queued task by an equal time, so tasks need distinct times to be told
     * apart. state starts at 0, which is STATUS_READY, so a new task is picked up by the worker.
     */
    public static class UploadTask {
        public long time;
        public UploadRecordItem uploadInfo;//上传的动态
        public int state;
        /**
         * doTask compares this with Constant.PUBLISH_TYP_DYNAMIC; any other value publishes a
         * notice.
         */
        public int type;  //1:动态，2:通知

        public UploadTask(UploadRecordItem uploadInfo) {
            this.uploadInfo = uploadInfo;
            this.time = System.currentTimeMillis();
        }
    }

    /**
     * Resets a task to READY and ensures a worker runs. If a queued task has the same time, that
     * queued object is reset instead of the argument. Otherwise the argument is reset and
     * appended. For example, a failed task that is still queued becomes READY again, while a task
     * that cancel has removed is added anew at the end.
     */
    public void resend(UploadTask task) {
        synchronized (mLock) {
            int i;
            int size = taskList.size();
            for (i = 0; i < size; i++) {
                UploadTask task1 = taskList.get(i);
                if (task1.time == task.time) {
                    break;
                }
            }
            // i is below size only when the loop broke on a match.
            if (i < size) {
                taskList.get(i).state = STATUS_READY;
            } else {
                task.state = STATUS_READY;
                taskList.add(task);
            }
        }

        startNextTask();
    }

    /**
     * Removes the queued task with the same time, marks the argument CANCELED and tells the
     * callbacks, all while mLock is held. If the argument is the very object the worker is
     * running, doTask sees CANCELED once the current file finishes and returns without publishing.
     */
    public void cancel(UploadTask task) {
        synchronized (mLock) {
            int size = taskList.size();
            for (int i = 0; i < size; i++) {
                if (taskList.get(i).time == task.time) {
                    taskList.remove(i);
                    break;
                }
            }

            task.state = STATUS_CANCELED;
            onUploadStatusChange(task);
        }

        startNextTask();
    }


    /**
     * Lazily creates the shared instance. The second null check, made inside the class lock, stops
     * two threads that both saw null from each creating one.
     */
    public static UploadManager getInstance() {
        if (mInstance == null) {
            synchronized (UploadManager.class) {
                if (mInstance == null) {
                    mInstance = new UploadManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Null is ignored. The same callback added twice is stored twice and so is called twice on
     * each change.
     */
    public void addCallback(UploadCallback callback) {
        if (callback != null) {
            synchronized (mCallbacks) {
                mCallbacks.add(callback);
            }
        }
    }

    public void removeCallback(UploadCallback callback) {
        if (callback != null) {
            synchronized (mCallbacks) {
                mCallbacks.remove(callback);
            }
        }
    }

    /**
     * Runs on whichever thread changes the state: the worker during doTask, or the caller's thread
     * for cancel.
     */
    public interface UploadCallback {

        //状态变化了,添加或者取消了也都会回调这里
        public void onStatusChange(UploadTask task);

    }

    public UploadManager() {
        super();
    }

    /**
     * Appends without looking for a task with the same time, then ensures a worker is running.
     */
    public void addTask(UploadTask task) {
        synchronized (mLock) {
            taskList.add(task);
        }

        startNextTask();
    }

    /**
     * Removes the first queued task with a matching time; it neither notifies callbacks nor starts
     * a worker.
     */
    public void removeTask(UploadTask task){
        synchronized (mLock) {
            int size = taskList.size();
            for (int i = 0; i < size; i++) {
                UploadTask task1 = taskList.get(i);
                if (task1.time == task.time) {
                    taskList.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Returns the head of the queue without removing it, or null when the queue is empty.
     */
    private UploadTask next() {
        UploadTask info = null;
        synchronized (mLock) {
            int size = taskList.size();
            if (size > 0) {
                info = taskList.get(0);
            }
        }
        return info;
    }

    /**
     * Removes and returns the head of the queue, or null when the queue is empty.
     */
    private UploadTask pop() {
        UploadTask info = null;
        synchronized (mLock) {
            int size = taskList.size();
            if (size > 0) {
                info = taskList.get(0);
                taskList.remove(0);
            }
        }
        return info;
    }

    /**
     * Returns the first READY task in queue order, or null. FAIL and UPLOADING tasks are passed
     * over but stay queued. mLock is reentrant, so the worker can call this while it already holds
     * the lock.
     */
    public UploadTask getNextTask() {
        UploadTask task = null;
        synchronized (mLock) {
            for (int i = 0; i < taskList.size(); i++) {
                UploadTask task1 = taskList.get(i);
                if (task1.state == STATUS_READY) {
                    task = task1;
                    break;
                }
            }
        }
        return task;
    }

    /**
     * Unpacks a message whose obj is a map with "task", "uri" and "token" entries and passes them
     * to doUpload. The no-argument Handler constructor binds it to the looper of the thread that
     * creates this manager.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
            UploadTask task = (UploadTask) map.get("task");
            Uri fileUri = (Uri) map.get("uri");
            String key = (String) map.get("token") ;
            doUpload(task, fileUri, key);
        };
    };

    /**
     * A FINISH task is first removed from the queue by its time, then every callback is told. Any
     * other state leaves the task queued, so a FAIL task can later be resent.
     */
    public void onUploadStatusChange(UploadTask task) {
        if (task.state == STATUS_FINISH) {
            removeTask(task);
        }

        synchronized (mCallbacks) {
            for (int i = 0; i < mCallbacks.size(); i++) {
                UploadCallback callback = mCallbacks.get(i);
                callback.onStatusChange(task);
            }
        }
    }

    /**
     * Starts a worker only if none is active. The worker clears this field itself, under mLock,
     * once no READY task remains.
     */
    private void startNextTask() {
        synchronized (mLock) {
            if (mUploadThread == null) {
                mUploadThread = new UploadThread();
                mUploadThread.start();
            }
        }
    }


    /**
     * Runs the next READY task outside mLock, so addTask, cancel and resend can proceed while an
     * upload is in progress.
     */
    class UploadThread extends Thread {

        @Override
        public void run() {

                while (true) {
                    UploadTask task;
                    synchronized (mLock) {
                        task = getNextTask();    //取下一个待上传的任务
                        // The empty check and the clearing of mUploadThread happen in one locked
                        // block. A task added after this point sees null and starts a new worker,
                        // and a task added before it is found by this loop.
                        if (task == null) {    //没有待上传任务就退出线程
                            mUploadThread = null;
                            break;
                        }
                    }
                    // For a task with uploadInfo, doTask sets UPLOADING before doing anything
                    // else, so the next pass moves on to another READY task.
                    doTask(task);
                }

        }
        public void upload(UploadTask task) {
        }
    }

    /**
     * True whenever the queue holds any task, whatever that task's state.
     */
    private boolean isUploading(){
        return taskList.size() > 0;
    }

    private void doUpload(UploadTask uploadTask, Uri fileUri, String key){

    }

    /**
     * Monitor shared by the worker and each upload callback: the worker waits on it and the
     * callback notifies it.
     */
    private Object uploadFileLock = new Object();

    /**
     * Result of the latest file upload. The callback writes it and the worker reads it after wait
     * returns; the handoff on uploadFileLock orders the write before the read.
     */
    boolean isUploadSuccess = false;
    /**
     * Uploads each file not yet sent, in order, starting at uploadedFileCount, then publishes
     * once every file is sent. Stops at the first failed file or at a cancel.
     */
    public void doTask(UploadTask task) {
        if (task == null || task.uploadInfo == null) { // 异常判空
            return;
        }

        UploadRecordItem recordItem = task.uploadInfo; // 获取上传的动态
        // Set before the one-second pause so callbacks can show progress at once.
        task.state = STATUS_UPLOADING; // 置为上传中状态

        onUploadStatusChange(task); // 回调数据

        try {
            Thread.sleep(1000); // 先等待一秒
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Example: with 3 files and uploadedFileCount 1 left from an earlier failed run, the loop
        // sends only the files at index 1 and 2.
        int uploadedFileCount = recordItem.uploadedFileCount; // 已经上传的文件数（已上传的文件不再上传）
        int fileSize = recordItem.uploadFileList.size(); // 这条动态配图数目
        int index = uploadedFileCount;

        // Called before any file is sent; its return value is not used here.
        BaseService.getOSSToken(); // 获取OSS上传令牌

        System.gc();
        ImageLoader.getInstance().clearMemoryCache(); // 清除Bitmap占用的空间
        // With no files, or all of them already uploaded, this loop does not run and the task
        // goes straight to publishing.
        for (; index < fileSize; ++index) { // 上传图片

            // wait() releases uploadFileLock so the upload callback can take it and notify; the
            // worker waits only until the callback has run, which may be at once on this thread.
            synchronized (uploadFileLock) { // UploadFileItem锁
                final UploadRecordItem.UploadFileItem fileInfo = recordItem.uploadFileList.get(index); // 获取第index个图片对象

                final String filePath = fileInfo.filePath; // 获取图片路径
                File file = new File(filePath);
                // A missing local file fails the task at this index. uploadedFileCount does not
                // advance, so a resend retries from this same file.
                if (file.exists()) { // 判断文件是否存在？

                    // The compressed thumbnail is uploaded, not the original file; an empty or
                    // null path counts as a failed file.
                    String thumbPath = ThumbnailUtil.compressAndRotateToThumbFile(MainApplication.getInstance(), filePath);  // 压缩配图
                    if (TextUtils.isEmpty(thumbPath)) {
                        isUploadSuccess = false;
                    } else {
                        UploadUtils uploadUtils = new UploadUtils();
                        // A one-element array lets the anonymous callback set a flag the worker
                        // can read. The flag is checked under uploadFileLock, so a callback that
                        // finishes before wait is reached, on this thread or another, is not
                        // missed.
                        final boolean[] called = {false};
                        uploadUtils.uploadFile(thumbPath, new UploadUtils.UploadFileCallback() {
                            @Override
                            public void callback(String objectKey, boolean isSuccess) {
                                if(isSuccess) {
                                    isUploadSuccess = true;
                                    fileInfo.objectId = objectKey; // 设置图片object中图片的key
                                    // Advanced only on success, so a resend starts after the last
                                    // file that was sent. The key is also passed to DBHelper
                                    // together with the task time and file path.
                                    task.uploadInfo.uploadedFileCount++; // 已经上传的文件数目
                                    DBHelper.getInstance().updateUploadFileInfo(task.time, filePath, objectKey);
                                }else{
                                    isUploadSuccess = false;
                                }
                                synchronized (uploadFileLock) { // 同步代码块
                                    called[0] = true;
                                    uploadFileLock.notify(); // 唤醒等待上传结果的上传线程
                                }
                            }
                        });
                        try {
                            // Looping on the flag, rather than calling wait once, also covers a
                            // wakeup that comes without a notify.
                            while (!called[0]) { // 失败时回调可能已在本线程里完成
                                uploadFileLock.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    isUploadSuccess = false;
                }
            }

            // Checked after each file, outside the lock. The cancel is reported once more and
            // nothing is published.
            if (task.state == STATUS_CANCELED) {
                onUploadStatusChange(task);
                return;
            }

            if(!isUploadSuccess){
                task.state = STATUS_FAIL;
                onUploadStatusChange(task);
                UmengStatisticUtils.recordEventPublishDynamicWithPicFail();
                return;
            }

            // Between files the callbacks get a progress notice: with 3 files, after index 0 and
            // index 1. After the last file the publish step reports instead.
            if(index < fileSize - 1){
                onUploadStatusChange(task);
            }
        }

        // A cancel is also seen here, so a task with no file left to send is not published.
        if (task.state == STATUS_CANCELED) {
            onUploadStatusChange(task);
            return;
        }

        // Publish once every file is sent. Object keys are gathered for every file in list
        // order, including ones uploaded in earlier runs.
        String token = AccountManager.getToken();
        String content = recordItem.content;
        List<String> objectKeys = new ArrayList<String>();
        List<Long> classIDList = new ArrayList<Long>();
        for(final UploadRecordItem.UploadFileItem fileItem : recordItem.uploadFileList){
            objectKeys.add(fileItem.objectId);
        }
        classIDList.addAll(recordItem.classIdList);
        DataResult dataResult;

        // PUBLISH_TYP_DYNAMIC publishes a dynamic post; any other type publishes a notice.
        if(task.type == Constant.PUBLISH_TYP_DYNAMIC){
            dataResult = DataManager.publishDynamic(token, content, objectKeys, classIDList, recordItem.classType);
        }else{
            dataResult = DataManager.publishNotice(token, content, objectKeys, classIDList, recordItem.classType);
        }

        // Only status 100 counts as published; any other status, or no answer, fails the task,
        // which stays queued so that resend publishes it again.
        if(dataResult.mStatus == Constant.CODE_SERVER_OK){ // 发布成功
            // FINISH makes onUploadStatusChange drop the task from the queue.
            task.state = STATUS_FINISH;
        }else{
            task.state = STATUS_FAIL;
        }
        onUploadStatusChange(task);

    }
}
