/*
 * Logs in through the UI, then reads the app's Realm database and the backend's call log to see
 * what each sync step fetched and stored. refresh and weatherCalls count only the backend calls
 * added after a starting count, so each step is measured on its own. Some tests shift the app
 * clock with DateTimeUtils or the backend clock with setCurrentTime. The After method returns both
 * to real time for later tests.
 */
package aero.followme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import aero.followme.backend.BackendServer;
import aero.followme.controller.RepositoryProvider;
import aero.followme.controller.ResponseHandler;
import aero.followme.core.db.repository.AirlineStore;
import aero.followme.core.db.repository.AirportStore;
import aero.followme.core.db.repository.CrewFunctionStore;
import aero.followme.core.db.repository.GeneralAircraftStore;
import aero.followme.core.db.repository.GeneralEventStore;
import aero.followme.core.db.repository.PlanDataStore;
import aero.followme.core.db.repository.SystemStore;
import aero.followme.core.db.repository.UserStore;
import aero.followme.d.sync.FlightStatusFetcher;
import aero.followme.d.sync.PlanDataRepository;
import aero.followme.d.sync.WeatherCacheManager;
import aero.followme.data.local.model.AirlineAircraft;
import aero.followme.data.local.model.AirlineEvent;
import aero.followme.data.local.model.AirlineHomeBase;
import aero.followme.data.local.model.Airport;
import aero.followme.data.local.model.FlightStatus;
import aero.followme.data.local.model.FlightStatusCode;
import aero.followme.data.local.model.PlanData;
import aero.followme.data.local.model.System;
import aero.followme.data.local.model.WeatherCache;
import aero.followme.data.remote.followme.ApiClient;
import aero.followme.sync.VersionChecker;
import aero.followme.ui.activities.MainActivity;
import aero.followme.ui.customobjects.main.ItemSelectionCallback;
import aero.followme.ui.customobjects.main.MainViewState;
import aero.followme.ui.customobjects.main.eventschange.DialogInfo;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server sync chain: version check, reference tables, profile and friends, rosters; weather, flight status. */
@RunWith(RobolectricTestRunner.class)
public class SyncChainTest {

    private final BackendServer backend = TestSupport.backend();

    @After
    public void clocks() {
        TestSupport.settle();
        DateTimeUtils.setCurrentMillisSystem();
        backend.setCurrentTime(null);
    }

    @Test
    public void loginSyncsTablesFriendsAndRostersThenOnlyChangedRosters() {
        String me = TestSupport.uniqueEmail("mia");
        String crewFriend = TestSupport.uniqueEmail("cem");
        String family = TestSupport.uniqueEmail("fay");
        backend.registerUser(me, "secret1", "Mia", "Sand", "LH", "FRA", "CPT");
        backend.registerUser(crewFriend, "secret1", "Cem", "Ozan", "LX", "ZRH", "FA");
        // The family member is registered with names only and lists the user as a friend, not the
        // other way round, yet is still synced below.
        backend.registerUser(family, "secret1", "Fay", "Lind");
        backend.addFriends(me, crewFriend);
        backend.addFriends(family, me);
        // Two days ahead at 08:00 UTC keeps the flights in the future whenever the test runs.
        DateTime dep = new DateTime(DateTimeZone.UTC).plusDays(2).withTimeAtStartOfDay().plusHours(8);
        backend.putFlight(crewFriend, "LX1070", "ZRH", "FRA", dep, dep.plusMinutes(70));
        backend.putFlight(crewFriend, "LX1071", "FRA", "ZRH", dep.plusHours(2), dep.plusHours(3));
        backend.putFlight(me, "LH400", "FRA", "JFK", dep, dep.plusHours(9));

        MainActivity main = TestSupport.loginToMain(me, "secret1");

        try (Realm realm = RepositoryProvider.getRealm()) {
            System system = new SystemStore(realm).getOrCreateSystem();
            // A version above zero for every reference table shows that each table was downloaded
            // and its version recorded.
            assertTrue(system.getTableAirlineVer() > 0 && system.getTableAirportVer() > 0
                    && system.getTableAirlineAircraftVer() > 0 && system.getTableAirlineEventVer() > 0
                    && system.getTableAirlineHomeBaseVer() > 0 && system.getTableCrewFunctionVer() > 0
                    && system.getTableGeneralAircraftVer() > 0 && system.getTableGeneralEventVer() > 0);
            assertNotNull(new AirlineStore(realm).findByCode("LX"));
            assertNotNull(new AirportStore(realm).findByCode("ZRH"));
            assertNotNull(new CrewFunctionStore(realm).findByCode("FA"));
            assertTrue(new GeneralAircraftStore(realm).findAll().size() > 0 && new GeneralEventStore(realm).findAll().size() > 0);
            assertTrue(realm.where(AirlineAircraft.class).count() > 0 && realm.where(AirlineEvent.class).count() > 0
                    && realm.where(AirlineHomeBase.class).count() > 0);

            UserStore users = new UserStore(realm);
            assertNotNull(users.findByEmail(crewFriend));
            assertNotNull(users.findByEmail(family));
            PlanDataStore plans = new PlanDataStore(realm);
            // Friends' rosters come down with the user's own, sorted by time, so LX1070 precedes
            // LX1071.
            assertEquals(Collections.singletonList("LX1070 ZRH-FRA, LX1071 FRA-ZRH"), flights(plans.findAllForUserSorted(crewFriend)));
            assertEquals(Collections.singletonList("LH400 FRA-JFK"), flights(plans.findAllForUserSorted(me)));
        }

        // nothing changed: no roster is fetched again
        List<String> calls = refresh(main);
        // With nothing changed, the refresh asks only for versions and fetches no roster.
        assertTrue(calls.toString(), calls.contains("GetVersionsShort") && !calls.contains("getDutyPlanForUser"));

        // one friend's roster changed: only that one is fetched
        backend.putFlight(crewFriend, "LX1072", "ZRH", "LHR", dep.plusDays(1), dep.plusDays(1).plusHours(2));
        calls = refresh(main);
        // Exactly one roster fetch follows the change, and the rosters_updated dialog names the
        // friend whose roster changed.
        assertEquals(calls.toString(), 1, Collections.frequency(calls, "getDutyPlanForUser"));
        DialogInfo updated = (DialogInfo) main.getSupportFragmentManager().findFragmentByTag("rosters_updated");
        assertTrue(updated.getArguments().getString("message").contains("Cem Ozan"));
        try (Realm realm = RepositoryProvider.getRealm()) {
            assertEquals(Collections.singletonList("LX1070 ZRH-FRA, LX1071 FRA-ZRH, LX1072 ZRH-LHR"),
                    flights(new PlanDataStore(realm).findAllForUserSorted(crewFriend)));
        }
    }

    @Test
    public void versionCheckEndsOnceWhenItsTimeoutPassesFirst() {
        String me = TestSupport.uniqueEmail("vic");
        backend.registerUser(me, "secret1", "Vic", "Tal", "LH", "FRA", "CPT");
        TestSupport.loginToMain(me, "secret1");
        List<String> outcomes = new ArrayList<>();
        new VersionChecker(new ItemSelectionCallback() {
            @Override
            public void onItemsSelected(List<String> emails) {
                outcomes.add("synced");
            }

            @Override
            public void onCancel() {
                outcomes.add("cancelled");
            }
        }, false, 1).start();
        // Waiting for the first outcome and then settling gives any second, late callback time to
        // land. The list must still hold exactly one cancelled entry.
        TestSupport.waitFor(() -> !outcomes.isEmpty());
        TestSupport.settle();
        assertEquals(Collections.singletonList("cancelled"), outcomes);
    }

    @Test
    public void unreachableServerReachesNetworkErrorListener() {
        String me = TestSupport.uniqueEmail("ned");
        backend.registerUser(me, "secret1", "Ned", "Hale", "LH", "MUC", "FO");
        MainActivity main = TestSupport.loginToMain(me, "secret1");
        // Waits for the login's own load to end so the refresh below starts from idle.
        TestSupport.waitFor(() -> !MainViewState.getInstance().isLoaded());

        TestSupport.whileBackendDown(() -> {
            // The refresh runs and finishes loading while the backend is down.
            main.refreshData(false);
            TestSupport.waitFor(() -> !MainViewState.getInstance().isLoaded());
        });
        // The failure reaches the progress_dialog fragment carrying the no-internet message.
        DialogInfo dialog = (DialogInfo) main.getSupportFragmentManager().findFragmentByTag("progress_dialog");
        assertNotNull(dialog);
        assertEquals(main.getString(R.string.no_internet_connection), dialog.getArguments().getString("message"));
    }

    @Test
    public void flightStatusesOfTodaysFlightsFollowTheServer() {
        String me = TestSupport.uniqueEmail("lou");
        backend.registerUser(me, "secret1", "Lou", "Berg", "LH", "FRA", "CPT");
        // Local start of day plus eight hours: LH100 flies 08:00 to 09:00 and LH102 14:00 to
        // 16:00. With the backend clock at 15:00, the first has landed and the second is in the
        // air.
        DateTime morning = new DateTime().withTimeAtStartOfDay().plusHours(8);
        backend.putFlight(me, "LH100", "FRA", "MUC", morning, morning.plusHours(1));
        backend.putFlight(me, "LH102", "MUC", "FRA", morning.plusHours(6), morning.plusHours(8));
        TestSupport.loginToMain(me, "secret1");
        backend.setCurrentTime(morning.plusHours(7));

        List<List<FlightStatus>> result = new ArrayList<>();
        try (Realm realm = RepositoryProvider.getRealm()) {
            List<PlanData> today = new PlanDataRepository(realm).findFlightsForUser(new UserStore(realm).findByEmail(me), DateTime.now());
            // Statuses arrive through result::add after the call returns, so the test waits for
            // the first list.
            FlightStatusFetcher.fetchFlightStatuses(today, result::add);
        }
        TestSupport.waitFor(() -> !result.isEmpty());
        List<FlightStatus> statuses = result.get(0);
        assertEquals(2, statuses.size());
        assertEquals(FlightStatusCode.LANDED, statuses.get(0).getStatus());
        // The landed flight's actual arrival equals its scheduled 09:00.
        assertEquals(morning.plusHours(1).getMillis(), statuses.get(0).getActualArrival().getMillis());
        assertEquals(FlightStatusCode.DEPARTED, statuses.get(1).getStatus());
        assertNull(statuses.get(1).getActualArrival());
    }

    @Test
    public void weatherIsFetchedOnceThenReusedFromMemoryAndStoreUntilStale() {
        // a fresh process: the app's process-wide holders start empty
        ResponseHandler.reset();
        RepositoryProvider.reset();
        TestSupport.startToLogin();
        try (Realm realm = RepositoryProvider.getRealm()) {
            Airport lhr = new AirportStore(realm).copyByCode("LHR");
            WeatherCacheManager weather = ResponseHandler.getInstance().getApiService();
            int before = weatherCalls();

            // The first call finds nothing cached, returns an empty cache and starts a fetch. The
            // repeated call before the fetch ends must not start another, as the count of one
            // shows.
            assertNull(weather.getWeather(lhr, false).getCurrentWeather());
            weather.getWeather(lhr, false);
            TestSupport.waitFor(() -> weather.getWeather(lhr, false).getCurrentWeather() != null);
            WeatherCache cached = weather.getWeather(lhr, false);
            assertEquals(3, cached.getForecastWeather().size());
            assertEquals(before + 1, weatherCalls());

            // A new manager with its own ApiClient has no memory cache, so it must read the stored
            // copy: the same current-weather id, three forecasts and no new call.
            WeatherCache stored = new WeatherCacheManager(new ApiClient()).getWeather(lhr, false);
            assertEquals(cached.getCurrentWeather().getId(), stored.getCurrentWeather().getId());
            assertEquals(3, stored.getForecastWeather().size());
            assertEquals(before + 1, weatherCalls());

            // two hours on, the forecast is still good for a four-hour look but stale for one hour
            DateTimeUtils.setCurrentMillisOffset(2 * 3600000L);
            // The very same object comes back, so the memory cache answered.
            assertSame(cached, weather.getWeather(lhr, true));
            assertEquals(before + 1, weatherCalls());
            weather.getWeather(lhr, false);
            TestSupport.waitFor(() -> weatherCalls() == before + 2);
        }
    }

    private int weatherCalls() {
        return Collections.frequency(backend.calls(), "GetWeather");
    }

    /** The main screen's refresh; returns the server calls it made. */
    private List<String> refresh(MainActivity main) {
        // Waits for any earlier load to end so its calls are not counted.
        TestSupport.waitFor(() -> !MainViewState.getInstance().isLoaded());
        int before = backend.calls().size();
        main.refreshData(false);
        TestSupport.waitFor(() -> !MainViewState.getInstance().isLoaded());
        List<String> calls = backend.calls();
        // Only the calls made after the count taken before the refresh are returned.
        return calls.subList(before, calls.size());
    }

    private static List<String> flights(List<PlanData> plans) {
        List<String> result = new ArrayList<>();
        for (PlanData p : plans) result.add(p.getFlightNo() + " " + p.getDeparture() + "-" + p.getDestination());
        // All flights are joined into one string inside a single-element list, so one assertEquals
        // checks both count and order and prints the whole roster on failure.
        return Collections.singletonList(String.join(", ", result));
    }
}
