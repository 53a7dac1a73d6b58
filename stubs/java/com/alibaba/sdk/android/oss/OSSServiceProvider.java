/*
 * Stand-in for the old Aliyun OSS Android SDK, which no registry serves. Objects are kept as
 * files, one per bucket and key, under the folder that the system property "oss.root" names
 * (default: <java.io.tmpdir>/oss). Only the members that the app calls are here.
 */
package com.alibaba.sdk.android.oss;

public class OSSServiceProvider {

    private static final OSSService SERVICE = new OSSService();

    public static OSSService getService() {
        return SERVICE;
    }
}
