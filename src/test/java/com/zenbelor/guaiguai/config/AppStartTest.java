/*
 * Checks what starting the app leaves behind: Constant filled with version, device and package
 * values, its three folders created, and HomeActivity as the launcher activity that starts without
 * finishing. A second test reruns Constant.init without external storage. A third checks how
 * getRelationshipText maps a user type and relationship number to text.
 */
package com.zenbelor.guaiguai.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Build;

import com.zenbelor.guaiguai.AppTestSupport;
import com.zenbelor.guaiguai.R;
import com.zenbelor.guaiguai.ui.HomeActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

public class AppStartTest extends AppTestSupport {

    @Test
    public void appStartsFillsConstantsAndShowsHome() {
        assertEquals("1.0", Constant.version);
        assertEquals(1, Constant.versionCode);
        assertEquals("official", Constant.channel);
        assertEquals(Build.MODEL, Constant.device);
        assertEquals("android_" + Build.VERSION.RELEASE, Constant.platform);
        assertFalse(Constant.phonecode.isEmpty());
        assertEquals(app.getPackageName(), Constant.PACKAGE_NAME);
        // All three folders must exist as directories after start.
        for (String dir : new String[]{Constant.APP_FILE_ROOT, Constant.APP_IMAGE_DIR, Constant.APP_PHOTO_DIR}) {
            assertTrue(dir, new File(dir).isDirectory());
        }

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        // setup() drives the activity through create, start and resume.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        assertFalse(home.isFinishing());
    }

    @Test
    public void startWithoutExternalStorageLeavesTheFoldersUnset() {
        ShadowEnvironment.setExternalStorageState("unknown"); // getExternalFilesDir gives null
        // init can run again, and it overwrites the folder values from the first start.
        Constant.init();
        assertEquals("", Constant.APP_FILE_ROOT);
        assertEquals("", Constant.APP_IMAGE_DIR);
        assertEquals("", Constant.APP_PHOTO_DIR);
    }

    @Test
    public void relationshipTexts() {
        String[] family = app.getResources().getStringArray(R.array.relationship_list);
        // The relationship array has one entry per possible parent, MAX_PARENT_COUNT in all.
        assertEquals(Constant.MAX_PARENT_COUNT, family.length);
        // Teachers and principals get a fixed text whatever the number.
        assertEquals("老师", Constant.getRelationshipText(Constant.USERTYPE_TEACHER, 3));
        assertEquals("园长", Constant.getRelationshipText(Constant.USERTYPE_PRINCIPAL, 0));
        for (int n = 1; n <= family.length; n++) {
            // Parent relationship n, counted from 1, picks array entry n - 1.
            assertEquals(family[n - 1], Constant.getRelationshipText(Constant.USERTYPE_PARENT, n));
        }
        // Number 0 gives the generic parent text, and a number past the array gives an empty
        // string.
        assertEquals("家长", Constant.getRelationshipText(Constant.USERTYPE_PARENT, 0));
        assertEquals("", Constant.getRelationshipText(Constant.USERTYPE_PARENT, family.length + 1));
        // The secretary type has no text.
        assertEquals("", Constant.getRelationshipText(Constant.USERTYPE_SECRETARY, 1));
    }
}
