/*
 * Sets the minimum Android version on the backend and then checks which activity SplashScreen
 * opens. The two limits bracket the app's own version: it counts as at least 2.6.16 and below
 * 2.7.0. The After method puts back 1.0.0 so later tests meet a backend that accepts the app.
 */
package aero.followme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import aero.followme.ui.activities.LoginActivity;
import aero.followme.ui.activities.SplashScreen;
import aero.followme.ui.activities.UpdateAppActivity;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The version gate at the start: a supported app goes on to login, an outdated one to the update screen. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @After
    public void supportedAgain() {
        TestSupport.settle();
        TestSupport.backend().setAndroidMinVersion("1.0.0");
    }

    @Test
    public void supportedVersionOpensLogin() {
        TestSupport.backend().setAndroidMinVersion("2.6.16");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        TestSupport.follow(splash, LoginActivity.class);
    }

    @Test
    public void tooOldVersionOpensUpdateScreenAndStore() {
        TestSupport.backend().setAndroidMinVersion("2.7.0");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        UpdateAppActivity update = TestSupport.follow(splash, UpdateAppActivity.class);

        // The store button starts an ACTION_VIEW intent whose data is AppUrls.playStoreUrl.
        // Robolectric records the intent instead of opening it.
        update.goToPlayStoreButton.performClick();
        Intent store = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(AppUrls.playStoreUrl, store.getDataString());
    }
}
