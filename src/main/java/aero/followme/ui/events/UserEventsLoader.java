/*
 * Computes the shared days off once, in the constructor, reading plans from Realm through
 * PlanDataRepository; getDateSelections only returns the result. The current user's work days are
 * collected first, then each qualifying friend's. Then every day of the month is checked against
 * those sets. findWorkDays turns each work item into a span of local dates, using the zone the
 * TimeZoneConverter derives from the app user's display setting and the item's airport.
 */
package aero.followme.ui.events;

import aero.followme.core.db.repository.AppUserStore;
import aero.followme.d.sync.PlanDataRepository;
import aero.followme.data.local.model.PlanData;
import aero.followme.data.local.model.User;
import aero.followme.utilities.DateTimeUtils;
import aero.followme.utilities.TimeZoneConverter;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Days off the current user shares with friends, over the calendar month of the given date (the
 * period the "ForDay" finders of CrewPairing and OverlapFinder cover). A day is off for a user when
 * no work item covers it and the user is not away on a layover. A user with no plan item departing
 * in that month has no known roster and takes no part. Each shared day off gives one
 * DateSelection whose codes are the names of the friends who are off as well.
 */
class UserEventsLoader {

    /**
     * Filled once by the constructor. It stays empty when the current user has no plans in the
     * month, or when no friend is off on any free day.
     */
    private List<DateSelection> dateSelections = new ArrayList<>();

    UserEventsLoader(DateTime date, User currentUser, List<User> users, Realm realm) {
        TimeZoneConverter timeZoneConverter = new TimeZoneConverter(new AppUserStore(realm).getAppUser().getTimeZoneDisplaySetting());
        PlanDataRepository planDataRepository = new PlanDataRepository(realm);
        DateTime startOfMonth = DateTimeUtils.startOfMonth(date);
        DateTime endOfMonth = DateTimeUtils.endOfMonth(date);

        // With no plan for the current user no day can be known as free, so nothing is added.
        if (!planDataRepository.hasPlansForUser(currentUser.getEmail(), startOfMonth, endOfMonth)) {
            return;
        }
        Set<LocalDate> userWorkDays = findWorkDays(currentUser, date, planDataRepository, timeZoneConverter);

        List<User> friends = new ArrayList<>();
        List<Set<LocalDate>> friendsWorkDays = new ArrayList<>();
        for (User user : users) {
            // Skips users without an e-mail and the current user, matched by e-mail.
            if (user.getEmail() == null || user.getEmail().equals(currentUser.getEmail())) continue;
            if (!planDataRepository.hasPlansForUser(user.getEmail(), startOfMonth, endOfMonth)) continue;
            friends.add(user);
            // friends and friendsWorkDays are parallel lists: index i of one belongs to index i of
            // the other.
            friendsWorkDays.add(findWorkDays(user, date, planDataRepository, timeZoneConverter));
        }

        // Days come in calendar order; a day only gets a selection when a friend is off too.
        for (LocalDate day = startOfMonth.toLocalDate(); !day.isAfter(endOfMonth.toLocalDate()); day = day.plusDays(1)) {
            if (userWorkDays.contains(day)) continue;
            DateSelection selection = null;
            for (int i = 0; i < friends.size(); i++) {
                if (friendsWorkDays.get(i).contains(day)) continue;
                if (selection == null) {
                    selection = new DateSelection();
                    // The date is the start of that day in the zone of the date passed in, not the
                    // zone the work days were computed in.
                    selection.setDate(day.toDateTimeAtStartOfDay(date.getZone()));
                    dateSelections.add(selection);
                }
                // One code per friend off that day: first and last name joined by a single space.
                selection.getCodes().add(friends.get(i).getFirstName() + " " + friends.get(i).getLastName());
            }
        }
    }

    /**
     * Days from each work item's departure to its arrival, in the airport or display zone. After an
     * arrival away from the home base the days run on to the next item's departure.
     */
    private static Set<LocalDate> findWorkDays(User user, DateTime date, PlanDataRepository planDataRepository, TimeZoneConverter timeZoneConverter) {
        Set<LocalDate> workDays = new HashSet<>();
        // null when the user has no work item in the month
        RealmList<PlanData> workItems = planDataRepository.findWorkItemsForDay(user.getEmail(), date);
        if (workItems == null) return workDays;

        for (int i = 0; i < workItems.size(); i++) {
            PlanData item = workItems.get(i);
            // The next item is needed because an item that ends away from the home base keeps the
            // user busy until that next departure.
            PlanData next = i + 1 < workItems.size() ? workItems.get(i + 1) : null;
            // The last item in the list is never away, since nothing follows it, and an item with
            // no destination ends at its own arrival.
            boolean away = next != null && item.getDestination() != null && !item.getDestination().equals(user.getAirportHomeBaseCode());
            LocalDate first = timeZoneConverter.toAirportOrDisplayZone(new DateTime(item.getDepartureDateTimeL()), item.getDepartureAirport()).toLocalDate();
            // Example: an item leaving on the 3rd and landing away from base, followed by a
            // departure on the 5th, marks the 3rd, 4th and 5th.
            LocalDate last = away
                    ? timeZoneConverter.toAirportOrDisplayZone(new DateTime(next.getDepartureDateTimeL()), next.getDepartureAirport()).toLocalDate()
                    : timeZoneConverter.toAirportOrDisplayZone(new DateTime(item.getDestinationDateTimeL()), item.getDestinationAirport()).toLocalDate();
            workDays.add(first);
            // If the last day lies before the first, the loop adds nothing and only the first day
            // is kept.
            for (LocalDate day = first.plusDays(1); !day.isAfter(last); day = day.plusDays(1)) {
                workDays.add(day);
            }
        }
        return workDays;
    }

    List<DateSelection> getDateSelections() {
        return dateSelections;
    }
}
