/*
 * Checks that the launch intent from the manifest opens NativeSplashActivity, and that this
 * activity, UserInfoActivity and WXEntryActivity each get through setup() without finishing
 * themselves.
 */
package com.qm.xxxcdr.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensSplashAndTheOtherActivitiesStart() {
        Application app = RuntimeEnvironment.getApplication();
        // Resolves the MAIN/LAUNCHER activity from the manifest that Robolectric loads.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(NativeSplashActivity.class.getName(), launch.getComponent().getClassName());

        // setup() runs create, start, postCreate, resume and visible; isFinishing false means
        // finish() was not called during any of them.
        assertFalse(Robolectric.buildActivity(NativeSplashActivity.class, launch).setup().get().isFinishing());
        for (Class<? extends Activity> other : List.of(UserInfoActivity.class, WXEntryActivity.class)) {
            assertFalse(Robolectric.buildActivity(other).setup().get().isFinishing());
        }
    }
}
