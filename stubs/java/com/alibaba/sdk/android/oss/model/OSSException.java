/*
 * Stand-in for the old Aliyun OSS Android SDK (see OSSServiceProvider): a failed storage call.
 */
package com.alibaba.sdk.android.oss.model;

public class OSSException extends Exception {

    public OSSException(String message, Throwable cause) {
        super(message, cause);
    }
}
