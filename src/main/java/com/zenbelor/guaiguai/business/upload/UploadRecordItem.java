/*
 * One pending publication: its text, the target classes and a list of files. Each file pairs a
 * local path with the server object key it gets once uploaded. uploadedFileCount tells the
 * uploader how many leading files have already been sent.
 */
package com.zenbelor.guaiguai.business.upload;

import com.zenbelor.guaiguai.business.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class UploadRecordItem extends BaseModel {

    public static final int TYPE_SOUND = 1; // 上传语音
    public static final int OPT_VERIFY = 0;
    public static final int TYPE_TOPIC = 2;

    public static final int OPT_SOUND = 2; // 上传语音
    public static final int OPT_TOPIC = 3; // 设置量化话题

    public long id;
    public String content;
    public long createTime; // 创建时间
    public long userId;
    public List<Long> classIdList;

    public int status;
    public int classType;
    /**
     * Index of the first file still to send. UploadManager.doTask starts there and raises it by
     * one after each successful upload.
     */
    public int uploadedFileCount;
    //一个上传记录中的文件list
    public List<UploadFileItem> uploadFileList = new ArrayList<UploadFileItem>();   //上传文件信息列表

    // 上传文件信息静态类
    public static class UploadFileItem {
        public UploadFileItem(String filePath, String objectId){
            this.filePath = filePath;
            this.objectId = objectId;
        }
        public String filePath;
        /**
         * Object key set by the upload callback; publishing sends the keys of every file in list
         * order.
         */
        public String objectId;
    }

    private static final long serialVersionUID = 1987454715491651737L;

}
