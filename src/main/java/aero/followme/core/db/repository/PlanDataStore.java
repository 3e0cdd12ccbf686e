/*
 * Reads and writes PlanData rows in the Realm given to the constructor. Queries filter by
 * UserEmail and mostly on the epoch-millisecond fields DepartureDateTimeL and
 * DestinationDateTimeL. Each write or delete runs in its own executeTransaction. Reads query the
 * shared realm directly, so they must run on the thread that owns that Realm instance. Most list
 * readers copy RealmResults into a standalone RealmList, while the ...Copies methods and
 * findCurrentPlanItem, findNextFlight and findLastArrivalFlight return new PlanData objects built
 * from each match. Month-scoped readers take their window from DateTimeUtils.startOfMonth and
 * endOfMonth of the given day.
 */
package aero.followme.core.db.repository;

import aero.followme.data.local.model.PlanData;
import aero.followme.data.local.model.User;
import aero.followme.data.remote.followme.model.DutyPlanItemType;
import aero.followme.utilities.DateTimeUtils;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;

public class PlanDataStore {

    private Realm realm;

    public PlanDataStore(Realm realm) {
        this.realm = realm;
    }

    public void saveOrUpdate(PlanData planData) {
        // copyToRealmOrUpdate inserts a new row or overwrites the stored row with the same primary
        // key; the planData object passed in is not itself made managed.
        realm.executeTransaction(realm1 -> realm1.copyToRealmOrUpdate(planData));
    }

    /**
     * Finds the earliest ItemType 0 item of the same user whose departure is at or after the given
     * item's DestinationDateTimeL. If the given item arrives at time t, a stored item departing
     * exactly at t qualifies. Returns the managed object, or null when nothing matches.
     */
    public PlanData findNextPlanItem(PlanData pInMathData) {
        RealmQuery<PlanData> query = realm.where(PlanData.class);
        query.equalTo("UserEmail", pInMathData.getUserEmail())
                .greaterThanOrEqualTo("DepartureDateTimeL", pInMathData.getDestinationDateTimeL())
                .equalTo("ItemType", 0)
                .sort("DepartureDateTimeL", Sort.ASCENDING);

        RealmResults<PlanData> items = query.findAll();
        // This guard is needed because first() on empty results throws instead of returning null.
        if (items.size() > 0) {
            return items.first();
        }

        return null;
    }

    /**
     * True only when an item arrives in the five days up to pInBegin and an item departs in the
     * five days from pInEnd, and both of the picked items are flight events. Example: a trip from
     * the 10th to the 12th looks for DestinationDateTimeL in [5th, 10th] and DepartureDateTimeL in
     * [12th, 17th], both bounds inclusive, at the given times of day.
     */
    public boolean hasFlightEventsAroundTrip(String userEmail, DateTime pInBegin, DateTime pInEnd) {
        // look 5 days before the begin and 5 days after the end
        DateTime searchBegin = pInBegin.minusDays(5);
        DateTime searchEnd = pInEnd.plusDays(5);

        RealmList<PlanData> arrivals = new RealmList<>();
        RealmQuery<PlanData> qArrivals = realm.where(PlanData.class);
        qArrivals.equalTo("UserEmail", userEmail)
                .between("DestinationDateTimeL", searchBegin.getMillis(), pInBegin.getMillis());

        RealmResults<PlanData> rArrivals = qArrivals.findAll();
        arrivals.addAll(rArrivals);

        RealmList<PlanData> departures = new RealmList<>();
        RealmQuery<PlanData> qDepartures = realm.where(PlanData.class);
        qDepartures.equalTo("UserEmail", userEmail)
                .between("DepartureDateTimeL", pInEnd.getMillis(), searchEnd.getMillis());
        RealmResults<PlanData> rDepartures = qDepartures.findAll();
        departures.addAll(rDepartures);

        // The size checks come first so that && stops before last() or first() is called on an
        // empty list. The arrival checked is the last one and the departure the first one, in
        // query result order.
        return (departures.size() > 0 &&
                arrivals.size() > 0 &&
                arrivals.last().isFlightEvent() &&
                rDepartures.first().isFlightEvent());
    }

    /**
     * Counts the user's items, other than the one with Id pInId, whose DepartureDateTimeL is at or
     * before pInDeparture and whose DestinationDateTimeL is at or after pInDestination. Example: a
     * stored item from 08:00 to 16:00 matches pInDeparture 10:00 and pInDestination 12:00, since
     * 08:00 ≤ 10:00 and 16:00 ≥ 12:00. Excluding pInId keeps the checked item from counting
     * against itself.
     */
    public boolean existsPlanItemWithId(long pInDestination, long pInDeparture, String pInUserEmail, long pInId) {
        RealmQuery<PlanData> query = realm.where(PlanData.class);
        query.equalTo("UserEmail", pInUserEmail)
                .notEqualTo("Id", pInId)
                .lessThanOrEqualTo("DepartureDateTimeL", pInDeparture)
                .greaterThanOrEqualTo("DestinationDateTimeL", pInDestination);
        long countResult = query.count();
        return (countResult != 0);
    }

    /**
     * Departures match from DateTimeUtils.startOfDay(startDate) through endOfDay(endDate), both
     * inclusive. count() answers without building a result list.
     */
    public boolean hasPlanItemBetween(String pInUserEmail, DateTime startDate, DateTime endDate) {
        long start = DateTimeUtils.startOfDay(startDate).getMillis();
        long end = DateTimeUtils.endOfDay(endDate).getMillis();
        RealmQuery<PlanData> query = realm.where(PlanData.class);
        query.between("DepartureDateTimeL", start, end)
                .equalTo("UserEmail", pInUserEmail);
        long countResult = query.count();
        return (countResult != 0);
    }

    /**
     * Deletes every row whose Id equals planDataID; if no row matches, nothing changes.
     */
    public void deleteById(Long planDataID) {
        realm.executeTransaction(realm1 -> {
            RealmQuery<PlanData> query = realm1.where(PlanData.class);
            query.equalTo("Id", planDataID);
            RealmResults<PlanData> planDatas = query.findAll();
            planDatas.deleteAllFromRealm();
        });
    }

    public void deleteAll() {
        realm.executeTransaction(realm1 -> {
            RealmQuery<PlanData> query = realm1.where(PlanData.class);
            query.findAll().deleteAllFromRealm();
        });
    }

    public void deleteByEmail(String userEmail) {
        realm.executeTransaction(realm1 -> {
            RealmQuery<PlanData> query = realm1.where(PlanData.class);
            query.equalTo("UserEmail", userEmail);
            RealmResults<PlanData> planDatas = query.findAll();
            planDatas.deleteAllFromRealm();
        });
    }

    /**
     * Despite the day parameter, the window is the whole month that contains day. It keeps only
     * items whose GeneralEventCode is null, empty, DH or TRA and that have both airports set,
     * ordered by departure. It returns null rather than an empty list when nothing matches, unlike
     * the other list readers here.
     */
    public RealmList<PlanData> findWorkItemsForDay(String email, DateTime day) {
        long startOfMonth = DateTimeUtils.startOfMonth(day).getMillis();
        long endOfMonth = DateTimeUtils.endOfMonth(day).getMillis();

        RealmQuery<PlanData> queryUnsorted = realm.where(PlanData.class);
        queryUnsorted.between("DepartureDateTimeL", startOfMonth, endOfMonth);
        // beginGroup and endGroup hold the ORed code tests together, so the surrounding conditions
        // are ANDed with the group as a whole.
        queryUnsorted.beginGroup().isNull("GeneralEventCode")
                .or().equalTo("GeneralEventCode", "")
                .or().equalTo("GeneralEventCode", "DH")
                .or().equalTo("GeneralEventCode", "TRA")
                .endGroup();
        queryUnsorted.isNotNull("DepartureAirport")
                .isNotNull("DestinationAirport")
                .equalTo("UserEmail", email)
                .sort("UserEmail", Sort.ASCENDING, "DepartureDateTimeL", Sort.ASCENDING);

        RealmResults<PlanData> unsorted = queryUnsorted.findAll();
        if (unsorted.size() == 0) {
            return null;
        }
        RealmList<PlanData> result = new RealmList<>();
        result.addAll(unsorted);
        return result;
    }

    /**
     * Returns every flight-event item of the user departing in day's month, ordered by departure,
     * or an empty list when there are none.
     */
    public RealmList<PlanData> findFlightEventsInMonth(String email, DateTime day) {
        long startOfMonth = DateTimeUtils.startOfMonth(day).getMillis();
        long endOfMonth = DateTimeUtils.endOfMonth(day).getMillis();

        RealmQuery<PlanData> queryUnsorted = realm.where(PlanData.class);
        queryUnsorted.between("DepartureDateTimeL", startOfMonth, endOfMonth)
                .equalTo("UserEmail", email).equalTo("ItemType", DutyPlanItemType.FlightEvent.get())
                .sort("DepartureDateTimeL");
        RealmResults<PlanData> unsorted = queryUnsorted.findAll();
        RealmList<PlanData> result = new RealmList<>();
        result.addAll(unsorted);
        return result;
    }

    /**
     * Always returns a list. Differs from findFlightEventsInMonth in taking every user's flights
     * but the given email's, and in sorting by email before departure.
     */
    public RealmList<PlanData> findOtherUsersFlightEventsInMonth(String email, DateTime day) {
        long startOfMonth = DateTimeUtils.startOfMonth(day).getMillis();
        long endOfMonth = DateTimeUtils.endOfMonth(day).getMillis();

        RealmQuery<PlanData> queryUnsorted = realm.where(PlanData.class);
        queryUnsorted.between("DepartureDateTimeL", startOfMonth, endOfMonth)
                .notEqualTo("UserEmail", email).equalTo("ItemType", DutyPlanItemType.FlightEvent.get())
                .sort("UserEmail", Sort.ASCENDING, "DepartureDateTimeL", Sort.ASCENDING);
        RealmResults<PlanData> unsorted = queryUnsorted.findAll();
        RealmList<PlanData> result = new RealmList<>();
        result.addAll(unsorted);
        return result;
    }

    /**
     * The bounds are used as given, with no day rounding, and are inclusive; the results are not
     * sorted.
     */
    public List<PlanData> findPlanItemsForEmailsBetween(DateTime pInBegin, DateTime pInEnd, List<String> pInEmails) {
        long begin = pInBegin.getMillis();
        long end = pInEnd.getMillis();

        RealmQuery<PlanData> query = realm.where(PlanData.class);
        query.between("DepartureDateTimeL", begin, end).in("UserEmail", pInEmails.toArray(new String[0]));

        RealmResults<PlanData> queryResult = query.findAll();
        RealmList<PlanData> result = new RealmList<>();
        result.addAll(queryResult);
        return result;
    }

    public RealmList<PlanData> findAllSortedByDeparture() {
        RealmQuery<PlanData> queryUnsorted = realm.where(PlanData.class);
        queryUnsorted.sort("DepartureDateTimeL");
        RealmResults<PlanData> unsorted = queryUnsorted.findAll();
        unsorted.load();
        RealmList<PlanData> result = new RealmList<>();
        result.addAll(unsorted);
        return result;
    }

    /**
     * findFirst returns the managed row, or null when no row has this Id.
     */
    public PlanData findById(Long planDataID) {
        RealmQuery<PlanData> query = realm.where(PlanData.class);
        query.equalTo("Id", planDataID);
        return query.findFirst();
    }

    /**
     * Uses the same month window and GeneralEventCode group as findWorkItemsForDay, but takes
     * every user except email and does not check airports. Results are sorted by user, then
     * departure, and the list is empty rather than null when nothing matches.
     */
    public RealmList<PlanData> findGeneralItemsForDay(String email, DateTime day) {
        long startOfMonth = DateTimeUtils.startOfMonth(day).getMillis();
        long endOfMonth = DateTimeUtils.endOfMonth(day).getMillis();

        RealmQuery<PlanData> queryUnsorted = realm.where(PlanData.class);
        queryUnsorted.between("DepartureDateTimeL", startOfMonth, endOfMonth);
        queryUnsorted.beginGroup().isNull("GeneralEventCode")
                .or().equalTo("GeneralEventCode", "")
                .or().equalTo("GeneralEventCode", "DH")
                .or().equalTo("GeneralEventCode", "TRA")
                .endGroup();
        queryUnsorted.notEqualTo("UserEmail", email)
                .sort("UserEmail", Sort.ASCENDING, "DepartureDateTimeL", Sort.ASCENDING);
        RealmResults<PlanData> unsorted = queryUnsorted.findAll();
        RealmList<PlanData> result = new RealmList<>();
        result.addAll(unsorted);
        return result;
    }

    /**
     * Picks the user's flight or ground event whose span from departure to destination contains
     * the current instant. Because results are sorted by ItemType ascending, if both kinds span
     * now, the one with the lower ItemType value is returned.
     */
    public PlanData findCurrentPlanItem(String pInUserEmail) {
        long myMillisNow = DateTime.now().getMillis();

        List<Integer> InList = Arrays.asList(DutyPlanItemType.FlightEvent.get(), DutyPlanItemType.GroundEvent.get());

        RealmQuery<PlanData> query = realm.where(PlanData.class);
        query.equalTo("UserEmail", pInUserEmail)
                .lessThanOrEqualTo("DepartureDateTimeL", myMillisNow)
                .greaterThanOrEqualTo("DestinationDateTimeL", myMillisNow)
                .in("ItemType", InList.toArray(new Integer[0]))
                .sort("ItemType", Sort.ASCENDING);
        PlanData value = query.findFirst();
        // Returns new PlanData(value) rather than the managed object, or null when no item spans
        // now.
        if (value != null)
            return new PlanData(value);
        return null;
    }

    /**
     * Matches only ItemType 0 departures within the inclusive millisecond range, ordered by
     * departure.
     */
    public List<PlanData> findFlightsBetween(String pInUserEmail, DateTime pInBegin, DateTime pInEnd) {
        long begin = pInBegin.getMillis();
        long end = pInEnd.getMillis();

        RealmQuery<PlanData> query = realm.where(PlanData.class);
        query.between("DepartureDateTimeL", begin, end)
                .equalTo("UserEmail", pInUserEmail)
                .isNotNull("ItemType")
                .equalTo("ItemType", 0)
                .sort("DepartureDateTimeL");

        RealmResults<PlanData> queryResult = query.findAll();
        RealmList<PlanData> result = new RealmList<>();
        result.addAll(queryResult);
        return result;
    }

    /**
     * Returns the user's earliest flight event departing at or after now as a new PlanData, or
     * null if there is none.
     */
    public PlanData findNextFlight(String pInUserEmail) {
        long myMillisNow = DateTime.now().getMillis();

        RealmQuery<PlanData> query = realm.where(PlanData.class);
        query.equalTo("UserEmail", pInUserEmail)
                .greaterThanOrEqualTo("DepartureDateTimeL", myMillisNow)
                .equalTo("ItemType", DutyPlanItemType.FlightEvent.get())
                .sort("DepartureDateTimeL", Sort.ASCENDING);
        PlanData value = query.findFirst();
        if (value != null)
            return new PlanData(value);
        return null;
    }

    public RealmList<PlanData> findAllForUserSorted(String pInUserEmail) {
        RealmQuery<PlanData> queryUnsorted = realm.where(PlanData.class);
        queryUnsorted.equalTo("UserEmail", pInUserEmail)
                .sort("DepartureDateTimeL");
        RealmResults<PlanData> unsorted = queryUnsorted.findAll();
        RealmList<PlanData> result = new RealmList<>();
        result.addAll(unsorted);
        return result;
    }

    /**
     * Takes the user's item with the latest DestinationDateTimeL at or before now; no ItemType
     * filter is applied, so any kind of item can be returned.
     */
    public PlanData findLastArrivalFlight(String pInUserEmail) {
        long myMillisNow = DateTime.now().getMillis();
        RealmQuery<PlanData> query = realm.where(PlanData.class);
        query.equalTo("UserEmail", pInUserEmail)
                .lessThanOrEqualTo("DestinationDateTimeL", myMillisNow)
                .sort("DestinationDateTimeL", Sort.DESCENDING);
        PlanData value = query.findFirst();
        if (value != null)
            return new PlanData(value);
        return null;
    }

    /**
     * Matches the user's items whose departure or destination falls in the day-rounded range.
     * Example: for the range 3rd to 4th, an item departing on the 2nd at 23:00 and arriving on the
     * 3rd at 02:00 matches through its destination, while one departing before the range and
     * arriving after it matches neither test. The UserEmail condition is repeated on each side of
     * or() so that both alternatives carry it.
     */
    public RealmList<PlanData> findAllTouchingRange(String pInUserEmail, DateTime pInBegin, DateTime pInEnd) {
        long begin = DateTimeUtils.startOfDay(pInBegin).getMillis();
        long end = DateTimeUtils.endOfDay(pInEnd).getMillis();

        RealmQuery<PlanData> queryUnsorted = realm.where(PlanData.class);
        queryUnsorted.between("DepartureDateTimeL", begin, end).equalTo("UserEmail", pInUserEmail)

                .or()
                .between("DestinationDateTimeL", begin, end).equalTo("UserEmail", pInUserEmail)
                .sort("DepartureDateTimeL");
        RealmResults<PlanData> unsorted = queryUnsorted.findAll();
        RealmList<PlanData> result = new RealmList<>();
        result.addAll(unsorted);
        return result;
    }

    /**
     * Works like findFlightsBetween, but filters on DutyPlanItemType.FlightEvent and takes the
     * email from user; the bounds are used as given.
     */
    public RealmList<PlanData> findFlightsForUser(User user, DateTime pInBegin, DateTime pInEnd) {
        long begin = pInBegin.getMillis();
        long end = pInEnd.getMillis();

        RealmQuery<PlanData> queryUnsorted = realm.where(PlanData.class);
        queryUnsorted.between("DepartureDateTimeL", begin, end)
                .equalTo("UserEmail", user.getEmail())
                .equalTo("ItemType", DutyPlanItemType.FlightEvent.get())
                .sort("DepartureDateTimeL");

        RealmResults<PlanData> unsorted = queryUnsorted.findAll();
        RealmList<PlanData> result = new RealmList<>();
        result.addAll(unsorted);
        return result;
    }

    /**
     * Same match as findAllTouchingRange but without sorting; each element is a new PlanData built
     * from the managed result.
     */
    public RealmList<PlanData> findTouchingRangeCopies(String pInUserEmail, DateTime pInBegin, DateTime pInEnd) {
        long begin = DateTimeUtils.startOfDay(pInBegin).getMillis();
        long end = DateTimeUtils.endOfDay(pInEnd).getMillis();

        RealmQuery<PlanData> queryUnsorted = realm.where(PlanData.class);
        queryUnsorted.between("DepartureDateTimeL", begin, end).equalTo("UserEmail", pInUserEmail)

                .or()
                .between("DestinationDateTimeL", begin, end).equalTo("UserEmail", pInUserEmail);
        RealmResults<PlanData> unsorted = queryUnsorted.findAll();
        RealmList<PlanData> result = new RealmList<>();
        for (PlanData planItem : unsorted) {
            result.add(new PlanData(planItem));
        }

        return result;
    }

    /**
     * Day-rounded match on departure only, sorted by departure; each element is a new PlanData.
     */
    public RealmList<PlanData> findDepartingBetweenCopies(String pInUserEmail, DateTime pInBegin, DateTime pInEnd) {
        long begin = DateTimeUtils.startOfDay(pInBegin).getMillis();
        long end = DateTimeUtils.endOfDay(pInEnd).getMillis();

        RealmQuery<PlanData> queryUnsorted = realm.where(PlanData.class);
        queryUnsorted.between("DepartureDateTimeL", begin, end).equalTo("UserEmail", pInUserEmail)
                .sort("DepartureDateTimeL");
        RealmResults<PlanData> unsorted = queryUnsorted.findAll();
        RealmList<PlanData> result = new RealmList<>();
        for (PlanData planItem : unsorted) {
            result.add(new PlanData(planItem));
        }
        return result;
    }
}
