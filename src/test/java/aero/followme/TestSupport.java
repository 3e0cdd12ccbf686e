/*
 * Helpers the tests share: one BackendServer per run, whose URL goes into the followme.api.url
 * system property; waits that drive Robolectric's main looper until a condition holds; steps that
 * take the app from SplashScreen through login to a main screen; and readers of what is shown,
 * such as texts, the menu, dialogs and screenshots. Every wait goes through waitFor, which sleeps
 * in real time and moves the looper's clock on by the same amount. settle and waitForBackend also
 * wait until ApiClient's OkHttp dispatcher has no calls left, so no answer crosses into the next
 * test. startToLogin calls backend() before it builds any activity.
 */
package aero.followme;

import static org.robolectric.Shadows.shadowOf;

import aero.followme.backend.BackendServer;
import aero.followme.data.remote.followme.ApiClient;
import aero.followme.ui.activities.LoginActivity;
import aero.followme.ui.activities.MainActivity;
import aero.followme.ui.activities.RedirectToMainActivity;
import aero.followme.ui.activities.SplashScreen;
import aero.followme.ui.customobjects.main.eventschange.DialogInfo;
import aero.followme.ui.customobjects.main.MainViewState;
import aero.followme.ui.navigation.menu.MainMenuFragment;
import aero.followme.ui.navigation.menu.MenuItem;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.robolectric.Robolectric;

import retrofit2.Retrofit;

/** Shared by the tests and the start: the backend stand-in, waiting for the app, screenshots. */
public final class TestSupport {

    /**
     * Created on the first backend() call and kept for the whole JVM; whileBackendDown stops and
     * restarts this same object rather than replacing it.
     */
    private static BackendServer backend;
    /**
     * Makes uniqueEmail distinct within the run even if two calls read the same nanoTime.
     */
    private static final AtomicInteger counter = new AtomicInteger();

    private TestSupport() {
    }

    /** Qualifiers of a tablet in landscape (values-sw600dp applies). */
    public static final String TABLET = "w1280dp-h800dp-land-mdpi";

    /** One backend stand-in per test run; the app's client is pointed at it. */
    public static synchronized BackendServer backend() {
        // Set up only once: the reset link base and the followme.api.url property are in place
        // before any caller gets the server.
        if (backend == null) {
            backend = new BackendServer().start();
            backend.setResetLinkBase("followme://resetpassword");
            System.setProperty("followme.api.url", backend.url());
        }
        return backend;
    }

    /** Runs the steps with the backend stand-in stopped, then starts it again on its port. */
    public static void whileBackendDown(Runnable steps) {
        int port = Integer.parseInt(backend().url().replaceAll(".*:(\\d+)/$", "$1"));
        backend().stop();
        try {
            steps.run();
        } finally {
            backend().start(port);
        }
    }

    public static String uniqueEmail(String name) {
        // For example, uniqueEmail("pilot") on the third call gives pilot3.<nanoTime>@crew.test;
        // the counter and nanoTime together keep addresses apart across tests and runs.
        return name + counter.incrementAndGet() + "." + System.nanoTime() + "@crew.test";
    }

    /**
     * Midnight (UTC) today, or yesterday on a month's last day: the day after it is then in the
     * month that the roster shows, which lists no other month's days.
     */
    public static DateTime rosterDay() {
        DateTime today = DateTime.now(DateTimeZone.UTC).withTimeAtStartOfDay();
        // For example, day 31 of a 31-day month gives day 30, while day 15 gives day 15 itself.
        return today.plusDays(1).getMonthOfYear() == today.getMonthOfYear() ? today : today.minusDays(1);
    }

    /** Two hours before now, or midnight when that was yesterday: the take-off of a flight in the air now that left today. */
    public static DateTime takeOffToday(DateTime now) {
        DateTime midnight = now.withTimeAtStartOfDay();
        // For example, 01:30 gives midnight, because two hours back is the day before, and 14:00
        // gives 12:00. The result keeps now's time zone.
        return now.minusHours(2).isBefore(midnight) ? midnight : now.minusHours(2);
    }

    /**
     * Runs the main looper until the condition holds; the backend answers on other threads. The
     * looper's clock moves on with the time that passes, so the app's timeouts run as on a device.
     */
    public static void waitFor(BooleanSupplier condition) {
        // A 15-second real-time limit, counted from the call, for every wait.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            long before = System.currentTimeMillis();
            try {
                // The sleep lets the backend's threads answer; idleFor then runs the paused
                // looper's tasks that fell due in that time, so delayed posts fire when their
                // delays run out.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(System.currentTimeMillis() - before));
        }
        // One last idle runs whatever the condition's change queued. It runs even when the
        // condition held at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the backend's state holds, then until the app has handled every answer of its
     * backend: what the backend holds is not yet what the app shows or stores.
     */
    public static void waitForBackend(BooleanSupplier condition) {
        waitFor(condition);
        settle();
    }

    /**
     * Waits until no request of the app's backend client is queued or running and the main looper
     * has nothing due: each answer has been handed to the main thread and handled there. Each test
     * ends with this, so no answer reaches the next test.
     */
    public static void settle() {
        // Both checks are needed: a call can leave the dispatcher while its answer still waits in
        // the looper's queue, and an idle looper can still have calls pending.
        waitFor(() -> backendCallsInFlight() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** The calls of ApiClient's Retrofit (its own OkHttpClient) not yet handed to the main thread. */
    private static int backendCallsInFlight() {
        try {
            // Reads ApiClient's private static field "service" by reflection. If that field is
            // renamed, every settle fails with an AssertionError.
            Field field = ApiClient.class.getDeclaredField("service");
            field.setAccessible(true);
            Object service = field.get(null);
            // A null service means no call has been made yet, so none can be in flight.
            if (service == null) return 0;
            Object handler = Proxy.getInvocationHandler(service);
            // The proxy's handler holds its Retrofit in a field; the field is found by type, not
            // by name.
            for (Field retrofit : handler.getClass().getDeclaredFields()) {
                if (retrofit.getType() == Retrofit.class) {
                    retrofit.setAccessible(true);
                    // Assumes the call factory is an OkHttpClient; its dispatcher counts both
                    // running and queued calls.
                    Dispatcher dispatcher = ((OkHttpClient) ((Retrofit) retrofit.get(handler)).callFactory()).dispatcher();
                    return dispatcher.runningCallsCount() + dispatcher.queuedCallsCount();
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Reached only when the handler has no field of type Retrofit.
        throw new AssertionError("no Retrofit behind ApiClient");
    }

    /** The next activity the given one started, or null once the app is idle. */
    public static Intent nextStarted(Activity activity) {
        // Each call takes the intent it returns off the shadow's queue, so a given start is seen
        // only once.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Waits until the activity starts another one and builds that one. A second start of the
     * screen already shown is passed over: the start's version check may open the login screen
     * once on its timeout and again when the check ends late.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // A one-element array lets the lambda pass out the intent it consumed.
        Intent[] next = new Intent[1];
        // Starts of from's own class are consumed and skipped. The first start of any other class
        // ends the wait, so a wrong screen fails at once instead of timing out.
        waitFor(() -> (next[0] = nextStarted(from)) != null
                && !next[0].getComponent().getClassName().equals(from.getClass().getName()));
        if (!expected.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("started " + next[0].getComponent().getClassName());
        }
        // Builds the activity from the received intent, so any extras the app put in it reach the
        // new screen.
        return Robolectric.buildActivity(expected, next[0]).setup().visible().get();
    }

    /** The app's start: SplashScreen, then the login screen it opens. */
    public static LoginActivity startToLogin() {
        backend();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        return follow(splash, LoginActivity.class);
    }

    /** Logs in from the start as the program does and returns the main screen it opens. */
    @SuppressWarnings("unchecked")
    public static <T extends MainActivity> T loginToMain(String email, String password) {
        LoginActivity login = startToLogin();
        // Fills the app's own fields and clicks its button, so the login runs the app's real
        // listeners.
        login.username.getEditText().setText(email);
        login.password.getEditText().setText(password);
        login.login.getButton().performClick();
        RedirectToMainActivity redirect = follow(login, RedirectToMainActivity.class);
        Intent[] next = new Intent[1];
        // Any started activity ends this wait. Its class is taken from the intent, and T is not
        // checked, so a wrong T only fails as a ClassCastException at the caller.
        waitFor(() -> (next[0] = nextStarted(redirect)) != null);
        try {
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(next[0].getComponent().getClassName()), next[0]).setup().visible().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the shown text views under the view, in layout order, each followed by '|'. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collectTexts(view, out);
        return out.toString();
    }

    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collectTexts(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped together with all its children, even children that
        // are themselves visible.
        if (view.getVisibility() != View.VISIBLE) return;
        // EditText and Button are TextViews too, so their texts are listed; for example, a label
        // and a button give "Name|Save|".
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    public static MainMenuFragment menu(MainActivity main) {
        // Only the activity's own fragment manager is searched, not child fragments; the first
        // MainMenuFragment found is returned.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainMenuFragment) return (MainMenuFragment) f;
        }
        throw new AssertionError("no menu");
    }

    /** Taps the menu row once the main screen's data update has ended: until then the menu only says "data is updating". */
    public static void openMenuRow(MainActivity main, int titleRes) {
        ListView list = menu(main).listView;
        // The wait ends once MainViewState's isLoaded() reports false.
        waitFor(() -> !MainViewState.getInstance().isLoaded());
        String title = main.getString(titleRes);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getTitle().equals(title)) {
                // Passes a null view and the position as the id. A listener that reads only the
                // position works; one that reads the view gets null.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu row " + title);
    }

    /** Waits for the app's dialog with this message and taps its confirm button. */
    public static void confirm(FragmentActivity activity, String message) {
        DialogInfo[] found = new DialogInfo[1];
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Only dialogs that already have a view count. contentEquals compares a styled
                // text by its characters.
                if (f instanceof DialogInfo && f.getView() != null
                        && message.contentEquals(((TextView) f.getView().findViewById(R.id.messageTxt)).getText())) {
                    found[0] = (DialogInfo) f;
                    return true;
                }
            }
            return false;
        });
        found[0].getView().findViewById(R.id.confirmBtn).performClick();
        // A condition that is already true still does one idle pass, which runs what the click
        // posted.
        waitFor(() -> true);
    }

    public static void screenshot(Activity activity, File file) throws IOException {
        View view = activity.getWindow().getDecorView();
        // Math.max(1, ...) is needed because createBitmap rejects a zero size, which a decor view
        // has before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The result of mkdirs is ignored: a folder that already exists is fine, and a real
        // failure shows when the stream opens.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
