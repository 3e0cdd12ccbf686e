/*
 * Drives the app end to end under Robolectric against the TestSupport backend. Each test registers
 * a fresh user, logs in to MainActivity, opens a menu row and follows the screen it starts, then
 * checks both the views and what the backend recorded. Purchases go through the billing client's
 * test hooks, which decide whether the next billing flow is paid or whether a product is already
 * owned. Push tests go through OneSignal's test hooks and the intent an opened notification
 * starts. Billing and OneSignal state is reset after every test, so a hook armed in one test
 * cannot leak into the next.
 */
package aero.followme;

import static aero.followme.TestSupport.confirm;
import static aero.followme.TestSupport.texts;
import static aero.followme.TestSupport.openMenuRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aero.followme.ui.activities.LoginActivity;
import aero.followme.ui.activities.MainActivity;
import aero.followme.ui.activities.RedirectToMainActivity;
import aero.followme.ui.customobjects.main.MainViewState;
import aero.followme.ui.customobjects.main.activities.inapppurchase.InAppPurchaseActivity;
import aero.followme.ui.customobjects.main.eventschange.DialogInfo;
import aero.followme.ui.navigation.menu.MainMenuFragment;
import aero.followme.ui.navigation.menu.MenuItem;
import aero.followme.ui.taxes.overview.TaxDeductionActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.onesignal.OneSignal;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Buying a subscription, tax-deduction progress, opening a push, push tags, the tour screens' swipe. */
@RunWith(RobolectricTestRunner.class)
public class PurchasesTaxPushTest {

    /**
     * Computed once, when the class loads, as the current day's UTC midnight; flights are placed
     * as hour offsets from it, so DAY.plusHours(10) is 10:00 UTC today.
     */
    private static final DateTime DAY = DateTime.now(DateTimeZone.UTC).withTimeAtStartOfDay();
    /**
     * The product the first shop row sells; buyUnpaidThenPaid checks that the backend's first
     * purchase carries exactly this id.
     */
    private static final String CREW_YEARLY = "com.followme.aero.crew.subscription";

    /**
     * Runs after every test, failed ones too, so an owned product or an armed paid flow never
     * reaches the next test.
     */
    @After
    public void resetStandIns() {
        TestSupport.settle();
        BillingClient.testOnlyReset();
        OneSignal.resetForTests();
    }

    @Test
    public void purchaseScreenBuysSubscriptionAndHidesAds() {
        // A unique email per test keeps each test's backend purchases apart from the others'.
        String email = crew("bea", "FRA");
        MainActivity main = TestSupport.loginToMain(email, "secret1");
        // The baseline: ads show before any purchase, and the paid purchase must hide them.
        assertEquals(View.VISIBLE, main.adViewContainer.getVisibility());

        openMenuRow(main, R.string.in_app_purchase);
        InAppPurchaseActivity shop = TestSupport.follow(main, InAppPurchaseActivity.class);
        ListView list = shop.findViewById(R.id.listView4);
        // The product list fills in later than the screen itself, so the test waits for a first
        // row before reading it.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // As the expected value shows, texts gives the row's texts in order, each followed by "|":
        // title, price, description, then the buy label.
        String row = texts(list.getAdapter().getView(0, null, list));
        assertEquals("Crew Premium - yearly|\u20ac19.99|All premium features for crew members, renewed every year.|"
                + shop.getString(R.string.label_buy) + "|", row);

        buyUnpaidThenPaid(main, list, email);
        // After the paid purchase, row 0's description gains a blank line and the end of the
        // subscription.
        TestSupport.waitFor(() -> texts(list.getAdapter().getView(0, null, list)).contains("\n\nSubscribed until "));
        // Exactly one purchase was recorded, because the unpaid attempt sent nothing.
        assertEquals(1, TestSupport.backend().purchases(email).size());
    }

    /** The tablet's Subscription pane in the left pane lists and buys through the main screen's billing. */
    @Test
    @Config(qualifiers = TestSupport.TABLET)
    public void tabletSubscriptionPaneBuysSubscription() {
        String email = crew("tia", "FRA");
        MainActivity main = TestSupport.loginToMain(email, "secret1");
        openMenuRow(main, R.string.in_app_purchase);
        // No new activity is followed on a tablet; the list appears in main's own view tree once
        // the pane is shown, so the test polls until it exists.
        TestSupport.waitFor(() -> main.findViewById(R.id.listView4) != null);
        ListView list = main.findViewById(R.id.listView4);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertTrue(texts(list.getAdapter().getView(0, null, list)).startsWith("Crew Premium - yearly|"));

        buyUnpaidThenPaid(main, list, email);
    }

    /** A lifelong product the store account owns is restored at the start and outranks every subscription. */
    @Test
    public void ownedLifelongPurchaseIsRestoredAndShownAlone() {
        String email = crew("lisa", "FRA");
        // Makes the store account own the lifetime product before login, so the app must restore
        // it by itself at start.
        BillingClient.testOnlyOwnPurchase("com.followme.aero.crew.lifetime");
        MainActivity main = TestSupport.loginToMain(email, "secret1");
        // The restored purchase reaches the backend later than the login, hence the wait on the
        // backend side.
        TestSupport.waitForBackend(() -> !TestSupport.backend().purchases(email).isEmpty());
        assertEquals("com.followme.aero.crew.lifetime", TestSupport.backend().purchases(email).get(0).getProductId());
        TestSupport.waitFor(() -> main.adViewContainer.getVisibility() == View.GONE);

        openMenuRow(main, R.string.in_app_purchase);
        InAppPurchaseActivity shop = TestSupport.follow(main, InAppPurchaseActivity.class);
        ListView list = shop.findViewById(R.id.listView4);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        // A single row proves that the owned lifetime product hides every subscription.
        assertEquals(1, list.getAdapter().getCount());
        // The lifetime row has no price and no buy label, and its description ends with the
        // unlimited validity text.
        assertEquals("Crew Premium - lifetime|All premium features for crew members, paid once.\n\n"
                + shop.getString(R.string.VALID_UNTIL_UNLIMITED) + "|", texts(row));
        assertEquals(View.VISIBLE, row.findViewById(R.id.kroneImg).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.inapp_purchase_pucharsed_image).getVisibility());
    }

    /** A subscription whose time ran out counts no more; an ad-free product still running hides ads, nothing else. */
    @Test
    public void expiredSubscriptionNoLongerCounts() {
        String email = crew("emil", "FRA");
        DateTime now = DateTime.now(DateTimeZone.UTC);
        // A yearly subscription that began 13 months ago and ended a month ago must count no more.
        TestSupport.backend().putPurchase(email, CREW_YEARLY, now.minusMonths(13), now.minusMonths(1));
        // The ad-free product runs ten more months. It hides the ads (waited for below), yet row 0
        // still offers the buy button and shows no purchased mark.
        TestSupport.backend().putPurchase(email, "com.followme.aero.FollowMe.adsfree", now.minusMonths(2), now.plusMonths(10));
        MainActivity main = TestSupport.loginToMain(email, "secret1");
        TestSupport.waitFor(() -> main.adViewContainer.getVisibility() == View.GONE);

        openMenuRow(main, R.string.in_app_purchase);
        InAppPurchaseActivity shop = TestSupport.follow(main, InAppPurchaseActivity.class);
        ListView list = shop.findViewById(R.id.listView4);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.inapp_purchase_buy_btn).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.inapp_purchase_pucharsed_image).getVisibility());
    }

    @Test
    public void swipeDownClosesPurchaseScreen() {
        MainActivity main = TestSupport.loginToMain(crew("sven", "FRA"), "secret1");
        openMenuRow(main, R.string.in_app_purchase);
        InAppPurchaseActivity shop = TestSupport.follow(main, InAppPurchaseActivity.class);
        View decor = shop.getWindow().getDecorView();
        // The drag starts at a tenth of the height and moves ten steps of a twentieth, ending at
        // three fifths. For a height of 800: x is 400, y runs from 80 to 480 in steps of 40.
        int x = decor.getWidth() / 2, top = decor.getHeight() / 10, step = decor.getHeight() / 20;
        long t = SystemClock.uptimeMillis();
        touch(decor, t, MotionEvent.ACTION_DOWN, x, top);
        // Moves are spaced 50 ms apart and the up event comes at t+550, giving a steady downward
        // drag of about half a second.
        for (int i = 1; i <= 10; i++) touch(decor, t + i * 50, MotionEvent.ACTION_MOVE, x, top + i * step);
        touch(decor, t + 550, MotionEvent.ACTION_UP, x, top + 10 * step);
        // An off-screen bitmap canvas, so the decor view can be drawn, and its panel advanced,
        // inside the wait below.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // The panel settles as it is drawn, then the screen closes.
        TestSupport.waitFor(() -> {
            decor.draw(canvas);
            return shop.isFinishing();
        });
    }

    @Test
    public void taxScreenListsProgressPerYear() {
        String email = crew("tim", "FRA");
        // Two years of progress for the same user; the list below shows only the year and the
        // percentage of each.
        TestSupport.backend().setRosterEvaluationProgress(email, 2023, 100, 3);
        TestSupport.backend().setRosterEvaluationProgress(email, 2024, 40, 1);
        MainActivity main = TestSupport.loginToMain(email, "secret1");

        openMenuRow(main, R.string.TAXES_BUTTON);
        // The taxes row first shows a preview dialog, and the tax screen starts only after it is
        // confirmed.
        confirm(main, main.getString(R.string.TAXES_INFORMATION_PREVIEW));
        TaxDeductionActivity taxes = TestSupport.follow(main, TaxDeductionActivity.class);
        ListView list = taxes.findViewById(R.id.taxYearOverviewList);
        // Two rows, newest year first: 2024 at position 0, 2023 at position 1.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("2024|40 %|", texts(list.getAdapter().getView(0, null, list)));
        assertEquals("2023|100 %|", texts(list.getAdapter().getView(1, null, list)));
    }

    @Test
    public void pushForFriendOpensFriendsRoster() throws Exception {
        String friend = TestSupport.uniqueEmail("ivan");
        // The friend's backend id is what the push carries as openUserID.
        long friendId = TestSupport.backend().registerUser(friend, "secret1", "Ivan", "Friend", "LX", "ZRH", "FO");
        TestSupport.backend().putFlight(friend, "LX318", "ZRH", "LHR", DAY.plusHours(7), DAY.plusHours(9));
        String email = crew("jana", "FRA");
        // Each user gets a different flight number, so the roster on screen shows whose plan it
        // is.
        TestSupport.backend().putFlight(email, "LH400", "FRA", "JFK", DAY.plusHours(10), DAY.plusHours(18));
        TestSupport.backend().addFriends(email, friend);
        MainActivity main = TestSupport.loginToMain(email, "secret1");
        // The open is simulated only once the user's own roster shows and MainViewState no longer
        // reports isLoaded.
        TestSupport.waitFor(() -> texts(main).contains("LH400") && !MainViewState.getInstance().isLoaded());

        assertTrue(OneSignal.simulateNotificationOpened(new JSONObject().put("openUserID", friendId)));
        // The app's started intent is captured rather than run, so the test builds
        // RedirectToMainActivity from it by hand.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RedirectToMainActivity redirect = Robolectric.buildActivity(RedirectToMainActivity.class, opened).setup().get();
        MainActivity shown = TestSupport.follow(redirect, main.getClass());
        TestSupport.waitFor(() -> texts(shown).contains("LX318"));
        // The friend's LX318 shows and the user's own LH400 does not, so the roster opened is the
        // friend's.
        assertFalse(texts(shown).contains("LH400"));
    }

    @Test
    public void pushWithoutLoggedInUserOpensLogin() throws Exception {
        TestSupport.startToLogin();
        assertTrue(OneSignal.simulateNotificationOpened(new JSONObject().put("openUserID", 7)));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // With no user logged in, opening a push starts LoginActivity instead of the redirect.
        assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void pushTagsCarryAirlineAndFriendCounts() {
        // Reset again here, so tags left by an earlier login in this process cannot end the wait
        // below.
        OneSignal.resetForTests();
        String pilot = TestSupport.uniqueEmail("pia");
        // The friend with airline, base and function is counted under FlyingFriends; the one
        // registered with only a name is counted under FamilyFriends.
        TestSupport.backend().registerUser(pilot, "secret1", "Pia", "Pilot", "LX", "ZRH", "FO");
        String family = TestSupport.uniqueEmail("finn");
        TestSupport.backend().registerUser(family, "secret1", "Finn", "Family");
        String email = crew("karl", "FRA");
        TestSupport.backend().addFriends(email, pilot);
        TestSupport.backend().addFriends(email, family);
        MainActivity main = TestSupport.loginToMain(email, "secret1");

        // A one-element array, so the tag callback's lambda can hand its result out.
        JSONObject[] tags = new JSONObject[1];
        TestSupport.waitFor(() -> {
            OneSignal.getTags(t -> tags[0] = t);
            // getTags answers on the main looper, so each poll idles it before the tags are read.
            shadowOf(Looper.getMainLooper()).idle();
            return "1".equals(tags[0].optString("FamilyFriends"));
        });
        assertEquals("LH", tags[0].optString("Airline"));
        assertEquals("CPT", tags[0].optString("Function"));
        assertEquals("1", tags[0].optString("FlyingFriends"));
        // Both OneSignal's external user id and the Crashlytics user id are the backend user's id
        // as a string.
        String id = String.valueOf(TestSupport.backend().user(email).getId());
        assertEquals(id, OneSignal.getExternalUserIdForTests());
        assertEquals(id, FirebaseCrashlytics.getInstance().getUserId());
    }

    private static void touch(View view, long time, int action, int x, int y) {
        // Each event uses its own time as its down time, and metaState is 0; recycle returns the
        // event to the pool after dispatch.
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Without a payment the store's sheet is backed out of: nothing is sent, ads stay. A paid
     * purchase of the first row reaches the backend and hides the ads.
     */
    private static void buyUnpaidThenPaid(MainActivity main, ListView list, String email) {
        buy(list);
        // Without testOnlyPayNextBillingFlow the billing flow ends unpaid; after settling, nothing
        // is sent and the ads stay.
        TestSupport.settle();
        assertTrue(TestSupport.backend().purchases(email).isEmpty());
        assertEquals(View.VISIBLE, main.adViewContainer.getVisibility());

        // Arms the next billing flow only, so the second click below is the one that pays.
        BillingClient.testOnlyPayNextBillingFlow();
        buy(list);
        TestSupport.waitForBackend(() -> !TestSupport.backend().purchases(email).isEmpty());
        assertEquals(CREW_YEARLY, TestSupport.backend().purchases(email).get(0).getProductId());
        TestSupport.waitFor(() -> main.adViewContainer.getVisibility() == View.GONE);
    }

    private static void buy(ListView list) {
        // getView with a null convertView builds a fresh view bound to row 0, so the click goes to
        // the row's current state.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.inapp_purchase_buy_btn).performClick();
    }

    // ---- helpers --------------------------------------------------------------------------------

    private static String crew(String name, String homeBase) {
        String email = TestSupport.uniqueEmail(name);
        // Every crew user shares the same password, names, airline LH and function CPT; only the
        // email and home base differ.
        TestSupport.backend().registerUser(email, "secret1", "Tess", "Berg", "LH", homeBase, "CPT");
        return email;
    }

}
