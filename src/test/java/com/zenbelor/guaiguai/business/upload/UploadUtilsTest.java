package com.zenbelor.guaiguai.business.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenbelor.guaiguai.AppTestSupport;
import com.zenbelor.guaiguai.config.Constant;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaScannerConnection;

public class UploadUtilsTest extends AppTestSupport {

    private final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();
    /**
     * Called with the object key and the outcome; a failure is expected to come with an empty key.
     */
    private final UploadUtils.UploadFileCallback callback = (key, success) -> results.add(key + ":" + success);

    /** Waits for the upload's callback and gives back the key of a stored object. */
    private String uploaded() throws Exception {
        String result = results.poll(10, TimeUnit.SECONDS);
        // A stored key is 32 lowercase hex characters plus .jpg, and the upload must have
        // succeeded.
        assertTrue(result, result.matches("[0-9a-f]{32}\\.jpg:true"));
        return result.substring(0, result.indexOf(':'));
    }

    @Test
    public void filesAreStoredReadBackAndSavedToTheAlbum() throws Exception {
        signIn("user-token", 7);
        File picture = picture("u.jpg", 20, 10, 0);
        byte[] bytes = Files.readAllBytes(picture.toPath());
        UploadUtils utils = new UploadUtils();

        utils.uploadFile(picture.getPath(), callback);
        String key = uploaded();
        // The object reads back byte for byte, so the upload sends the file unchanged.
        assertArrayEquals(bytes, utils.downloadFile(key).readAllBytes());
        Thread.sleep(2); // keys are made from the upload's millisecond
        // The by-data upload must make a new key and store the same bytes.
        utils.uploadFileByData(picture.getPath(), callback);
        String other = uploaded();
        assertNotEquals(key, other);
        assertArrayEquals(bytes, utils.downloadFile(other).readAllBytes());
        // An unknown key gives null rather than an exception.
        assertNull(utils.downloadFile("unknown.jpg"));

        long before = System.currentTimeMillis();
        // savePic names the copy after the current millisecond, which the next lines bound between
        // the two clock reads.
        String path = UploadUtils.savePic(key, Constant.APP_PHOTO_DIR);
        String name = new File(path).getName();
        assertEquals(Constant.APP_PHOTO_DIR, new File(path).getParent());
        long millis = Long.parseLong(name.substring(0, name.length() - ".jpg".length()));
        assertTrue(millis >= before && millis <= System.currentTimeMillis());
        assertArrayEquals(bytes, Files.readAllBytes(new File(path).toPath()));
        // The copy is also handed to the media scanner, whose Robolectric shadow records the path.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        // An unknown key gives an empty path.
        assertEquals("", UploadUtils.savePic("unknown.jpg", Constant.APP_PHOTO_DIR));
    }

    @Test
    public void missingOrUnreadableFilesFailAtOnce() {
        // A folder named like a picture: it exists but cannot be read as a file.
        File folder = new File(app.getCacheDir(), "folder.jpg");
        folder.mkdirs();
        for (String path : new String[]{new File(app.getCacheDir(), "none.jpg").getPath(), folder.getPath()}) {
            new UploadUtils().uploadFile(path, callback);
            new UploadUtils().uploadFileByData(path, callback);
            // poll does not wait, so both failures must be reported before the calls return, each
            // as an empty key with false.
            assertEquals(path, ":false", results.poll());
            assertEquals(path, ":false", results.poll());
        }
    }
}
