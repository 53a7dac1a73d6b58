/*
 * Uploads a local image file to the shared OSS bucket and fetches stored objects back, either as a
 * stream from the bucket or over HTTP through the CDN prefix. The two upload methods read the
 * whole file into memory, store it as image/jpeg under a key built from the user id and current
 * time, and start a background upload. The outcome reaches the caller through UploadFileCallback:
 * later from the SDK callback, or at once with an empty key when the file is missing or reading
 * fails. savePic turns a key into a URL through getDownloadUrl, downloads it and writes a
 * timestamped file.
 */
package com.zenbelor.guaiguai.business.upload;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.zenbelor.guaiguai.business.AccountManager;
import com.zenbelor.guaiguai.config.Constant;
import com.zenbelor.guaiguai.utils.FileUtils;
import com.zenbelor.guaiguai.utils.HttpUtils;
import com.zenbelor.guaiguai.utils.LogUtils;
import com.zenbelor.guaiguai.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class UploadUtils {

	/**
	 * Created once when the class loads and shared by every instance and call, so the bucket name
	 * comes from Constant.OSS_BUCKET at that moment.
	 */
	private static OSSService ossService = OSSServiceProvider.getService();
	private static OSSBucket bucket = ossService.getOssBucket(Constant.OSS_BUCKET);
	public void uploadFileByData(final String filePath, final UploadFileCallback callback
			) {
		try {
		    // The key depends only on the user id and the millisecond clock, hashed and given a
		    // .jpg suffix whatever the file really contains.
		    String key = Utils.md5(AccountManager.getUserId() + "_" + System.currentTimeMillis()) + ".jpg";
			final OSSData data = ossService.getOssData(bucket, key);
			File file = new File(filePath);
			if (file.exists()) {
				FileInputStream in = new FileInputStream(file);
				// The file is copied in 10240-byte chunks until read returns a non-positive count,
				// so the whole file is held in memory before uploading.
				byte[] bytes = new byte[10240];
		        ByteArrayOutputStream bos = new ByteArrayOutputStream();
		        int n = 0;
		        while ((n = in.read(bytes)) > 0) {
		            bos.write(bytes, 0, n);
		        }
		        bos.flush();
		        in.close();
		        byte[] ret = bos.toByteArray();
				// The content type is always image/jpeg.
				data.setData(ret, "image/jpeg");
				data.uploadInBackground(new SaveCallback() {
					public void onSuccess(String objectKey) {
						if (callback != null)
						callback.callback(objectKey, true);
					}
					public void onProgress(String objectKey, int byteCount,
							int totalSize) {
					}
					@Override
					public void onFailure(String objectKey, OSSException ossException) {
						// On failure the callback receives the object key with false, after the
						// log line and the stack trace when an exception is given.
						LogUtils.log(".........upload:fail");
						if (callback != null) {
							if (ossException != null) {
								ossException.printStackTrace();
							}
							callback.callback(objectKey, false);
						}
					}
				});
			} else {
				// A missing file is reported synchronously with an empty key, before any upload
				// starts.
				if (callback != null) {
					callback.callback("", false);
				}
			}
		} catch (Exception e) {
			// Any exception, including a read error, is reported as an empty key with false;
			// unlike uploadFile, nothing is printed here.
			if (callback != null) {
				callback.callback("", false);
			}
		}

	}
	
	/**
	 * Behaves like uploadFileByData, except that the key and OSSData are created outside the try,
	 * so an exception there reaches the caller instead of the callback, and caught exceptions
	 * print their stack trace.
	 */
	public void uploadFile(final String filePath, final UploadFileCallback callback
			) {

	    String key = Utils.md5(AccountManager.getUserId() + "_" + System.currentTimeMillis()) + ".jpg";
		final OSSData data = ossService.getOssData(bucket, key);
		try {
			File file = new File(filePath);
			if (file.exists()) {
				FileInputStream in = new FileInputStream(file);
				byte[] bytes = new byte[10240];
		        ByteArrayOutputStream bos = new ByteArrayOutputStream();
		        int n = 0;
		        while ((n = in.read(bytes)) > 0) {
		            bos.write(bytes, 0, n);
		        }
		        bos.flush();
		        in.close();
		        byte[] ret = bos.toByteArray();
				data.setData(ret, "image/jpeg");
				data.uploadInBackground(new SaveCallback() {
					public void onSuccess(String objectKey) {
						if (callback != null)
						callback.callback(objectKey, true);
					}
					public void onProgress(String objectKey, int byteCount,
							int totalSize) {
					}
					@Override
					public void onFailure(String objectKey, OSSException ossException) {
						LogUtils.log(".........upload:fail");
						if (callback != null) {
							if (ossException != null) {
								ossException.printStackTrace();
							}
							callback.callback(objectKey, false);
						}
					}
				});
			} else {
				if (callback != null) {
					callback.callback("", false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) {
				callback.callback("", false);
			}
		}
	}
	
	/**
	 * Returns null when the SDK throws OSSException; otherwise the caller owns the returned stream
	 * and must close it.
	 */
	public InputStream downloadFile(final String fileName) {
		OSSFile file = ossService.getOssFile(bucket, fileName);
		InputStream in = null;
		try {
			in = file.getObjectInputStream();
		} catch (OSSException e) {
			e.printStackTrace();
		}
		return in;
	}
	
	public interface UploadFileCallback {
		void callback(String key, boolean success);
	}
	
	/**
	 * Null or empty input is returned unchanged; otherwise the CDN prefix is prepended, e.g.
	 * "abc.jpg" becomes OSS_IMAGE_CDN + "abc.jpg".
	 */
	public static String getDownloadUrl(String file) {
		if (!TextUtils.isEmpty(file)) {
			file = Constant.OSS_IMAGE_CDN + file;
		}
		return file;
	}
	
	/**
	 * Blocks on an HTTP fetch; returns an empty path unless the status is 200, in which case the
	 * data is written to savePath + "/" + millis + ".jpg" and that path is passed to
	 * Utils.updateSystemAlbumn.
	 */
	public static String savePic(String key, String savePath) {
		String path = "";
		key = getDownloadUrl(key);
		HttpUtils.HttpResponse response = HttpUtils.getByteData(key);
        if (response.mStatus == Constant.HTTP_OK) {
        	path = savePath + "/" + System.currentTimeMillis() + ".jpg";
        	FileUtils.writeFile(path, response.mData);
        	Utils.updateSystemAlbumn(path);
        }
		return path;
	}
	
}
