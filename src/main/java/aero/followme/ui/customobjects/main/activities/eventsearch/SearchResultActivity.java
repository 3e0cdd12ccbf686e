/*
 * Hosts the search result fragment and takes results as the SearchResultView that FlightSearcher
 * reports to. Each show method appends the plans it gets to its own list, rebuilds a flat row list
 * from everything received so far and gives it to a new adapter. Flight and date results are
 * grouped under day headers, crew results under user headers. Flags record which sections have
 * rows, and updateSeparators uses them to choose which divider lines to show.
 */
package aero.followme.ui.customobjects.main.activities.eventsearch;

import aero.followme.R;
import aero.followme.controller.RepositoryProvider;
import aero.followme.core.db.repository.AppUserStore;
import aero.followme.core.db.repository.SettingsStore;
import aero.followme.core.db.repository.UserStore;
import aero.followme.data.local.model.PlanData;
import aero.followme.utilities.TimeZoneConverter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

public class SearchResultActivity extends AppCompatActivity implements SearchResultView {

    /**
     * Plans from every showFlightResults call so far; the rows are rebuilt from the whole list on
     * each call.
     */
    private RealmList<PlanData> departurePlans = new RealmList<>();
    /**
     * Crew-result plans in arrival and next-item pairs.
     */
    private RealmList<PlanData> emailPlans = new RealmList<>();
    private RealmList<PlanData> dayPlans = new RealmList<>();
    /**
     * Set once a section yields rows and never reset in this class; updateSeparators counts them.
     */
    private boolean hasDateItems = false;
    private boolean hasEmailItems = false;
    private boolean hasDayItems = false;
    private Realm realm;
    private TimeZoneConverter timeZoneConverter;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.realm = RepositoryProvider.getRealm();
        new SettingsStore(realm).getOrCreate();
        TimeZoneConverter timeZoneConverter = new TimeZoneConverter(new AppUserStore(realm).getAppUser().getTimeZoneDisplaySetting());
        this.timeZoneConverter = timeZoneConverter;

        setContentView(R.layout.activity_search_result);

        SearchResultFragment fragment = SearchResultFragment.newInstance();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.search_result_frame, fragment);
        ft.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    @Override
    public void clearResults() {
    }

    /**
     * With zero or one section, both lines are hidden. With two, line1 is hidden when the date
     * section is missing and line2 otherwise, so date and day rows without crew rows hide line2.
     * With three, both lines stay visible.
     */
    private void updateSeparators() {
        int numSections = (hasDateItems ? 1 : 0) +
                (hasEmailItems ? 1 : 0) + (hasDayItems ? 1 : 0);

        ImageView line1 = (ImageView) findViewById(R.id.search_line1);
        ImageView line2 = (ImageView) findViewById(R.id.search_line2);
        line1.setVisibility(View.VISIBLE);
        line2.setVisibility(View.VISIBLE);

        switch (numSections) {
            case 0:
            case 1: {
                line1.setVisibility(View.INVISIBLE);
                line2.setVisibility(View.INVISIBLE);
                break;
            }
            case 2: {
                if (!hasDateItems)
                    line1.setVisibility(View.INVISIBLE);
                else
                    line2.setVisibility(View.INVISIBLE);
                break;
            }
        }
    }

    /**
     * Builds crew rows: one header per distinct user email in first-seen order, holding the user
     * found by that email, each followed by a row for every pair whose arriving plan has that
     * email.
     */
    @Override
    public void showCrewResults(RealmList<PlanData> plans) {
        emailPlans.addAll(plans);

        ArrayList<UserListItem> items = new ArrayList<>();
        ArrayList<String> emails = new ArrayList<>();

        UserStore userStore = new UserStore(realm);

        // Collects distinct emails in first-seen order, so pairs for users A then B give A, B.
        for (int i = 0; i < emailPlans.size(); i++) {
            if (!emails.contains(emailPlans.get(i).getUserEmail())) {
                emails.add(emailPlans.get(i).getUserEmail());
            }
        }

        for (int i = 0; i < emails.size(); i++) {
            UserListItem userListItem = new UserListItem();
            userListItem.setHeader(true);
            userListItem.setUser(userStore.findByEmail(emails.get(i)));
            items.add(userListItem);
            // plans come in pairs: the arriving flight followed by the next departure
            for (int j = 0; j < emailPlans.size(); j++) {
                // Only even indexes hold arriving plans and j + 1 is their next item, so the list
                // must have an even length.
                if (j % 2 == 0 && emails.get(i).equals(emailPlans.get(j).getUserEmail())) {
                    UserListItem planList = new UserListItem();
                    planList.setHeader(false);
                    planList.setPlan(emailPlans.get(j));
                    // The row date is the next item's departure, in the zone the converter picks
                    // for the arriving plan's departure airport.
                    planList.setDate(timeZoneConverter.toAirportOrDisplayZone(new DateTime(emailPlans.get(j + 1).getDepartureDateTimeL()), planList.getPlan().getDepartureAirport()));
                    items.add(planList);
                }
            }
        }

        final EventSearchAdapter eventSearchAdapter = new EventSearchAdapter(this);
        eventSearchAdapter.setItems(items);

        // An empty row list leaves the flag as it was.
        if (items.size() > 0) {
            hasEmailItems = true;
        }
    }

    /**
     * Groups all flight plans so far by the start of their departure day in the default time zone,
     * one header per day in first-seen order, followed by that day's plans sorted by last name
     * ignoring case.
     */
    @Override
    public void showFlightResults(List<PlanData> plans, boolean expanded) {
        departurePlans.addAll(plans);

        ArrayList<DateListItem> items = new ArrayList<>();
        ArrayList<Long> dates = new ArrayList<>();

        for (int i = 0; i < departurePlans.size(); i++) {
            DateTime date = new DateTime(departurePlans.get(i).getDepartureDateTimeL()).withTimeAtStartOfDay();
            if (!dates.contains(date.getMillis())) {
                dates.add(date.getMillis());
            }
        }

        for (int i = 0; i < dates.size(); i++) {
            DateListItem dateList = new DateListItem();
            dateList.setHeader(true);
            dateList.setExpanded(false);
            dateList.setDate(new DateTime(dates.get(i)));
            items.add(dateList);

            ArrayList<DateListItem> tmp = new ArrayList<>();
            for (int j = 0; j < departurePlans.size(); j++) {
                // A plan goes under the header whose instant equals its own start of day, so each
                // plan appears under exactly one header.
                if ((new DateTime(departurePlans.get(j).getDepartureDateTimeL())).withTimeAtStartOfDay().equals(new DateTime(dates.get(i)))) {
                    DateListItem planList = new DateListItem();
                    planList.setHeader(false);
                    planList.setExpanded(false);
                    planList.setPlan(departurePlans.get(j));
                    tmp.add(planList);
                }
            }

            //  order by last name
            Collections.sort(tmp, (h1, h2) -> h1.getPlan().getUser().getLastName().compareToIgnoreCase(h2.getPlan().getUser().getLastName()));
            items.addAll(tmp);
        }

        final EventSearchDayAdapter eventSearchAdapter = new EventSearchDayAdapter(this);
        eventSearchAdapter.setItems(items);

        if (items.size() > 0) {
            hasDateItems = true;
        }
    }

    /**
     * Uses the same day grouping as showFlightResults, but keeps the query's order within each
     * day, marks plan rows expanded and refreshes the separators afterwards.
     */
    @Override
    public void showDateResults(RealmList<PlanData> plans) {
        dayPlans.addAll(plans);

        ArrayList<DateListItem> items = new ArrayList<>();
        ArrayList<Long> dates = new ArrayList<>();

        for (int i = 0; i < dayPlans.size(); i++) {
            DateTime date = new DateTime(dayPlans.get(i).getDepartureDateTimeL()).withTimeAtStartOfDay();
            if (!dates.contains(date.getMillis())) {
                dates.add(date.getMillis());
            }
        }

        for (int i = 0; i < dates.size(); i++) {
            DateListItem dateList = new DateListItem();
            dateList.setHeader(true);
            dateList.setExpanded(false);
            dateList.setDate(new DateTime(dates.get(i)));
            items.add(dateList);
            for (int j = 0; j < dayPlans.size(); j++) {
                if ((new DateTime(dayPlans.get(j).getDepartureDateTimeL())).withTimeAtStartOfDay().equals(new DateTime(dates.get(i)))) {
                    DateListItem planList = new DateListItem();
                    planList.setHeader(false);
                    planList.setExpanded(true);
                    planList.setPlan(dayPlans.get(j));
                    items.add(planList);
                }
            }
        }

        final EventSearchDayAdapter eventSearchAdapter = new EventSearchDayAdapter(this);
        eventSearchAdapter.setItems(items);

        if (items.size() > 0) {
            hasDayItems = true;
        }
        updateSeparators();
    }
}
