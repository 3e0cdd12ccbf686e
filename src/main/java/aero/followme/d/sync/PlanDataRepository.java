package aero.followme.d.sync;

import aero.followme.controller.Converter;
import aero.followme.controller.PlanDataResponseMapper;
import aero.followme.core.db.repository.PlanDataStore;
import aero.followme.core.db.repository.UserStore;
import aero.followme.data.local.model.AppUser;
import aero.followme.data.local.model.PlanData;
import aero.followme.data.local.model.User;
import aero.followme.data.remote.followme.model.PlanDataResponseDTO;
import aero.followme.data.remote.followme.model.response.PlanDataResponse;
import aero.followme.utilities.DateTimeUtils;

import io.realm.RealmQuery;
import io.realm.RealmList;
import io.realm.Realm;

import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * A repository facade for the database operations that are applied to the PlanData entity
 */

public class PlanDataRepository {

    /**
     * The caller owns the instance passed in. This class never closes it.
     */
    private PlanDataStore planDao;

    private Realm realm;

    public PlanDataRepository(Realm realm) {

        this.realm = realm;
        planDao = new PlanDataStore(realm);

    }

    /**
     * Checks whether there are roster events found for a specific roster period
     *
     * @param userEmail the user's email
     * @param start,    the start date time
     * @param end       the end date time
     * @return true, if there are items within a roster period found, false otherwise
     */
    public boolean hasPlansInRange(String userEmail, DateTime start, DateTime end) {
        return planDao.hasFlightEventsAroundTrip(userEmail, start, end);
    }

    /**
     * Checks whether there are roster events found for this particular user roster event ID
     *
     * @return true, if such a plan item is found, false otherwise
     */
    public boolean hasPlansInScope(long airlineCode, long scopeYear, String scopeMonth, long userRosterItemID) {
        return planDao.existsPlanItemWithId(airlineCode, scopeYear, scopeMonth, userRosterItemID);
    }

    /**
     * Checks whether there are user related plan items for a specific user in a specified range.
     *
     * @param userEmail the user with the related plan items that we check for
     * @param startDate the beginning of the range
     * @param endDate   the end of the range that is relevant to check for other items
     * @return true, if such plan items are found, false otherwise
     */
    public boolean hasPlansForUser(String userEmail, DateTime startDate, DateTime endDate) {
        return planDao.hasPlanItemBetween(userEmail, startDate, endDate);
    }

    public void deletePlansForUser(String userEmail) {
        planDao.deleteByEmail(userEmail);
    }

    /**
     * Roster revision 0 is stored together with the deletion, so the saved number no longer refers
     * to plans that are gone.
     */
    public void deleteUserData(AppUser appUser) {

        planDao.deleteByEmail(appUser.getUser().getEmail());

        // reset the user's roster revision number
        new UserStore(realm).setRosterNumber(appUser.getUser().getId(), 0);


    }

    public RealmList<PlanData> findFlightEventsInMonth(String userEmail, DateTime date) {
        return planDao.findFlightEventsInMonth(userEmail, date);
    }

    public RealmList<PlanData> findWorkItemsForDay(String userEmail, DateTime date) {
        return planDao.findWorkItemsForDay(userEmail, date);
    }

    public RealmList<PlanData> findOtherUsersFlightEventsInMonth(String userEmail, DateTime date) {
        return planDao.findOtherUsersFlightEventsInMonth(userEmail, date);
    }

    public RealmList<PlanData> findGeneralItemsForDay(String userEmail, DateTime date) {
        return planDao.findGeneralItemsForDay(userEmail, date);
    }

    public PlanData findCurrentPlanItem(String userEmail) {
        return planDao.findCurrentPlanItem(userEmail);
    }

    public List<PlanData> findFlightsBetween(String userEmail, DateTime startTime, DateTime endTime) {
        return planDao.findFlightsBetween(userEmail, startTime, endTime);
    }

    /**
     * The day is widened to its start and end before querying.
     */
    public RealmList<PlanData> findFlightsForUser(User user, DateTime date) {
        final DateTime startOfDay = DateTimeUtils.startOfDay(date);
        final DateTime endOfDay = DateTimeUtils.endOfDay(date);
        return planDao.findFlightsForUser(user, startOfDay, endOfDay);
    }

    public PlanData findNextFlight(String userEmail) {
        return planDao.findNextFlight(userEmail);
    }

    public PlanData findLastArrivalFlight(String userEmail) {
        return planDao.findLastArrivalFlight(userEmail);
    }

    public boolean isSbaEvent(PlanData planDataItem) {
        // The match is exact and case-sensitive. A null code gives false.
        return planDataItem.getGeneralEventCode() != null && planDataItem.getGeneralEventCode().equals("SBA");
    }

    /**
     * Provides the user's plan items that touch the selected range.
     *
     * @param userEmail        the user name the plans belong to
     * @param startFilterRange the range's starting point
     * @param endFilterRange   the range's stopping point
     */
    public RealmList<PlanData> findAllTouchingRange(String userEmail, DateTime startFilterRange, DateTime endFilterRange) {
        return planDao.findAllTouchingRange(userEmail, startFilterRange, endFilterRange);
    }

    /**
     * Provides copies of the user's plan items that touch the selected range.
     *
     * @param userEmail        the user name the plans belong to
     * @param startFilterRange the range's starting point
     * @param endFilterRange   the range's stopping point
     */
    public RealmList<PlanData> findTouchingRangeCopies(final String userEmail, DateTime startFilterRange, DateTime endFilterRange) {
        return planDao.findTouchingRangeCopies(userEmail, startFilterRange, endFilterRange);
    }

    public void applyServerRoster(PlanDataResponse planDataResponse) {

        // Inside the lambda the parameter shadows the field, so every call here uses the instance
        // that is passed in.
        realm.executeTransaction((realm) -> {

            // Without HasToUpdate nothing is removed. The received items are still mapped and
            // handed on.
            if (planDataResponse.HasToUpdate) {

                // The scope bounds are compared as epoch milliseconds against the stored departure
                // and arrival times.
                long scopeStart = planDataResponse.MinDateTimeImportDataScope.getMillis();
                long scopeEnd = planDataResponse.MaxDateTimeImportDataScope.getMillis();

                // remove the user's plans that depart or arrive within the import scope
                RealmQuery<PlanData> deleteQuery = realm.where(PlanData.class);
                deleteQuery.equalTo("UserEmail", planDataResponse.UserEmail);
                deleteQuery.beginGroup();
                deleteQuery.between("DepartureDateTimeL", scopeStart, scopeEnd);
                deleteQuery.or();
                deleteQuery.between("DestinationDateTimeL", scopeStart, scopeEnd);
                deleteQuery.endGroup();
                deleteQuery.findAll().deleteAllFromRealm();

            }

            // The lookup comes after the deletion. When no user has this email, the old plans in
            // scope are already removed, yet no new items are added and no revision is updated.
            RealmQuery<User> query = realm.where(User.class);
            query.equalTo("Email", planDataResponse.UserEmail);

            User user = query.findFirst();

            if (user == null) {
                return;
            }

            Converter<PlanDataResponseDTO, PlanData> mapper = new PlanDataResponseMapper(realm, planDataResponse.UserEmail);

            List<PlanData> planDataList = new LinkedList<>();

            for (PlanDataResponseDTO dto : planDataResponse.Value) {

                PlanData planData = mapper.convert(dto);

                planDataList.add(planData);

            }

            realm.copyToRealmOrUpdate(planDataList);

            // The server revision and the stored roster revision are both set to the response
            // version, so they stay equal after a full import.
            user.setServerRosterRevision(planDataResponse.Version);
            user.getRosterRevision().setNumber(planDataResponse.Version);

        });

    }

    public PlanData findNextPlanItem(PlanData planData) {
        return planDao.findNextPlanItem(planData);
    }

}
