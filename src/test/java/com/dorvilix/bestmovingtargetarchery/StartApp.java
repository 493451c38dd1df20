package com.dorvilix.bestmovingtargetarchery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowView;

/**
 * Starts the app under Robolectric as a launcher does and prints what the screen shows. Not a
 * test: its name keeps it out of `mvn test`; the README's start command names it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** The activity that the manifest's MAIN/LAUNCHER intent resolves to, started and resumed. */
    public static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        System.out.println("Started " + activity.getClass().getName() + ":");
        ShadowView.dump(activity.getWindow().getDecorView());
    }
}
