/*
 * Walks the app from SplashScreen through every activity it starts in turn and saves a PNG of
 * each; it checks nothing. Each pass waits for the shown activity to start another, screenshots
 * it, and then builds the next activity from the started Intent. The walk stops when nothing is
 * started within ten seconds or after twenty screens. GraphicsMode NATIVE lets Robolectric draw
 * real pixels, and the fixed qualifiers give every screenshot the same size.
 */
package aero.followme;

import aero.followme.ui.activities.SplashScreen;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (mvn -Pstart test): Robolectric hosts the app with the backend stand-in running,
 * launches SplashScreen, starts in turn each activity the running one starts, and writes a
 * screenshot of each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        System.out.println("Backend stand-in at " + TestSupport.backend().url());
        Activity current = Robolectric.buildActivity(SplashScreen.class).setup().visible().get();
        for (int screen = 1; current != null && screen <= 20; screen++) {
            Activity shown = current;
            Intent[] next = new Intent[1];
            long settle = System.currentTimeMillis() + 10000;
            // The deadline ends the wait even when nothing is started; next[0] then stays null and
            // the loop stops.
            TestSupport.waitFor(() -> (next[0] = TestSupport.nextStarted(shown)) != null || System.currentTimeMillis() > settle);
            // Zero-padded numbers keep the files sorted in visiting order, for example
            // 01-SplashScreen.png.
            File file = new File("target/screens", String.format("%02d-%s.png", screen, shown.getClass().getSimpleName()));
            TestSupport.screenshot(shown, file);
            System.out.println("Screen " + screen + ": " + shown.getClass().getName() + " -> " + file);
            current = next[0] == null ? null : Robolectric.buildActivity(
                    (Class<Activity>) Class.forName(next[0].getComponent().getClassName()), next[0]).setup().visible().get();
        }
    }
}
