/*
 * Finds crew members who fly the same flight number on the same local day as a given user within a
 * month, then groups the matches by member. loadPairs must run first: it fills crewGroups with one
 * CrewGroup per matching pair of plans, each holding the other member and a copy of the user's
 * plan. groupByUser then sorts those entries by email, ignoring case, and merges them into one
 * CrewGroup per email holding all its matched plans. planDataByEmail is scratch state cleared on
 * each groupByUser call.
 */
package aero.followme.ui.events;

import aero.followme.core.db.repository.AppUserStore;
import aero.followme.d.sync.PlanDataRepository;
import aero.followme.data.local.model.PlanData;
import aero.followme.data.local.model.User;
import aero.followme.utilities.DateTimeUtils;
import aero.followme.utilities.TimeZoneConverter;

import io.realm.RealmList;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

class CrewPairing {

    /**
     * Month anchor passed to both repository queries in loadPairs.
     */
    private DateTime startDate;
    private HashMap<String, List<PlanData>> planDataByEmail = new HashMap<>();
    private List<CrewGroup> crewGroups = new ArrayList<>();

    CrewPairing(DateTime startDate) {
        this.startDate = startDate;
    }

    List<CrewGroup> groupByUser() {
        // Sorting first keeps each email's entries together and orders the output by email,
        // ignoring case; the map below keys on the exact email, so two emails differing only in
        // case form separate groups.
        Collections.sort(crewGroups, (o1, o2) -> o1.getUser().getEmail().toLowerCase().compareTo(o2.getUser().getEmail().toLowerCase()));

        List<User> users = new ArrayList<>();
        List<CrewGroup> groupedByUsers = new ArrayList<>();

        if (planDataByEmail != null) {
            planDataByEmail.clear();
        }

        for (int i = 0; i < crewGroups.size(); i++) {

            // The first entry for an email starts a new list and records its user, so users keeps
            // sorted order; later entries append their plan. Each entry from loadPairs holds
            // exactly one plan, which is why get(0) is enough.
            if (!planDataByEmail.containsKey(crewGroups.get(i).getUser().getEmail())) {
                List<PlanData> objects = new ArrayList<>();
                objects.add(crewGroups.get(i).getPlans().get(0));
                planDataByEmail.put(crewGroups.get(i).getUser().getEmail(), objects);
                users.add(crewGroups.get(i).getUser());
            } else {
                planDataByEmail.get(crewGroups.get(i).getUser().getEmail()).add(crewGroups.get(i).getPlans().get(0));
            }
        }

        for (User user : users) {
            CrewGroup crewGroup = new CrewGroup();
            crewGroup.setUser(user);
            crewGroup.getPlans().addAll(planDataByEmail.get(user.getEmail()));
            groupedByUsers.add(crewGroup);
        }

        return groupedByUsers;
    }

    void loadPairs(String userEmail, Realm realm) {
        // Each departure time is shifted into its departure airport's zone or the app user's
        // display zone before the day comparison.
        TimeZoneConverter timeZoneConverter = new TimeZoneConverter(new AppUserStore(realm).getAppUser().getTimeZoneDisplaySetting());
        PlanDataRepository planDataRepository = new PlanDataRepository(realm);
        RealmList<PlanData> currentPlans = planDataRepository.findFlightEventsInMonth(userEmail, startDate);
        RealmList<PlanData> currentPlansOthers = planDataRepository.findOtherUsersFlightEventsInMonth(userEmail, startDate);
        // Earlier results are dropped so repeated calls do not pile up pairs.
        crewGroups.clear();

        if (currentPlans != null) {
            for (int i = 0; i < currentPlans.size(); i++) {
                if (currentPlansOthers != null) {

                    for (int j = 0; j < currentPlansOthers.size(); j++) {

                        // Every plan of the user is compared with every plan of the others; a
                        // match needs the same flight number and the same start of day, so the
                        // same number departing 08:00 and 22:00 of one local day matches, while
                        // the same number on consecutive days does not.
                        if (currentPlans.get(i).getFlightNo().equals(currentPlansOthers.get(j).getFlightNo())) {
                            DateTime d1 = timeZoneConverter.toAirportOrDisplayZone(new DateTime(currentPlans.get(i).getDepartureDateTimeL()),
                                    currentPlans.get(i).getDepartureAirport());
                            DateTime date1 = DateTimeUtils.startOfDay(d1);
                            DateTime d2 = timeZoneConverter.toAirportOrDisplayZone(new DateTime(currentPlansOthers.get(j).getDepartureDateTimeL()),
                                    currentPlansOthers.get(j).getDepartureAirport());
                            DateTime date2 = DateTimeUtils.startOfDay(d2);

                            if (date1.getMillis() == date2.getMillis()) {
                                CrewGroup crewGroup = new CrewGroup();
                                // The group takes a copy of the other member but a copy of the
                                // user's own plan, not the other member's plan.
                                crewGroup.setUser(new User(currentPlansOthers.get(j).getUser()));
                                crewGroup.getPlans().add(new PlanData(currentPlans.get(i)));
                                crewGroups.add(crewGroup);
                            }
                        }
                    }
                }
            }
        }
    }
}
