/*
 * Registers a new user in the test backend, logs in through TestSupport.loginToMain and checks
 * which MainActivity subclass the login opens. Under default qualifiers this is the phone variant;
 * with the TestSupport.TABLET qualifiers it is the tablet variant. Each test builds its email with
 * uniqueEmail, so users from different tests in the shared backend stay apart, and
 * TestSupport.settle runs after every test.
 */
package aero.followme;

import static org.junit.Assert.assertEquals;

import aero.followme.ui.activities.MainActivity;
import aero.followme.ui.activities.MainActivityPhone;
import aero.followme.ui.activities.MainActivityTablet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Logging in from the start ends on the main screen for the device. */
@RunWith(RobolectricTestRunner.class)
public class LoginMainTest {

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Test
    public void phoneLoginOpensPhoneMainScreen() {
        String email = TestSupport.uniqueEmail("anna");
        TestSupport.backend().registerUser(email, "secret1", "Anna", "Berg", "LH", "FRA", "CPT");
        MainActivity main = TestSupport.loginToMain(email, "secret1");
        // The exact runtime class is compared, so a subclass of MainActivityPhone would fail this
        // check.
        assertEquals(MainActivityPhone.class, main.getClass());
    }

    @Test
    @Config(qualifiers = TestSupport.TABLET)
    public void tabletLoginOpensTabletMainScreen() {
        String email = TestSupport.uniqueEmail("ben");
        TestSupport.backend().registerUser(email, "secret1", "Ben", "Cole", "LH", "FRA", "CPT");
        MainActivity main = TestSupport.loginToMain(email, "secret1");
        assertEquals(MainActivityTablet.class, main.getClass());
    }
}
