/*
 * Robolectric tests on the Realm-backed stores and repositories, run against a fixed clock. Each
 * test pins Joda time to NOW and opens its own Realm. Afterwards it closes the Realm and restores
 * the system clock, so time-dependent results such as permissions and the current plan item repeat
 * exactly. Builders at the end create server DTOs (user, purchase, plan item, roster). The tests
 * pass them through UserSaver, UserListSyncer and PlanDataRepository and read the results back
 * through the stores.
 */
package aero.followme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import aero.followme.controller.RepositoryProvider;
import aero.followme.core.db.repository.AppProductStore;
import aero.followme.core.db.repository.AppUserStore;
import aero.followme.core.db.repository.PlanDataStore;
import aero.followme.core.db.repository.UserStore;
import aero.followme.d.sync.PlanDataRepository;
import aero.followme.data.local.model.AppProduct;
import aero.followme.data.local.model.AppPurchase;
import aero.followme.data.local.model.AppUser;
import aero.followme.data.local.model.PlanData;
import aero.followme.data.local.model.User;
import aero.followme.data.local.model.UserPermission;
import aero.followme.data.remote.followme.model.DutyPlanItemType;
import aero.followme.data.remote.followme.model.PlanDataResponseDTO;
import aero.followme.data.remote.followme.model.UserDTO;
import aero.followme.data.remote.followme.model.UserInAppPurchaseDTO;
import aero.followme.data.remote.followme.model.response.PlanDataResponse;
import aero.followme.sync2.UserListSyncer;
import aero.followme.sync2.UserSaver;

import android.content.Intent;
import android.os.Parcel;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;

/** The local store the jobs rest on: products, the signed-in user, plan data, parcels. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /** The app's clock is held at noon of a fixed day, in the device's zone. */
    private static final DateTime NOW = new DateTime(2024, 5, 15, 12, 0);
    /**
     * Opened before each test; one test replaces it midway, and close always closes the current
     * one.
     */
    private Realm realm;

    @Before
    public void open() {
        // Joda's clock is fixed before the Realm opens and reset in close, so later tests see real
        // time.
        DateTimeUtils.setCurrentMillisFixed(NOW.getMillis());
        realm = RepositoryProvider.getRealm();
    }

    @After
    public void close() {
        realm.close();
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void firstStartHasTheProductCatalogue() {
        AppProductStore products = new AppProductStore(realm);
        // Exactly these four store product ids, compared as sets so order does not matter.
        assertEquals(new HashSet<>(Arrays.asList("com.followme.aero.crew.lifetime", "com.followme.aero.ff.lifetime",
                        "com.followme.aero.crew.subscription", "com.followme.aero.ff.subscription")),
                products.getGooglePlayProducts().stream().map(AppProduct::getId).collect(Collectors.toSet()));
        // later migration steps ran too; an id the app does not know maps to the catch-all product
        assertEquals(UserPermission.PREMIUM_SUBSCRIPTION, products.findById("com.followme.aero.tax").getUserPermission());
        assertEquals("unknown", products.findById("com.followme.aero.gone").getId());
    }

    @Test
    public void loginSavesAppUserWithPurchasesAndPermissionUntilTheyExpire() {
        UserDTO pia = user(41, "pia@crew.test");
        pia.setUserInAppPurchases(Arrays.asList(
                purchase(1, "com.followme.aero.crew.subscription", NOW.minusDays(1)),
                purchase(2, "com.followme.aero.FollowMe.adsfree1year", NOW.plusMonths(2))));
        new UserSaver(realm).saveUser(pia, "token-1");
        // Closing and reopening the Realm checks that the data was committed, not just visible in
        // one instance.
        realm.close();
        realm = RepositoryProvider.getRealm();

        AppUser appUser = new AppUserStore(realm).getAppUser();
        assertEquals("token-1", appUser.getToken());
        User user = appUser.getUser();
        assertEquals(2, user.getAppPurchases().size());
        assertEquals(UserPermission.ADD_FREE, user.getUserPermission());
        assertEquals("com.followme.aero.FollowMe.adsfree1year", user.getMostPrivilegedPurchasedAppProduct().getId());

        DateTimeUtils.setCurrentMillisFixed(NOW.plusMonths(3).getMillis());
        // Three months ahead both purchases have ended; the same user object now gives NOTHING and
        // no product, so permission is worked out from the clock at call time.
        assertEquals(UserPermission.NOTHING, user.getUserPermission());
        assertNull(user.getMostPrivilegedPurchasedAppProduct());

        // another account signing in drops the first one's data
        new UserSaver(realm).saveUser(user(42, "ole@crew.test"), "token-2");
        assertEquals("ole@crew.test", new AppUserStore(realm).getAppUser().getEmail());
        assertNull(new UserStore(realm).findByEmail("pia@crew.test"));
        // The dropped account's purchases go as well, not only its user row.
        assertEquals(0, realm.where(AppPurchase.class).count());
    }

    @Test
    public void planDataByDateRange() {
        new UserSaver(realm).saveUser(user(43, "kai@crew.test"), "token");
        new UserListSyncer(realm).syncUsers(Collections.singletonList(user(45, "max@crew.test")));
        PlanDataRepository plans = new PlanDataRepository(realm);
        // Each roster's scope runs 30 days either side of NOW; plan-item ids are unique across
        // both users.
        plans.applyServerRoster(roster("max@crew.test", 2, NOW.minusDays(30), NOW.plusDays(30),
                item(31, "LX2", NOW.minusHours(2), NOW.plusHours(2))));
        plans.applyServerRoster(roster("kai@crew.test", 7, NOW.minusDays(30), NOW.plusDays(30),
                item(11, "LH1", NOW.minusHours(1), NOW.plusHours(1)),
                item(12, "LH3", NOW.plusHours(3), NOW.plusHours(5)),
                item(13, null, NOW.minusHours(16), NOW.minusHours(10)),
                item(14, "LH9", NOW.plusDays(2), NOW.plusDays(2).plusHours(2))));

        // Though the range is one instant, item 13 (ending 10 hours before) and 12 (starting 3
        // hours after) come back with 11, ordered by departure; 14, two days ahead, does not.
        assertEquals(Arrays.asList(13L, 11L, 12L), ids(plans.findAllTouchingRange("kai@crew.test", NOW, NOW)));
        // Item 11 spans NOW, so it is current; 12 is the next flight.
        assertEquals(11L, (long) plans.findCurrentPlanItem("kai@crew.test").getId());
        assertEquals(12L, (long) plans.findNextFlight("kai@crew.test").getId());
        User kai = new UserStore(realm).findByEmail("kai@crew.test");
        // The ground event 13 and item 14, two days away, are left out.
        assertEquals(Arrays.asList(11L, 12L), ids(plans.findFlightsForUser(kai, NOW)));
        // The roster's version becomes the user's roster revision.
        assertEquals(7, kai.getRosterRevision().getNumber());

        // a new roster replaces what lies in its scope and keeps the rest
        plans.applyServerRoster(roster("kai@crew.test", 8, NOW.minusDays(1), NOW.plusDays(1),
                item(12, "LH5", NOW.plusHours(3), NOW.plusHours(5))));
        List<PlanData> all = new PlanDataStore(realm).findAllForUserSorted("kai@crew.test");
        assertEquals(Arrays.asList(12L, 14L), ids(all));
        // The other user's item is untouched by this roster.
        assertEquals(Collections.singletonList(31L), ids(plans.findAllTouchingRange("max@crew.test", NOW, NOW)));
        assertEquals("LH5", all.get(0).getFlightNo());
        // The user object read before the update reports the new revision.
        assertEquals(8, kai.getRosterRevision().getNumber());
    }

    @Test
    public void planItemSurvivesAParcelRoundTrip() {
        UserDTO eda = user(44, "eda@crew.test");
        eda.setUserInAppPurchases(Collections.singletonList(purchase(3, "com.followme.aero.crew.lifetime", NOW.minusDays(1))));
        new UserSaver(realm).saveUser(eda, "token");
        new PlanDataRepository(realm).applyServerRoster(roster("eda@crew.test", 1, NOW.minusDays(1), NOW.plusDays(1),
                item(21, "LH7", NOW, NOW.plusHours(2))));
        PlanData stored = new PlanDataStore(realm).findById(21L);

        Intent intent = new Intent().putExtra("plan", Parcels.wrap(new PlanData(stored)));
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The read position must go back to 0 after writing, or createFromParcel would start past
        // the data.
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        // The extras are read with the test's class loader so the wrapped Parcelable class can be
        // found.
        received.setExtrasClassLoader(getClass().getClassLoader());
        PlanData copy = Parcels.unwrap(received.getParcelableExtra("plan"));

        assertEquals("LH7", copy.getFlightNo());
        assertEquals(stored.getDepartureDateTimeL(), copy.getDepartureDateTimeL());
        assertEquals(stored.getDestinationDateTimeL(), copy.getDestinationDateTimeL());
        assertEquals("eda@crew.test", copy.getUser().getEmail());
        assertEquals(1, copy.getUser().getRosterRevision().getNumber());
        // A crew lifetime purchase whose validTo passed yesterday still gives PREMIUM_LIFELONG, as
        // asserted here.
        assertEquals(UserPermission.PREMIUM_LIFELONG, copy.getUser().getUserPermission());
    }

    /**
     * Minimal crew user with create and update dates set relative to NOW.
     */
    private static UserDTO user(long id, String email) {
        UserDTO dto = new UserDTO();
        dto.setId(id);
        dto.setEmail(email);
        dto.setFirstName("First");
        dto.setLastName("Last");
        dto.setCrew(true);
        dto.setCreateDate(NOW.minusYears(1));
        dto.setUpdateDate(NOW.minusDays(1));
        return dto;
    }

    private static UserInAppPurchaseDTO purchase(long id, String product, DateTime validTo) {
        UserInAppPurchaseDTO dto = new UserInAppPurchaseDTO();
        dto.setId(id);
        dto.setProductId(product);
        dto.setTransactionId("tx" + id);
        // The purchase date is one year before validTo.
        dto.setPurchaseDate(validTo.minusYears(1));
        dto.setValidTo(validTo);
        dto.setPlatform("android");
        return dto;
    }

    /**
     * A null flight number makes a ground event with code OFF from FRA to FRA; otherwise a flight
     * event from FRA to MUC.
     */
    private static PlanDataResponseDTO item(long id, String flightNo, DateTime departure, DateTime arrival) {
        PlanDataResponseDTO dto = new PlanDataResponseDTO();
        dto.setId(id);
        dto.setItemType(flightNo != null ? DutyPlanItemType.FlightEvent.get() : DutyPlanItemType.GroundEvent.get());
        dto.setFlightNo(flightNo);
        dto.setGeneralEventCode(flightNo != null ? null : "OFF");
        dto.setDeparture("FRA");
        dto.setDestination(flightNo != null ? "MUC" : "FRA");
        dto.setDepartureTime(departure);
        dto.setDestinationTime(arrival);
        return dto;
    }

    /**
     * HasToUpdate is always true here; the scope start and end bound what a roster replaces, as
     * planDataByDateRange shows.
     */
    private static PlanDataResponse roster(String email, int version, DateTime scopeStart, DateTime scopeEnd, PlanDataResponseDTO... items) {
        PlanDataResponse response = new PlanDataResponse();
        response.UserEmail = email;
        response.Version = version;
        response.HasToUpdate = true;
        response.MinDateTimeImportDataScope = scopeStart;
        response.MaxDateTimeImportDataScope = scopeEnd;
        response.Value = new ArrayList<>(Arrays.asList(items));
        return response;
    }

    /**
     * Keeps list order, so assertions on the result also check sorting.
     */
    private static List<Long> ids(List<PlanData> plans) {
        return plans.stream().map(PlanData::getId).collect(Collectors.toList());
    }
}
