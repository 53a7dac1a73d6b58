/*
 * Base class for Robolectric tests. The constructor makes sure one StandInServer runs for the
 * whole JVM and empties what it recorded. An @After hook closes the database and nulls the app's
 * static singletons and cached upload token by reflection. Helpers write sign-in state and build
 * JPEG pictures with a chosen size and EXIF orientation.
 */
package com.zenbelor.guaiguai;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;

import com.zenbelor.guaiguai.business.AccountManager;
import com.zenbelor.guaiguai.business.PushManager;
import com.zenbelor.guaiguai.business.db.DBHelper;
import com.zenbelor.guaiguai.business.upload.UploadManager;
import com.zenbelor.guaiguai.config.Constant;
import com.zenbelor.guaiguai.stub.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each test runs behind the app's start: Robolectric builds the Application from the manifest.
 * The stand-in server answers at the port that surefire's http.proxyPort names. Robolectric makes
 * a new Application for every test while the app's static singletons live on, so they are
 * dropped after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    private static StandInServer server;

    protected MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();

    protected AppTestSupport() {
        // JUnit builds a new instance for every test, so the server is made only once, under the
        // class lock.
        synchronized (AppTestSupport.class) {
            if (server == null) {
                try {
                    server = new StandInServer(Integer.getInteger("http.proxyPort"));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        // Cleared for every test, so the server's recorded lists hold only this test's posts and
        // tokens.
        StandInServer.posts.clear();
        StandInServer.tokens.clear();
    }

    @After
    public void dropSingletons() throws Exception {
        // Closed before the instance is nulled, so its connection does not outlive this test's
        // Application.
        DBHelper.getInstance().close();
        for (Class<?> type : new Class<?>[]{PushManager.class, UploadManager.class, DBHelper.class}) {
            setStatic(type, "mInstance", null);
        }
        // Nulling the token alone forces the next getOSSToken to fetch, whatever mOSSTokenTime
        // holds.
        setStatic(BaseService.class, "mOSSToken", null);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Stores a signed-in user's state, as sign-in would. */
    protected void signIn(String token, long userId) {
        app.getSharedPreferences(Constant.SP_USER_INFO, Context.MODE_PRIVATE).edit()
                .putString(AccountManager.KEY_TOKEN, token).putLong(AccountManager.KEY_USER_ID, userId).commit();
    }

    /** Writes a JPEG picture of the given size, with an EXIF orientation unless it is 0. */
    protected File picture(String name, int width, int height, int orientation) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // EXIF is written after the JPEG exists, because saveAttributes rewrites that file.
        if (orientation != 0) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
        return file;
    }
}
