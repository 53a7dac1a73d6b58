/*
 * Turns a picture file into an upload-sized JPEG. A bounds-only decode picks a power-of-two sample
 * size, then one Matrix scales and rotates the bitmap. The result is written under a name hashed
 * from the source path.
 */
package com.alibaba.wukong.demo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.zenbelor.guaiguai.config.Constant;
import com.zenbelor.guaiguai.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 生成上传用的缩略图
 */
public class ThumbnailUtil {

    private static final int JPEG_QUALITY = 80;

    /**
     * 把图片按EXIF方向转正，缩到长边不超过Constant.MAX_UPLOAD_PIC_SIZE，以JPEG存入Constant.APP_IMAGE_DIR
     *
     * @return 缩略图路径，图片无法读取时为空串
     */
    public static String compressAndRotateToThumbFile(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A missing or non-image file leaves these bounds unset.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return "";
        }
        int longSide = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        // Doubles the sample size only while the decoded long side would stay at or above the
        // limit. With a limit of 1000 and a 4000 side it goes 1, 2, 4 and stops, because 4000/8 =
        // 500.
        while (longSide / (options.inSampleSize * 2) >= Constant.MAX_UPLOAD_PIC_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return "";
        }

        Matrix matrix = new Matrix();
        // Capped at 1, so pictures smaller than the limit are never enlarged.
        float scale = Math.min(1f, (float) Constant.MAX_UPLOAD_PIC_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        matrix.postScale(scale, scale);
        // Applied after scaling; createBitmap sizes the result to the transformed bounds, so 90
        // and 270 swap width and height.
        matrix.postRotate(getOrientationDegrees(path));
        Bitmap thumb = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        // The same source path gives the same name, so a later call overwrites the earlier
        // thumbnail.
        File file = new File(Constant.APP_IMAGE_DIR, Utils.md5(path) + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            thumb.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return file.getAbsolutePath();
    }

    private static int getOrientationDegrees(String path) {
        try {
            // Other orientations, mirrored ones included, and an unreadable EXIF block all give 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
