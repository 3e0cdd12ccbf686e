/*
 * Turns a user's stored plan data for a date range into a flat, day-ordered list of schedule
 * events, then into one section per day of a chosen month for the roster calendar. The builder is
 * configured through its setters, and build() then walks each day from the start date up to the
 * end date. On each day, plan data departing that day become flight, briefing or ground-event
 * entries, while idle days become empty or stop entries. All add methods share the builder's items
 * list and lastItem, and each step reads the tail left by earlier ones, so the order of calls
 * within a day and across days shapes the result. groupByDay finally keeps only events whose month
 * matches the month date and buckets them by day of month.
 */
package aero.followme.ui.customobjects.main.roster;

import aero.followme.R;
import aero.followme.core.db.repository.GeneralEventStore;
import aero.followme.core.db.repository.PlanDataStore;
import aero.followme.core.db.repository.SettingsStore;
import aero.followme.core.db.repository.UserStore;
import aero.followme.data.local.model.Airport;
import aero.followme.data.local.model.PlanData;
import aero.followme.data.local.model.Settings;
import aero.followme.data.local.model.TimeZoneDisplaySetting;
import aero.followme.data.local.model.User;
import aero.followme.ui.customobjects.main.roster.recyclerviewplandata.DaySection;
import aero.followme.ui.customobjects.main.roster.recyclerviewplandata.PlanItem;
import aero.followme.ui.customobjects.main.roster.schedule.ArrivalLocation;
import aero.followme.ui.customobjects.main.roster.schedule.DepartureLocation;
import aero.followme.ui.customobjects.main.roster.schedule.EventType;
import aero.followme.ui.customobjects.main.roster.schedule.ScheduleEvent;
import aero.followme.utilities.DateTimeUtils;
import aero.followme.utilities.FlightTextFormatter;
import aero.followme.utilities.TimeZoneConverter;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;

/*
Loads the roster data. It generates various data points starting from the initial schedule event lists.
1. ScheduleEvents - This is just a rehash of the planData id, type etc.
2. DaySection - Shows the PlanItems of each day of the requested month. Puts multiple
 {@link aero.followme.data.local.model.PlanData}s a day in one allowing them to be shown in one continuous scroll.
 */
public class RosterData {
    /**
     * Flat event list in walk order, as produced by buildItems, including the empty and stop
     * placeholders; it holds the list instance passed to the constructor.
     */
    private final List<ScheduleEvent> items;
    /**
     * One section per calendar day of the requested month, in day order, as built by groupByDay; a
     * day with no events still gets a section, with an empty item list.
     */
    private final List<DaySection> days;

    /**
     * Grabbed items from the store
     *
     * @param items All schedule events that should be listed in the calendar screen
     * @param days  All items grouped by day
     */
    public RosterData(List<ScheduleEvent> items, List<DaySection> days) {
        this.items = items;
        this.days = days;
    }

    /**
     * Returns the stored list itself, so changes a caller makes through it also show up here.
     */
    List<ScheduleEvent> getItems() {
        return items;
    }

    List<DaySection> getDays() {
        return days;
    }

    /**
     * Pulls together the necessary {@link aero.followme.data.local.model.PlanData}, flight info, ground event info,
     * to multiple lists for displaying in the day pager and month calendar recycler views.
     * Bit of a Mess at the moment.
     */
    public static class RosterDataBuilder {
        /**
         * For database data
         **/
        private final Realm realm;


        /**
         * Most recently appended event. The add methods use it to drop a same-day stop or empty at
         * the tail, and addStop copies its destination. Removals do not reset it, so after a
         * removal it can refer to an item that is no longer in the list.
         */
        private ScheduleEvent lastItem = null;
        /**
         * Shared output of every add method; entries are only appended or removed from the end. It
         * is not cleared between build calls, so a second build continues from the first run's
         * entries.
         */
        private List<ScheduleEvent> items = new LinkedList<>();
        /**
         * First day walked by buildItems and the lower bound of the plan-data query.
         */
        private DateTime startDate;
        /**
         * Exclusive bound: the day loop stops before this instant.
         */
        private DateTime endDate;
        /**
         * Only its month is used, to choose which events get day sections.
         */
        private DateTime monthDate;
        /**
         * Id used to look up the user whose plan data is loaded.
         */
        private Long rosterId;
        /**
         * Needed for the localized " in <airport>" suffix on ground events.
         */
        private android.content.res.Resources resources;
        /**
         * Passed to the time-zone converter and to PlanData.isOneDay; build does not check it for
         * null.
         */
        private TimeZoneDisplaySetting timeZoneSetting;

        public RosterDataBuilder(Realm realm) {
            // The realm is only read during build, where buildItems hands it to the stores.
            this.realm = realm;
        }

        /**
         * Add a briefing item to the list
         */
        private void addBriefing(PlanData planData, TimeZoneConverter converter) {
            Airport airport = planData.getDepartureAirport();
            // The departure is converted to the departure airport's zone, or to the user's airport
            // when the plan has none, and the briefing's day is judged in that zone.
            DateTime date = converter.toAirportOrDisplayZone( new DateTime(planData.getDepartureTimeDateTimeAsMilliSeconds()),
                    airport != null ? airport : planData.getUser().getAirport());

            //check if we have a stop event already, if so remove it.
            if(lastItem !=null && lastItem.getDate().getDayOfYear() == date.getDayOfYear()
                    && lastItem.getType() == EventType.STOP) {
                // A stop placed on this day by an idle-day step is replaced by the real event.
                // Removing the tail works because every add method sets lastItem to what it just
                // appended, so lastItem is the last list entry here.
                items.remove(items.size()-1);
            }

            // Runs after the stop check. Because lastItem still refers to a stop that was just
            // removed, this only drops an empty when no stop was removed.
            removeTrailingEmpty(planData, converter);

            ScheduleEvent.ScheduleEventBuilder builder =
                    new ScheduleEvent.ScheduleEventBuilder(planData.getId(), EventType.BRIEFING, date);

            builder.setDeparture(new DepartureLocation(planData.getDepartureAirport(), "", date));
            // The label has a leading space and no destination is set, so the briefing shows only
            // its departure side.
            builder.setFlightNo(" Briefing");
            ScheduleEvent item = builder.build();

            items.add(item);
            lastItem = item;
        }


        /**
         * Add an empty item to the list that we will see in the month calendar view
         *
         * @param date local day start time. The day we are adding.
         */
        private void addEmpty(DateTime date) {
            // Placeholder with id -1 and no locations, so the month view still has an entry for a
            // day with nothing planned.
            ScheduleEvent item = new ScheduleEvent.ScheduleEventBuilder(-1L, EventType.EMPTY, date)
                    .build();
            items.add(item);
            lastItem = item;
        }

        /**
         * Adds a flight(s) from planData
         *
         * @param planData delivers data points for flight(s)
         */
        private void addFlight(PlanData planData, boolean isOneDay, boolean isDeadHead, TimeZoneConverter converter, FlightTextFormatter flightFormatter) {

            final Airport planDataAirport = planData.getDepartureAirport();  //check for null
            //airport dates line up with the times in the plan data item
            DateTime date = converter.toAirportOrDisplayZone(new DateTime(planData.getDepartureDateTimeL()), planDataAirport != null ? planDataAirport : planData.getUser().getAirport());
            // Arrival is shown in the destination airport's zone; without a destination it falls
            // back to the departure airport, then to the user's airport. Example: a plan with a
            // departure airport but no destination airport has its arrival converted in the
            // departure airport's zone.
            DateTime endDate = planData.getDestinationAirport() != null
                    ? converter.toAirportOrDisplayZone(new DateTime(planData.getDestinationDateTimeL()), planData.getDestinationAirport())
                    : (planData.getDepartureAirport() != null
                        ? converter.toAirportOrDisplayZone(new DateTime(planData.getDestinationDateTimeL()), planData.getDepartureAirport())
                        : converter.toAirportOrDisplayZone(new DateTime(planData.getDestinationDateTimeL()), planData.getUser().getAirport()));


            // Same tail check as in addBriefing, keyed on the converted departure day.
            if(lastItem !=null && lastItem.getDate().getDayOfYear() == date.getDayOfYear()
                    && lastItem.getType() == EventType.STOP){
                items.remove(items.size()-1);
            }

            removeTrailingEmpty(planData, converter);

            // A flight spanning days is split into two entries. The one dated at departure holds
            // only the departure side, and the one dated at arrival holds only the arrival side,
            // so each lands on its own day in groupByDay. lastItem ends up as the arrival entry.
            if(isOneDay == false) {
                ScheduleEvent.ScheduleEventBuilder builder =
                        new ScheduleEvent.ScheduleEventBuilder(planData.getId(), EventType.FLIGHT, date);

                builder.setDeparture(new DepartureLocation(planData.getDepartureAirport(),
                        flightFormatter.departureCity(planData), date));
                builder.setFlightNo(flightFormatter.flightNumberLabel(planData, isDeadHead));
                builder.setAircraftCode(flightFormatter.aircraftSuffix(planData));
                ScheduleEvent item = builder.build();

                items.add(item);

                builder = new ScheduleEvent.ScheduleEventBuilder(planData.getId(),
                        EventType.FLIGHT, endDate);

                builder.setDestination(new ArrivalLocation(planData.getDestinationAirport(),
                        flightFormatter.destinationCity(planData), endDate));
                builder.setFlightNo(flightFormatter.flightNumberLabel(planData, isDeadHead));
                builder.setAircraftCode(flightFormatter.aircraftSuffix(planData));

                item = builder.build();

                items.add(item);

                lastItem = item;
            } else {
                // Standby at the airport becomes a single SBA entry. Both of its sides carry the
                // formatter's description instead of city names, and it gets no flight number or
                // aircraft code.
                if(planData.isStandbyAtAirport()) {
                    ScheduleEvent.ScheduleEventBuilder builder = new ScheduleEvent.ScheduleEventBuilder(planData.getId(), EventType.SBA,
                            date);
                    builder.setDeparture(new DepartureLocation(planData.getDepartureAirport(),
                            flightFormatter.describe(planData), date));
                    builder.setDestination(new ArrivalLocation(planData.getDestinationAirport(),
                            flightFormatter.describe(planData), endDate));

                    ScheduleEvent item = builder.build();

                    items.add(item);
                    lastItem = item;
                } else {
                    // Ordinary same-day flight or dead-head: one entry dated at departure that
                    // holds both sides.
                    ScheduleEvent.ScheduleEventBuilder builder = new ScheduleEvent.ScheduleEventBuilder(planData.getId(), EventType.FLIGHT,
                            date);
                    builder.setDeparture(new DepartureLocation(planData.getDepartureAirport(),
                            flightFormatter.departureCity(planData), date));
                    builder.setDestination(new ArrivalLocation(planData.getDestinationAirport(),
                            flightFormatter.destinationCity(planData), endDate));
                    builder.setFlightNo(flightFormatter.flightNumberLabel(planData, isDeadHead));
                    builder.setAircraftCode(flightFormatter.aircraftSuffix(planData));

                    ScheduleEvent item = builder.build();

                    items.add(item);
                    lastItem = item;
                }
            }

        }

        /**
         * Add a ground event (vacation etc) to the schedule event list.
         *
         * @param planData event that happened that day
         */
        private void addGroundEvent(PlanData planData, boolean isOneDay, GeneralEventStore generalEventStore, TimeZoneConverter converter, FlightTextFormatter flightFormatter) {
            // Stays empty if the general-event lookup in the last branch below throws.
            String description = "";

            final Airport planDataAirport = planData.getDepartureAirport();  //check for null
            //airport dates line up with the times in the plan data item
            DateTime startDate = converter.toAirportOrDisplayZone( new DateTime(planData.getDepartureTimeDateTimeAsMilliSeconds()),
                                                                   planDataAirport != null ? planDataAirport : planData.getUser().getAirport());
            // Same end-time fallback as in addFlight: destination airport, then departure airport,
            // then the user's airport.
            DateTime endDate = planData.getDestinationAirport() != null
                    ? converter.toAirportOrDisplayZone( new DateTime(planData.getDestinationDateTimeL()), planData.getDestinationAirport())
                    : (planData.getDepartureAirport() != null
                       ? converter.toAirportOrDisplayZone( new DateTime(planData.getDestinationDateTimeL()), planData.getDepartureAirport())
                       : converter.toAirportOrDisplayZone( new DateTime(planData.getDestinationDateTimeL()), planData.getUser().getAirport()));


            // Same tail check as in addFlight, using the ground event's start day.
            if(lastItem !=null && lastItem.getDate().getDayOfYear() == startDate.getDayOfYear()
                    && lastItem.getType() == EventType.STOP){
                items.remove(items.size()-1);
            }

            removeTrailingEmpty(planData, converter);

            // The description is chosen in this order: the standby code looked up in the event
            // store, then custom events, then any other code from the store. Each variant gets the
            // formatter's airline suffix.
            if(PlanData.standByGeneralEventCode().equals(planData.getGeneralEventCode())) {
                description = generalEventStore.findByCodeOrNew(planData.getGeneralEventCode()).getDesc() + flightFormatter.airlineEventSuffix(planData);
            } else if(planData.isCustomEvent()) {
                if (planData.getGeneralEvent() != null) {
                    description = planData.getGeneralEvent().getDesc() + flightFormatter.airlineEventSuffix(planData);
                } else {
                    // A custom event without a linked general event gets a fixed label, plus " in
                    // <airport>" when its departure text is non-empty.
                    description = "Custom event" + flightFormatter.airlineEventSuffix(planData);
                    if(planData.getDeparture() != null && !planData.getDeparture().isEmpty()) {
                        description += (" " + resources.getString(R.string.in_no_capitalize, flightFormatter.airportLabel(planData.getDepartureAirport())));
                    }
                }
            } else {
                // A failing lookup is swallowed, which leaves the description empty for this
                // event.
                try {
                    description = generalEventStore.findByCodeOrNew(planData.getGeneralEventCode()).getDesc() + flightFormatter.airlineEventSuffix(planData);
                } catch (Exception ex) {

                }
            }

            // Non-custom events away from home base that have a known departure airport get the "
            // in <airport>" suffix here; custom events got theirs above.
            if (planData.isOnGroundNotInHomebase() == true && planData.getDepartureAirport() != null && !planData.isCustomEvent()) {
                description += (" " +  resources.getString(R.string.in_no_capitalize, flightFormatter.airportLabel(planData.getDepartureAirport())));
            }

            // A one-day ground event is one entry whose empty arrival side still carries the end
            // time. A longer one becomes two entries, dated at start and end, and the end entry
            // carries the description on its arrival side.
            if (isOneDay == true) {
                ScheduleEvent.ScheduleEventBuilder builder =
                        new ScheduleEvent.ScheduleEventBuilder(planData.getId(), EventType.GROUND_EVENT, startDate);

                builder.setDeparture(new DepartureLocation(planData.getDepartureAirport(), description, startDate));
                builder.setDestination(new ArrivalLocation(null, "", endDate));
                ScheduleEvent item = builder.build();

                items.add(item);
                lastItem = item;
            } else {
                ScheduleEvent.ScheduleEventBuilder builder =
                        new ScheduleEvent.ScheduleEventBuilder(planData.getId(), EventType.GROUND_EVENT, startDate);

                builder.setDeparture(new DepartureLocation(planData.getDepartureAirport(), description, startDate));
                ScheduleEvent item = builder.build();

                items.add(item);

                builder =
                        new ScheduleEvent.ScheduleEventBuilder(planData.getId(), EventType.GROUND_EVENT, endDate);

                builder.setDestination(new ArrivalLocation(null, description, endDate));
                item = builder.build();

                items.add(item);
                lastItem = item;
            }


        }


        /**
         * Add a stop to the schedule event list
         *
         * @param date day start time of the day that will have the stop
         */
        private void addStop(DateTime date) {
            // Requires lastItem to be non-null and to have a non-null destination. The stop
            // repeats that destination's airport and code on both sides with null times and id -1.
            // Because its destination time is null, the next idle day in buildItems takes the
            // second branch and, seeing a STOP, adds another one, so stops chain day by day until
            // the next departure.
            ScheduleEvent.ScheduleEventBuilder builder =
                    new ScheduleEvent.ScheduleEventBuilder(-1L, EventType.STOP, date);

            builder.setDeparture(new DepartureLocation(lastItem.getDestination().getAirport(), lastItem.getDestination().getCode(), null));
            builder.setDestination(new ArrivalLocation(lastItem.getDestination().getAirport(), lastItem.getDestination().getCode(), null));

            ScheduleEvent item = builder.build();

            items.add(item);
            lastItem = item;
        }

        // drops the last empty item when it lies on the same day as this plan data's departure
        private void removeTrailingEmpty(PlanData planData, TimeZoneConverter converter) {
            // The same-day test converts in the departure airport's zone with no user-airport
            // fallback and compares day of year only.
            DateTime date = converter.toAirportOrDisplayZone( new DateTime(planData.getDepartureDateTimeL()), planData.getDepartureAirport());
            if(lastItem != null && lastItem.getType() != null){
                if (lastItem.getType() == EventType.EMPTY && lastItem.getDate().getDayOfYear() == date.getDayOfYear()) {
                    items.remove(items.size() - 1);
                }
            }
        }

        /**
         * Produces one formatted label per day, from day 1 up to, but not including, day 1 of the
         * next month; for a 30-day month the loop runs 30 times. The list size is the day count
         * groupByDay uses.
         */
        private List<String> daysInMonth(DateTime targetMonth) {
            List<String> days = new ArrayList<>();
            DateTime startDate = targetMonth.withDayOfMonth(1);

            DateTime endDate = startDate.plusMonths(1);
            DateTime nextDate = startDate;

            while(nextDate.isBefore(endDate)) {
                days.add(DateTimeUtils.fullDateFormat.print(nextDate));
                nextDate = nextDate.plusDays(1);
            }

            return days;
        }

        /**
         * leave only the days for the requested month
         */
        private List<ScheduleEvent> filterByMonth(DateTime monthDate, List<ScheduleEvent> days) {
            // Keeps non-null events whose month of year equals the target's; the year is not
            // compared.
            List<ScheduleEvent> filteredList = new ArrayList<>();
            for(int i=0; i< days.size(); i++) {
                if(days.get(i) != null && days.get(i).getDate().getMonthOfYear() == monthDate.getMonthOfYear()) {
                    filteredList.add(days.get(i));
                }
            }
            return filteredList;
        }

        //build up all of the listItems (stops, empties, flights) by looping through all the plandata for this user on this
        //date.  For the monthmode calendar recycler view.
        private List<ScheduleEvent> buildItems(long rosterId, DateTime startDate, DateTime endDate, Realm realm) {
            // Walks each day from startDate until endDate, appending to the shared items list, and
            // returns that same list.
            List<PlanData> plandataList = null;

            // Without an end date nothing is walked, and the list is returned as it stands.
            if(endDate == null ) return items;

            GeneralEventStore generalEventStore = new GeneralEventStore(realm);
            Settings settings = new SettingsStore(realm).getOrCreate();

            TimeZoneConverter converter = new TimeZoneConverter(this.timeZoneSetting);
            FlightTextFormatter flightFormatter = new FlightTextFormatter(settings);

            User user = new UserStore(realm).findById(rosterId);
            PlanDataStore planDataStore = new PlanDataStore(realm);
            // All plan data for the user's email departing within the range is loaded once; each
            // day then scans this whole list.
            plandataList = planDataStore.findDepartingBetweenCopies(user.getEmail(), startDate, endDate);
            DateTime currDate = startDate;

            while(currDate.isBefore(endDate)) {
                // Both lookups are computed for the day before any item is added for it.
                List<PlanData> departingList = filterDepartingOn(plandataList, currDate, converter);
                PlanData nextDeparture = findDepartureAfter(plandataList, currDate, converter);
                boolean hadEvents = departingList.size() > 0;
                if(hadEvents) {
                    for (PlanData planData : departingList) {
                        boolean isOneDay = planData.isOneDay(this.timeZoneSetting);
                        boolean isFlight = planData.isFlightEvent();
                        boolean isDeadHead = planData.isDeadHead();
                        boolean isBriefing = planData.isBriefing();
                        // Dead-heads take the flight path even when not flagged as flights,
                        // briefings are checked next, and everything else becomes a ground event.
                        if (isFlight || isDeadHead) {
                            addFlight(planData, isOneDay, isDeadHead, converter, flightFormatter);
                        } else if(isBriefing) {
                            addBriefing(planData, converter);
                        } else {
                            addGroundEvent(planData, isOneDay, generalEventStore, converter, flightFormatter);
                        }
                    }
                } else if(isLastInList(nextDeparture, departingList)) {
                    addEmpty(currDate);
                } else {
                    // Idle day whose tail item has an arrival with a known airport and time on a
                    // different day than today.
                    if(lastItem != null
                       && lastItem.getDestination() != null
                       && lastItem.getDestination().getAirport() != null
                       && lastItem.getDestination().getTime() != null
                       && lastItem.getDestination().getTime().getDayOfYear() != currDate.getDayOfYear()) {

                        //stop if ended at airport different than home
                        if (!lastItem.getDestination().getAirport().getCode().equals(user.getAirportHomeBaseCode())) {
                            // A stop is only added when the tail is a flight ending away from home
                            // base and the next departure is also a flight. Example: a flight
                            // arrives at an outstation the previous day and the next flight leaves
                            // two days later. Today gets a stop, the tail becomes that stop dated
                            // today, and the checks below then add nothing more.
                            if (lastItem.getType() == EventType.FLIGHT && nextDeparture != null && nextDeparture.isFlightEvent()) {
                                addStop(currDate);
                            }
                        }

                        // Otherwise a stop from an earlier day is carried forward, and any other
                        // tail from an earlier day gets an empty for today.
                        if(lastItem.getType() == EventType.STOP
                           && lastItem.getDate().getDayOfYear() != currDate.getDayOfYear() ) {
                            addStop(currDate);
                        } else if(lastItem.getDate() != null
                                && lastItem.getDate().getDayOfYear() != currDate.getDayOfYear()
                                && lastItem.getType() != EventType.STOP) {
                            addEmpty(currDate);
                        }
                    } else {
                        // The tail here has no usable arrival time, as with a stop (whose times
                        // are null) or an empty. A stop is repeated for today, and any other tail
                        // dated on another day gives an empty.
                        if(lastItem != null && lastItem.getDate() !=null){
                            //on monthly schedule
                            if(lastItem != null && lastItem.getType() == EventType.STOP) {
                                addStop(currDate);
                            } else if(lastItem != null && lastItem.getDate().getDayOfYear() != currDate.getDayOfYear()) {
                                addEmpty(currDate);
                            }
                        }
                        // The first idle day of the range, before anything has been added, gets an
                        // empty.
                        if(lastItem ==null) {
                            addEmpty(currDate);
                        }
                    }
                }
                //get next day
                currDate = currDate.plusDays(1);
            }


            return items;
        }

        private PlanData findDepartureAfter(List<PlanData> plandataList, DateTime startDate, TimeZoneConverter converter) {
            // Returns the first plan, in list order, whose departure instant is after startDate
            // and whose departure day in its airport's zone differs from startDate's day. Plans
            // with a zero departure are skipped, and null is returned when none match. Example:
            // walking from a day's start, a plan leaving later that same day is skipped and one
            // leaving the next day is returned.
            for(PlanData p: plandataList) {
                DateTime eventTime = converter.toAirportOrDisplayZone(new DateTime(p.getDepartureDateTimeL()), p.getDepartureAirport());
                if(p.getDepartureDateTimeL() !=0 && startDate !=null){
                    if(p.getDepartureDateTimeL() > startDate.getMillis()
                        && eventTime.getDayOfYear() != startDate.getDayOfYear()) {
                        return p;
                    }
                }
            }

            return null;
        }

        private List<DaySection> groupByDay(DateTime startDate) {
            //only show the days for this month
            List<ScheduleEvent> monthEvents = this.filterByMonth( startDate, this.items);
            final List<String> totalDays = daysInMonth(startDate);
            final int daysInMonth = totalDays.size();
            List<DaySection> monthDays = new ArrayList<>(daysInMonth);

            // The section at index i holds the events whose day of month is i+1, in their list
            // order. For example, an event dated day 5 lands in the section at index 4.
            for (int i = 0; i < daysInMonth; i++) {
                final List<PlanItem> dayItems = new ArrayList<>();
                for (int j = 0; j < monthEvents.size(); j++) {
                    // A LocalDateTime built from the DateTime keeps its zone's fields, so the day
                    // of month is the day in the zone the event was converted to.
                    if (new LocalDateTime(monthEvents.get(j).getDate()).getDayOfMonth() == (i + 1)) {
                        dayItems.add(new PlanItem(monthEvents.get(j)));
                    }
                }
                monthDays.add(new DaySection(totalDays.get(i), dayItems));
            }
            return monthDays;
        }

        /**
         * From the list of plandata, return the ones that depart on the passed in date.
         */
        private List<PlanData> filterDepartingOn(List<PlanData> planData, DateTime date, TimeZoneConverter converter) {
            // The first pass keeps plans whose converted departure day matches date's day of year,
            // using the user's airport zone when the plan has no departure airport; a zero
            // departure never matches. The second pass writes each kept plan's destination time
            // back as converted millis, so this call changes the plan objects passed in.
            List<PlanData> originating = new ArrayList<>();
            List<PlanData> origForNearTz = new ArrayList<>();

            for (PlanData pd : planData) {
                DateTime converted = null;

                if (pd.getDepartureDateTimeL() != 0) {
                    Airport planAirport = pd.getDepartureAirport();
                    User curUser = pd.getUser();
                    converted = converter.toAirportOrDisplayZone(new DateTime(pd.getDepartureDateTimeL()), planAirport != null ? planAirport : curUser.getAirport());
                }

                if (converted != null && converted.getDayOfYear() == date.getDayOfYear()) {
                    origForNearTz.add(pd);

                }

            }

            for (PlanData pd : origForNearTz) {

                // Destination zone fallback: destination airport, then departure airport, then the
                // user's airport. A zero destination time is left untouched.
                if (pd.getDestinationDateTimeL() != 0) {
                    Airport curAirport = pd.getDestinationAirport();
                    if (curAirport != null) {
                        DateTime converted = converter.toAirportOrDisplayZone(new DateTime(pd.getDestinationDateTimeL()), curAirport);
                        pd.setDestinationDateTimeL(converted.getMillis());
                    } else {
                        curAirport = pd.getDepartureAirport();
                        if (curAirport != null) {
                            DateTime converted = converter.toAirportOrDisplayZone(new DateTime(pd.getDestinationDateTimeL()), pd.getDepartureAirport());
                            pd.setDestinationDateTimeL(converted.getMillis());
                        } else {
                            DateTime converted = converter.toAirportOrDisplayZone(new DateTime(pd.getDestinationDateTimeL()), pd.getUser().getAirport());
                            pd.setDestinationDateTimeL(converted.getMillis());
                        }
                    }
                }
                originating.add(pd);
            }

            return originating;
        }

        private boolean isLastInList(PlanData item, List<PlanData> list) {
            return list.indexOf(item) == list.size();
        }


        RosterData build() {
            // Resources, roster id, start, end and month date must all be set, or
            // IllegalStateException is thrown. Items are built before grouping because groupByDay
            // reads this.items.
            if (resources == null || rosterId == null || startDate == null || endDate == null || monthDate == null)
                throw new IllegalStateException();


            // buildItems returns the same list it appended to, so this assignment keeps the field
            // pointing at it.
            this.items = buildItems(rosterId, this.startDate, this.endDate, this.realm);
            final List<DaySection> days = groupByDay(this.monthDate);

            return new RosterData(this.items, days);
        }

        RosterDataBuilder setRosterId(Long rosterId) {
            // Each setter returns the builder, so calls can be chained before build().
            this.rosterId = rosterId;
            return this;
        }

        RosterDataBuilder setStartDate(DateTime startDate) {
            this.startDate = startDate;
            return this;
        }

        RosterDataBuilder setMonthDate(DateTime startDate) {
            // Stores the value as monthDate, which picks the month grouped by groupByDay.
            this.monthDate = startDate;
            return this;
        }

        RosterDataBuilder setEndDate(DateTime endDate) {
            this.endDate = endDate;
            return this;
        }

        RosterDataBuilder setResources(android.content.res.Resources resources) {
            this.resources = resources;
            return this;
        }

        RosterDataBuilder setTimeZoneSetting(TimeZoneDisplaySetting timeZoneSetting) {
            this.timeZoneSetting = timeZoneSetting;
            return this;
        }
    }

}
