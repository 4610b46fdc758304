package com.obvilor.ssg4;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start, with Robolectric standing in for the phone: the host's part and no more. As
 * Android does at process start, it gives the process a default uncaught-exception handler that logs
 * the dying thread, and creates the manifest's content providers; then it resolves the
 * launcher activity from the manifest and takes it through create, start, resume, pause, stop and
 * destroy, with the app's log shown. Run it with: mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    /** Process start: Android's runtime handler for uncaught exceptions, then each content provider of the manifest, created and attached. */
    public static void startProcess() throws Exception {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> Log.e("AndroidRuntime", "FATAL EXCEPTION: " + thread.getName(), e));
        }
        Context app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    /** The process started, then the manifest's launcher activity built with intent, or the launch intent. */
    public static ActivityController<? extends Activity> launch(Intent intent) throws Exception {
        startProcess();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent != null) {
            launch.putExtras(intent);
        }
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch);
    }

    @Test
    public void start() throws Exception {
        launch(null).setup().pause().stop().destroy();
    }
}
