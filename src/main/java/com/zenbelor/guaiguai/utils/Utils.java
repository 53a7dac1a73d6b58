/*
 * Small helpers that either reach the app through MainApplication.getInstance or act on a Handler;
 * none of them keeps state.
 */
package com.zenbelor.guaiguai.utils;

import android.media.MediaScannerConnection;
import android.os.Handler;

import com.zenbelor.guaiguai.MainApplication;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

    /**
     * 向handler发送一条消息，handler为null时不发送
     */
    public static void sendMessage(Handler handler, int what, Object obj) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, obj));
        }
    }

    public static String getPackageName() {
        return MainApplication.getInstance().getPackageName();
    }

    /**
     * @return 字符串UTF-8字节的MD5，小写十六进制
     */
    public static String md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Java formats a negative byte as its unsigned value, so 0xFF gives "ff" and 0x0A
                // gives "0a". The 16 digest bytes make 32 characters.
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 通知媒体库扫描新保存的图片，使其出现在系统相册中
     */
    public static void updateSystemAlbumn(String path) {
        // Scanning is asynchronous; no MIME types or completion callback are given.
        MediaScannerConnection.scanFile(MainApplication.getInstance(), new String[]{path}, null, null);
    }
}
