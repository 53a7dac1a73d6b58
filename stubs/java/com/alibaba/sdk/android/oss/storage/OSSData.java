/*
 * Stand-in for the old Aliyun OSS Android SDK (see OSSServiceProvider): uploads the bytes as the
 * file <bucket folder>/<key>, from a thread of its own, as the SDK calls back from its own thread.
 */
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class OSSData {

    private final OSSBucket bucket;
    private final String key;
    private byte[] data;

    public OSSData(OSSBucket bucket, String key) {
        this.bucket = bucket;
        this.key = key;
    }

    /**
     * contentType is ignored here, whereas the SDK keeps it as the object's content type on
     * upload.
     */
    public void setData(byte[] data, String contentType) {
        this.data = data;
    }

    public void uploadInBackground(final SaveCallback callback) {
        new Thread("oss-upload") {
            @Override
            public void run() {
                try {
                    bucket.folder.mkdirs();
                    Files.write(new File(bucket.folder, key).toPath(), data);
                    callback.onSuccess(key);
                } catch (IOException | RuntimeException e) {
                    callback.onFailure(key, new OSSException("upload failed: " + key, e));
                }
            }
        }.start();
    }
}
