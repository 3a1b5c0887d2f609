/*
 * Checks where the splash screen leads after its three-second delay. With no stored latitude it
 * opens the location choice, and once a latitude is stored it goes straight to the home.
 * afterSplash builds a fresh splash each time and returns the class name of the next activity the
 * splash started.
 */
package com.rallaren.theskart.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.rallaren.JobSupport;
import com.rallaren.theskart.MainActivityRecide;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivitySplashTest {

    private String afterSplash() {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        JobSupport.runFor(3000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void splashLeadsToLocationChoiceThenStraightHome() {
        assertEquals(Activitysearch.class.getName(), afterSplash());

        new ProfileSessionManager(org.robolectric.RuntimeEnvironment.getApplication()).SetSharedPreferences("selectectedlat", "26.85");
        assertEquals(MainActivityRecide.class.getName(), afterSplash());
    }
}
