/*
 * Stand-in for the old Aliyun OSS Android SDK (see OSSServiceProvider): reads the object back from
 * <bucket folder>/<key>.
 */
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class OSSFile {

    private final File file;

    public OSSFile(OSSBucket bucket, String key) {
        file = new File(bucket.folder, key);
    }

    public InputStream getObjectInputStream() throws OSSException {
        try {
            return new FileInputStream(file);
        } catch (IOException e) {
            throw new OSSException("no such object: " + file.getName(), e);
        }
    }
}
