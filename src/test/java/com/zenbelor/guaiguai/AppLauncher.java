/*
 * Resolves the launcher activity through the package manager instead of naming it, so changing the
 * manifest's launcher needs no edit here. The printed line reports the app name, the version and
 * whether that activity stayed resumed.
 */
package com.zenbelor.guaiguai;

import android.app.Activity;
import android.content.Intent;

import com.zenbelor.guaiguai.config.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric, its host here: the Application from the manifest, then the
 * manifest's launcher activity brought to resumed. Not part of the test suite; run it with
 * mvn -B test -Dtest=AppLauncher (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, resume and the matching steps, so the activity's own lifecycle
        // code runs here.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("app started: " + app.getString(R.string.app_name) + " " + Constant.version
                + ", showing " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : " (resumed)"));
    }
}
