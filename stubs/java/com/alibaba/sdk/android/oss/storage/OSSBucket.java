/*
 * Stand-in for the old Aliyun OSS Android SDK (see OSSServiceProvider): a bucket is the folder
 * <oss.root>/<bucket name>.
 */
package com.alibaba.sdk.android.oss.storage;

import java.io.File;

public class OSSBucket {

    final File folder;

    public OSSBucket(String bucketName) {
        String root = System.getProperty("oss.root", new File(System.getProperty("java.io.tmpdir"), "oss").getPath());
        folder = new File(root, bucketName);
    }
}
