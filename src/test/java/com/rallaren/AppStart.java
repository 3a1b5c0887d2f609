package com.rallaren;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app from its launcher under Robolectric, follows the screens it opens by itself,
 * prints what the last one shows and writes it to target/screen.png. Not part of the test run:
 * README, "Start".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Activity screen = JobSupport.open(launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name));
        while (true) {
            JobSupport.runFor(4000);
            Thread.sleep(3000);
            JobSupport.runFor(500);
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                break;
            }
            screen = JobSupport.open(next);
        }
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : JobSupport.texts(screen)) {
            System.out.println("  " + text);
        }
        JobSupport.screenshot(screen, "target/screen.png");
        System.out.println("Screenshot: target/screen.png");
    }
}
