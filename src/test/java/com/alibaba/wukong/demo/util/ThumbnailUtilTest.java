/*
 * Checks thumbnails through the real decode, scale and rotate path, using pictures written by
 * AppTestSupport. Also checks the empty-string result for unreadable input.
 */
package com.alibaba.wukong.demo.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import com.zenbelor.guaiguai.AppTestSupport;
import com.zenbelor.guaiguai.config.Constant;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ThumbnailUtilTest extends AppTestSupport {

    private Bitmap thumbnail(File picture) {
        String path = ThumbnailUtil.compressAndRotateToThumbFile(app, picture.getPath());
        // Also fails on an empty path, since its parent would not match the image folder.
        assertEquals(Constant.APP_IMAGE_DIR, new File(path).getParent());
        return BitmapFactory.decodeFile(path);
    }

    @Test
    public void thumbnailsAreShrunkAndTurnedUpright() throws Exception {
        Bitmap big = thumbnail(picture("tall.jpg", 1500, 4000, 0));
        assertEquals(Constant.MAX_UPLOAD_PIC_SIZE, big.getHeight());
        // A 1500 x 4000 picture is scaled so that the 4000 side hits the limit, and the width
        // follows the same ratio.
        assertEquals(405, big.getWidth());

        Bitmap turned = thumbnail(picture("turned.jpg", 300, 200, ExifInterface.ORIENTATION_ROTATE_90));
        // A 300 x 200 picture tagged to rotate 90 comes out as 200 x 300.
        assertEquals(200, turned.getWidth());
        assertEquals(300, turned.getHeight());
    }

    @Test
    public void unreadablePicturesGiveNoThumbnail() throws Exception {
        File text = new File(app.getCacheDir(), "text.jpg");
        Files.write(text.toPath(), "not a picture".getBytes());
        assertEquals("", ThumbnailUtil.compressAndRotateToThumbFile(app, text.getPath()));
        // Both a text file named .jpg and a missing file fail the bounds decode.
        assertEquals("", ThumbnailUtil.compressAndRotateToThumbFile(app, new File(app.getCacheDir(), "none.jpg").getPath()));
    }
}
