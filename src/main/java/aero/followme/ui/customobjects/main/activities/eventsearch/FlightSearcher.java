/*
 * Searches flight events from a typed term and reports them to a SearchResultView. The term is
 * first matched against airport city names and codes, and each matching airport is searched for
 * flights departing from or arriving at it in the time window. Airports are handled one at a time
 * through a queue, each with its own asynchronous Realm query. Unless the search is cancelled, it
 * ends with a background overnight-stay filter for the crew results, then a flight-number search
 * for the date results. loadAirportResults stores the term and window in fields that the listeners
 * read later.
 */
package aero.followme.ui.customobjects.main.activities.eventsearch;

import aero.followme.controller.RepositoryProvider;
import aero.followme.data.local.model.Airport;
import aero.followme.data.local.model.PlanData;
import aero.followme.data.local.model.TimeZoneDisplaySetting;
import aero.followme.data.local.model.User;
import aero.followme.data.remote.followme.model.DutyPlanItemType;
import aero.followme.utilities.AppUtils;
import aero.followme.utilities.DateTimeUtils;
import aero.followme.utilities.TimeZoneConverter;

import android.os.AsyncTask;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.Hours;

class FlightSearcher {

    private RealmResults<PlanData> pendingPlans;
    private RealmResults<Airport> airportResults;
    /**
     * Airports still to search; the head is the one whose plan query is running, and it is removed
     * only when that query reports.
     */
    private LinkedList<Airport> airportQueue = new LinkedList<>();
    private SearchResultView view;
    private long fromMillis;
    private long toMillis;
    /**
     * Plans from every airport query of the current search; it stays null until some query returns
     * a plan, and that decides between the connection filter and an empty crew result.
     */
    private ArrayList<PlanData> foundPlans;
    private String searchTerm;
    /**
     * Once set, the plan listener and searchFlights pass nothing more to the view; queries already
     * started still run.
     */
    private boolean cancelled = false;
    private TimeZoneDisplaySetting timeZoneSetting;

    FlightSearcher(SearchResultView searchView, TimeZoneDisplaySetting timeZoneSetting) {
        this.view = searchView;
        this.timeZoneSetting = timeZoneSetting;
    }

    /**
     * Starts the airport-driven search with an asynchronous case-insensitive prefix match on four
     * city-name fields or the airport code; airportResultsListener takes over from there.
     */
    void loadAirportResults(String searchTerm, long fromMillis, long toMillis) {
        this.fromMillis = fromMillis;
        this.toMillis = toMillis;
        this.searchTerm = searchTerm;

        Realm realm = RepositoryProvider.getRealm();
        RealmQuery<Airport> query = realm.where(Airport.class);
        query.beginsWith("city_EN", searchTerm, Case.INSENSITIVE);
        query.or();
        query.beginsWith("City_DE", searchTerm, Case.INSENSITIVE);
        query.or();
        query.beginsWith("City_ES", searchTerm, Case.INSENSITIVE);
        query.or();
        query.beginsWith("City_FR", searchTerm, Case.INSENSITIVE);
        query.or();
        query.beginsWith("Code", searchTerm, Case.INSENSITIVE);
        airportResults = query.findAllAsync();
        airportResults.addChangeListener(airportResultsListener);
    }

    /**
     * Same five-field prefix match, run synchronously, returning only how many airports match.
     */
    int countAirports(String airportCode) {
        Realm realm = RepositoryProvider.getRealm();
        RealmQuery<Airport> query = realm.where(Airport.class);
        query.beginsWith("city_EN", airportCode, Case.INSENSITIVE);
        query.or();
        query.beginsWith("City_DE", airportCode, Case.INSENSITIVE);
        query.or();
        query.beginsWith("City_ES", airportCode, Case.INSENSITIVE);
        query.or();
        query.beginsWith("City_FR", airportCode, Case.INSENSITIVE);
        query.or();
        query.beginsWith("Code", airportCode, Case.INSENSITIVE);
        RealmResults<Airport> results = query.findAll();

        return results.size();
    }

    /**
     * Queries every departure and destination airport pair, so 3 and 2 matching airports give 6
     * queries, and shows all plans at once as expanded flight results; cancelled is not checked
     * here.
     */
    void searchRoutes(String fromCity, String toCity, long fromMillis, long toMillis) {
        this.fromMillis = fromMillis;
        this.toMillis = toMillis;

        List<Airport> departures = findAirportsByCity(fromCity);
        List<Airport> destinations = findAirportsByCity(toCity);
        RealmList<PlanData> foundPlans = new RealmList<>();

        for (Airport airport1 : departures) {
            for (Airport airport2 : destinations) {
                List<PlanData> plans = findPlansBetween(airport1, airport2);
                if (plans.size() > 0) {
                    foundPlans.addAll(plans);
                }
            }
        }

        view.showFlightResults(foundPlans, true);
    }

    void cancel() {
        this.cancelled = true;
    }

    //region Listeners

    private RealmChangeListener airportResultsListener = new RealmChangeListener() {
        @Override
        public void onChange(Object element) {
            if (airportResults.size() == 0) {
                searchFlights(searchTerm, fromMillis, toMillis);
            } else {
                // Every matching airport is queued, but only the first enqueue starts a query.
                for (int i=0; i< airportResults.size(); i++) {
                    enqueueAirport(airportResults.get(i));
                }
            }
        }
    };

    private RealmChangeListener planResultsListener = new RealmChangeListener() {
        @Override
        public void onChange(Object element) {
            // Detach first: queryPlansFrom below reassigns pendingPlans, so the listener reports
            // once per airport query.
            pendingPlans.removeChangeListener(this);
            if (!cancelled) {
                if (pendingPlans.size() > 0) {
                    view.showFlightResults(pendingPlans, false);
                    if (foundPlans == null) {
                        foundPlans = new ArrayList<>(pendingPlans);
                    } else {
                        foundPlans.addAll(pendingPlans);
                    }
                }
                if (airportQueue.size() > 0) {
                    // The head is the airport whose query just reported; removing it brings the
                    // next waiting airport forward.
                    airportQueue.remove(0);
                    if (airportQueue.size() > 0) {
                        queryPlansFrom(airportQueue.get(0), fromMillis, toMillis);
                    } else if (foundPlans != null) {
                        // All airports are done and some plans were found; the task shows the crew
                        // results and then runs searchFlights.
                        new ConnectionFilterTask(foundPlans).execute();
                    } else {
                        // No airport gave any plan, so the crew section gets an empty list before
                        // the flight-number search.
                        view.showCrewResults(new RealmList<PlanData>());
                        searchFlights(searchTerm, fromMillis, toMillis);
                    }
                }
            }
        }
    };

    //endregion

    //region Helpers

    private void enqueueAirport(Airport airport) {
        // A new airport starts a query only when the queue was empty; otherwise
        // planResultsListener reaches it after the airports ahead of it.
        airportQueue.add(airport);
        if (airportQueue.size() == 1) {
            queryPlansFrom(airportQueue.get(0), fromMillis, toMillis);
        }
    }

    /**
     * Reads the term as carrier letters plus optional digits, after umlauts are folded and the
     * term is upper-cased. It matches plans whose FlightNo contains each non-blank part and shows
     * them as date results.
     */
    private void searchFlights(String term, long fromMillis, long toMillis) {
        term = transliterateUmlauts(term).toUpperCase();

        String carrier = "";
        String flightNr = "";

        // Both groups may match empty, so find() always succeeds at position 0: LH 123 gives
        // carrier LH and number 123, and 123 gives only number 123.
        String pattern = ("([A-Za-z]*)\\s*(\\d*)");
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(term);
        if (m.find()) {
            carrier = m.group(1);
            if (carrier.equals("")) {
                carrier = "";
            }
            flightNr = m.group(2);
        }
        // The pattern would turn 4U into an empty carrier and number 4, because it expects letters
        // first; these two exact terms are taken whole as the carrier.
        if (term.equals("4U")) {
            carrier = "4U";
            flightNr = "";
        }
        if (term.equals("3S")) {
            carrier = "3S";
            flightNr = "";
        }

        // When the match at the start yields neither letters nor digits, as for -12, nothing is
        // searched and the view is cleared.
        if (!AppUtils.isNotBlank(carrier) && !AppUtils.isNotBlank(flightNr)) {
            view.clearResults();
            return;
        }

        Realm realm = RepositoryProvider.getRealm();
        RealmQuery<PlanData> query = realm.where(PlanData.class);
        if (AppUtils.isNotBlank(carrier)) {
            // Realm joins successive conditions with AND, so LH 123 needs both LH and 123 inside
            // FlightNo.
            query.contains("FlightNo", carrier);
        }
        if (AppUtils.isNotBlank(flightNr)) {
            query.contains("FlightNo", flightNr);
        }
        // Here the window is tested against arrival time, not departure.
        query.between("DestinationDateTimeL", fromMillis, toMillis);

        RealmResults<PlanData> foundPlans = query.findAll();

        RealmList<PlanData> tmp = new RealmList<>();
        tmp.addAll(foundPlans);

        if (!cancelled) {
            view.showDateResults(tmp);
        }
    }

    /**
     * Replaces lower-case umlauts with plain vowels and ß with b, then capital umlauts with
     * lower-case vowels, before searchFlights upper-cases the result.
     */
    private String transliterateUmlauts(String input) {
        input = input.replace("ü", "u");
        input = input.replace("ö", "o");
        input = input.replace("ä", "a");
        input = input.replace("ß", "b");
        input = input.replace("Ü(?=[a-zäöüß ])", "u");
        input = input.replace("Ö(?=[a-zäöüß ])", "o");
        input = input.replace("Ä(?=[a-zäöüß ])", "a");
        input = input.replace("Ü", "u");
        input = input.replace("Ö", "o");
        input = input.replace("Ä", "a");
        return input;
    }

    private List<PlanData> findPlansBetween(Airport airport1, Airport airport2) {
        Realm realm = RepositoryProvider.getRealm();
        RealmQuery<PlanData> query = realm.where(PlanData.class);
        query.equalTo("Departure", airport1.getCode());
        query.equalTo("Destination", airport2.getCode());
        query.between("DepartureDateTimeL", fromMillis, toMillis);

        return query.findAll();
    }

    private void queryPlansFrom(Airport airport, long fromMillis, long toMillis) {
        // display filter
        TimeZoneConverter converter = new TimeZoneConverter(timeZoneSetting);
        // The window's start is moved back to the start of its day in the airport or display zone,
        // so a search from mid-afternoon still includes that day's morning flights; toMillis stays
        // as given.
        DateTime fromDate = converter.toAirportOrDisplayZone(new DateTime(fromMillis), airport);
        fromMillis = DateTimeUtils.startOfDay(fromDate).getMillis();

        Realm realm = RepositoryProvider.getRealm();

        String[] sortKeys = {"DepartureDateTimeL", "User__resolvedKey"};
        Sort[] sortOrder = {Sort.ASCENDING, Sort.ASCENDING};
        RealmQuery<PlanData> query = realm.where(PlanData.class);

        query.beginGroup();
        query.equalTo("Departure", airport.getCode());
        query.or();
        query.equalTo("Destination", airport.getCode());
        query.endGroup();
        query.equalTo("ItemType", DutyPlanItemType.FlightEvent.get());
        query.between("DepartureDateTimeL", fromMillis, toMillis);
        query.sort(sortKeys, sortOrder);

        // Asynchronous, so the listener is told when this airport's query has run.
        pendingPlans = query.findAllAsync();
        pendingPlans.addChangeListener(planResultsListener);
    }

    private List<Airport> findAirportsByCity(String city) {
        Realm realm = RepositoryProvider.getRealm();
        RealmQuery<Airport> query = realm.where(Airport.class);
        query.beginsWith("city_EN", city, Case.INSENSITIVE);
        query.or();
        query.beginsWith("City_DE", city, Case.INSENSITIVE);
        query.or();
        query.beginsWith("City_ES", city, Case.INSENSITIVE);
        query.or();
        query.beginsWith("City_FR", city, Case.INSENSITIVE);
        query.or();
        query.beginsWith("Code", city, Case.INSENSITIVE);
        return query.findAll();
    }

    // endregion

    // keeps stays of more than 8 hours away from the home base in the searched city
    private class ConnectionFilterTask extends AsyncTask<Void, Void, Void> {

        ArrayList<PlanData> plans = new ArrayList<>();
        HashMap<PlanData, PlanData> returnMap = new HashMap<>();
        /**
         * Output in pairs, each matching arrival followed by its next item, which is the order
         * showCrewResults relies on.
         */
        RealmList<PlanData> matches = new RealmList<>();

        /**
         * The next-item lookups run here, on the thread that creates the task, so doInBackground
         * reads only the objects stored in these fields.
         */
        ConnectionFilterTask(ArrayList<PlanData> in) {
            for (PlanData plan : in) {
                PlanData copy = new PlanData(plan);
                plans.add(copy);
                PlanData returnPlan = RepositoryProvider.getInstance().getPlanRepository().findNextPlanItem(copy);
                if (returnPlan == null) {
                    returnMap.put(copy, null);
                } else {
                    returnMap.put(copy, new PlanData(returnPlan));
                }
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            for (int i = 0; i < plans.size(); i++) {
                PlanData plan = plans.get(i);
                PlanData otherDutyPlanItem = returnMap.get(plans.get(i));
                // Stays 0 when there is no next item, so the overnight test below fails before it
                // reaches otherDutyPlanItem.
                int differenceInHours = 0;
                if (otherDutyPlanItem != null) {
                    long planArrTime = plan.getDestinationTimeDateTimeAsMilliSeconds();
                    long otherDepTime = otherDutyPlanItem.getDepartureTimeDateTimeAsMilliSeconds();
                    // Counts whole hours, truncated: arriving 22:00 and leaving 06:30 gives 8 and
                    // fails the test, while leaving 07:00 gives 9 and passes.
                    differenceInHours = Hours.hoursBetween(new DateTime(planArrTime), new DateTime(otherDepTime)).getHours();
                }
                if (plan.getDestination() == null || plan.getDestinationAirport() == null) continue;
                User user = plan.getUser();
                boolean validOvernight = differenceInHours > 8 && !plan.getDestination().equals(user.getAirportHomeBaseCode())
                        && plan.isFlightEvent()
                        && otherDutyPlanItem.isFlightEvent();

                // The destination must start with the term as a city name or equal it as a code,
                // and the next item must belong to the same user.
                if (validOvernight
                        && (plan.getDestinationAirport().getCity().toLowerCase().startsWith(searchTerm.toLowerCase())
                        || plan.getDestinationAirport().getCode().toLowerCase().equals(searchTerm.toLowerCase()))
                        && user.getEmail().equals(otherDutyPlanItem.getUserEmail())) {
                    matches.add(plan);
                    matches.add(otherDutyPlanItem);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Runs on the main thread after the filter, so the crew section is filled before the
            // date section.
            view.showCrewResults(matches);
            searchFlights(searchTerm, fromMillis, toMillis);
        }
    }
}
