/*
 * Shows plan search results in three tabs inside one ListView whose adapter is swapped per tab:
 * flights grouped by departure day, crew grouped by user, and date results grouped by day.
 * onViewCreated binds the views, reads the date range and search text into static fields, and
 * starts a FlightSearcher. It runs a route search when splitSearchText yields a from/to pair and
 * an airport search otherwise. The searcher calls back through the SearchResultView methods; each
 * appends to its plan list, rebuilds that tab's adapter and flags the tab. updateTabs then selects
 * the first tab with results and sets the divider lines.
 */
package aero.followme.ui.customobjects.main.activities.eventsearch;

import aero.followme.R;
import aero.followme.core.db.repository.UserStore;
import aero.followme.data.local.model.PlanData;
import aero.followme.ui.activities.MainActivityTablet;
import aero.followme.ui.customobjects.main.BaseMainFragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

public class SearchResultFragment extends BaseMainFragment implements SearchResultView
{
    private EventSearchDayAdapter flightsAdapter;
    private EventSearchAdapter crewAdapter;
    private EventSearchDayAdapter datesAdapter;
    private TextView noResultsText;
    private TextView loadingText;
    /**
     * These plan lists only grow: each callback appends to its list and rebuilds the adapter from
     * the whole list, so plans delivered twice are shown twice.
     */
    private RealmList<PlanData> flightPlans = new RealmList<>();
    private RealmList<PlanData> crewPlans = new RealmList<>();
    private RealmList<PlanData> datePlans = new RealmList<>();
    /**
     * Each flag is set once its tab has at least one row and is never reset in this class.
     */
    private boolean hasFlights = false;
    private boolean hasCrew = false;
    private boolean hasDates = false;
    /**
     * These are static, so the range and text are shared by all instances and outlive the
     * fragment. They are filled from intent extras only when the host is SearchResultActivity;
     * otherwise they keep whatever was last assigned.
     */
    public static long dateFrom;
    public static long dateTo;
    public static String searchText;
    private ListView resultsList;
    private TextView flightsTab;
    private TextView crewTab;
    private TextView datesTab;
    private ImageView leftLine;
    private ImageView rightLine;
    private FlightSearcher presenter;

    /**
     * Selects the first tab with results in the order flights, crew, dates by simulating a click,
     * which runs the tab handler that bolds it and sets the list adapter. When no tab has results,
     * it shows the no-data text instead.
     */
    private void updateTabs()
    {
        noResultsText.setVisibility(View.INVISIBLE);
        loadingText.setVisibility(View.INVISIBLE);
        int activeTabs = 0;

        if (hasFlights)
        {
            flightsTab.performClick();
            activeTabs++;
        }

        if (hasCrew)
        {
            if (!hasFlights)
            {
                crewTab.performClick();
            }
            activeTabs++;
        }

        if (hasDates)
        {
            if (!hasFlights && !hasCrew)
            {
                datesTab.performClick();
            }
            activeTabs++;
        }

        if (activeTabs == 0)
        {
            noResultsText.setVisibility(View.VISIBLE);
            noResultsText.setText(getString(R.string.no_data_found));
        }

        leftLine.setVisibility(View.VISIBLE);
        rightLine.setVisibility(View.VISIBLE);

        // The two lines separate adjacent tabs. Three tabs show both lines, and zero or one tab
        // hides both. With two tabs the unused side is hidden: crew plus dates hides the left
        // line, while flights plus either other tab hides the right one.
        switch (activeTabs)
        {
            case 0:
            case 1:
                leftLine.setVisibility(View.INVISIBLE);
                rightLine.setVisibility(View.INVISIBLE);
            break;
            case 2:
                if (!hasFlights)
                {
                    leftLine.setVisibility(View.INVISIBLE);
                }
                else
                {
                    rightLine.setVisibility(View.INVISIBLE);
                }
            break;
        }
    }

    /**
     * Cancels the running search first so its callbacks stop reaching this fragment. Then it
     * finishes the phone activity or, on the tablet, shows a fresh search form in the left pane.
     */
    void onLeftButtonClick(View view)
    {
        presenter.cancel();

        if (getActivity() instanceof SearchResultActivity)
        {
            getActivity().finish();
        }
        if (getActivity() instanceof MainActivityTablet)
        {
            MainActivityTablet activity = (MainActivityTablet) getActivity();
            activity.showFragment(EventSearchFragment.newInstance(), R.id.left_fragment);
        }
    }

    /**
     * Each tab handler bolds its own tab, sets the other two to normal and points the shared list
     * at that tab's adapter.
     */
    void selectFlightsTab(View view)
    {
        flightsTab.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        datesTab.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        crewTab.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

        resultsList.setAdapter(flightsAdapter);
    }

    void selectCrewTab(View view)
    {
        crewTab.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        flightsTab.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        datesTab.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

        resultsList.setAdapter(crewAdapter);
    }

    void selectDatesTab(View view)
    {
        datesTab.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        flightsTab.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        crewTab.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

        resultsList.setAdapter(datesAdapter);
    }

    public static SearchResultFragment newInstance()
    {
        SearchResultFragment fragment = new SearchResultFragment();
        return fragment;
    }

    /**
     * Builds one header row per distinct user email, in the order the emails first appear, with
     * the user looked up by email in UserStore, followed by plan rows for that user.
     */
    @Override
    public void showCrewResults(RealmList<PlanData> crewResults)
    {
        crewPlans.addAll(crewResults);
        List<UserListItem> userListItems = new ArrayList<>();
        List<String> userEmailList;
        userEmailList = new ArrayList<>();
        UserStore userStore = new UserStore(realm);

        for (int i = 0; i < crewPlans.size(); i++)
        {
            if (!userEmailList.contains(crewPlans.get(i).getUserEmail()))
            {
                userEmailList.add(crewPlans.get(i).getUserEmail());
            }
        }

        for (int i = 0; i < userEmailList.size(); i++)
        {
            UserListItem userListItem = new UserListItem();
            userListItem.setHeader(true);
            userListItem.setUser(userStore.findByEmail(userEmailList.get(i)));
            userListItems.add(userListItem);

            for (int j = 0; j < crewPlans.size(); j++)
            {
                if (j % 2 == 0)
                {
                    if (userEmailList.get(i).equals(crewPlans.get(j).getUserEmail()))
                    {
                        UserListItem userListItem2 = new UserListItem();
                        userListItem2.setHeader(false);
                        userListItem2.setPlan(crewPlans.get(j));
                        userListItem2.setDate(timeZoneHelper.toAirportOrDisplayZone(new DateTime(crewPlans.get(j + 1).getDepartureDateTimeL()), userListItem2.getPlan().getDepartureAirport()));
                        userListItems.add(userListItem2);
                    }
                }
            }
        }

        crewAdapter = new EventSearchAdapter(getActivity());
        crewAdapter.setItems(userListItems);

        // Unlike the other two callbacks, this one does not call updateTabs, so the crew tab is
        // only considered when a later flight or date callback runs it.
        if (userListItems.size() > 0)
        {
            crewTab.setVisibility(View.VISIBLE);
            hasCrew = true;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.fragment_search_result, container, false);
    }

    @Override
    public void showFlightResults(List<PlanData> flightResults, boolean updateTabs)
    {
        flightPlans.addAll(flightResults);
        final List<DateListItem> dateListItems = new ArrayList<>();
        List<Long> allDates;
        allDates = new ArrayList<>();

        for (int i = 0; i < flightPlans.size(); i++)
        {
            DateTime dateTime = new DateTime(flightPlans.get(i).getDepartureDateTimeL());

            dateTime =  dateTime.withTimeAtStartOfDay();
            if (!allDates.contains(dateTime.getMillis()))
            {
                allDates.add(dateTime.getMillis());
            }
        }

        for (int i = 0; i < allDates.size(); i++)
        {
            DateListItem dateListItem = new DateListItem();
            dateListItem.setHeader(true);
            dateListItem.setExpanded(false);
            dateListItem.setDate(new DateTime(allDates.get(i)));
            dateListItems.add(dateListItem);

            List<DateListItem> sortedListItems;
            sortedListItems = new ArrayList<>();

            for (int j = 0; j < flightPlans.size(); j++)
            {
                // Both sides are built from millis in the default zone, so a plan at 23:30 and one
                // at 00:10 the next day fall under separate headers.
                if (new DateTime(flightPlans.get(j).getDepartureDateTimeL()).withTimeAtStartOfDay().equals(new DateTime(allDates.get(i))))
                {
                    DateListItem dateListItem2 = new DateListItem();
                    dateListItem2.setHeader(false);
                    dateListItem2.setExpanded(false);
                    dateListItem2.setPlan(flightPlans.get(j));
                    sortedListItems.add(dateListItem2);
                }
            }

            // Plans within a day are ordered by the user's first name, ignoring case, so "anna"
            // comes before "Bob"; a day with one plan skips the sort.
            if (sortedListItems.size() > 1)
            {
                Collections.sort(sortedListItems, (first, second) -> first.getPlan().getUser().getFirstName()
                        .compareToIgnoreCase(second.getPlan().getUser().getFirstName()));
            }

            dateListItems.addAll(sortedListItems);
        }

        flightsAdapter = new EventSearchDayAdapter(getActivity());
        flightsAdapter.setItems(dateListItems);

        if (dateListItems.size() > 0)
        {
            flightsTab.setVisibility(View.VISIBLE);
            hasFlights = true;
        }
        // This flag decides whether tab selection is refreshed now; a caller passing false leaves
        // it to a later callback.
        if (updateTabs)
        {
            updateTabs();
        }
    }

    @Override
    public void showDateResults(RealmList<PlanData> dateResults)
    {
        datePlans.addAll(dateResults);
        final List<DateListItem> dateListItems = new ArrayList<>();
        List<Long> allDates;
        allDates = new ArrayList<>();

        for (int i = 0; i < datePlans.size(); i++)
        {
            DateTime dateTime = new DateTime(datePlans.get(i).getDepartureDateTimeL());

            dateTime =  dateTime.withTimeAtStartOfDay();
            if (!allDates.contains(dateTime.getMillis()))
            {
                allDates.add(dateTime.getMillis());
            }
        }

        for (int i = 0; i < allDates.size(); i++)
        {
            DateListItem dateListItem = new DateListItem();
            dateListItem.setHeader(true);
            dateListItem.setExpanded(false);
            dateListItem.setDate(new DateTime(allDates.get(i)));
            dateListItems.add(dateListItem);

            for (int j = 0; j < datePlans.size(); j++)
            {
                if (new DateTime(datePlans.get(j).getDepartureDateTimeL()).withTimeAtStartOfDay().equals(new DateTime(allDates.get(i))))
                {
                    DateListItem dateListItem2 = new DateListItem();
                    dateListItem2.setHeader(false);
                    dateListItem2.setExpanded(true);
                    dateListItem2.setPlan(datePlans.get(j));
                    dateListItems.add(dateListItem2);
                }
            }
        }

        datesAdapter = new EventSearchDayAdapter(getActivity());
        datesAdapter.setItems(dateListItems);

        if (dateListItems.size() > 0)
        {
            datesTab.setVisibility(View.VISIBLE);
            hasDates = true;
        }

        updateTabs();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        leftLine = (ImageView) view.findViewById(R.id.search_line1);
        rightLine = (ImageView) view.findViewById(R.id.search_line2);
        ((TextView) view.findViewById(R.id.toolbar_title)).setText(R.string.events_found);
        view.findViewById(R.id.leftButton).setOnClickListener(v -> onLeftButtonClick(v));
        resultsList = (ListView) view.findViewById(R.id.listView6);

        flightsTab = (TextView) view.findViewById(R.id.textView38);
        // All tabs start gone and become visible only when a callback finds results for them.
        flightsTab.setVisibility(View.GONE);
        crewTab = (TextView) view.findViewById(R.id.textView40);
        crewTab.setVisibility(View.GONE);
        datesTab = (TextView) view.findViewById(R.id.textView41);
        datesTab.setVisibility(View.GONE);

        if (getActivity() instanceof SearchResultActivity)
        {
            // Missing extras give 0 for the dates and null for the text.
            Bundle extra = getActivity().getIntent().getExtras();
            if (extra != null)
            {
                dateFrom = extra.getLong("dateFrom");
            }
            if (extra != null)
            {
                dateTo = extra.getLong("dateTo");
            }
            if (extra != null)
            {
                searchText = extra.getString("text");
            }
        }

        // The searcher gets this fragment as its view and the user's time zone display setting. It
        // must exist before splitSearchText runs, because that method asks it for airport counts.
        presenter = new FlightSearcher(this, user.getTimeZoneDisplaySetting());
        noResultsText = (TextView) view.findViewById(R.id.textView49);
        loadingText = (TextView) view.findViewById(R.id.textView50);

        flightsTab.setOnClickListener(v -> selectFlightsTab(v));
        crewTab.setOnClickListener(v -> selectCrewTab(v));
        datesTab.setOnClickListener(v -> selectDatesTab(v));

        String[] destinations;
        destinations = splitSearchText();

        if (destinations != null)
        {
            presenter.searchRoutes(destinations[0], destinations[1], dateFrom, dateTo);
        }
        else
        {
            presenter.loadAirportResults(searchText, dateFrom, dateTo);
        }
    }

    @Override
    public void clearResults()
    {
    }

    // Splits the search text into a departure and a destination part, or returns null if it is no route
    public String[] splitSearchText()
    {
        String from;
        String to;

        // A comma takes priority over dashes: "A, B" splits at the first ", " and "A,B" at the
        // first comma, so "A,B,C" gives "A" and "B,C".
        if (searchText.contains(","))
        {
            if (searchText.contains(", "))
            {
                from = searchText.substring(0, searchText.indexOf(", "));
                to = searchText.substring(searchText.indexOf(", ") + 2);
            }
            else
            {
                from = searchText.substring(0, searchText.indexOf(","));
                to = searchText.substring(searchText.indexOf(",") + 1);
            }

            String[] destinations = new String[]{from, to};
            return destinations;
        }
        else if (searchText.contains("-"))
        {
            // A spaced dash splits at its first occurrence, so "A - B" gives "A" and "B".
            if (searchText.contains(" - "))
            {
                from = searchText.substring(0, searchText.indexOf(" - "));
                to = searchText.substring(searchText.indexOf(" - ") + 3);

                String[] destinations = new String[]{from, to};
                return destinations;
            }
            else
            {
                // Without spaces around the dash, the number of dashes in the text decides how it
                // is split.
                int counter = 0;
                for (int i = 0; i < searchText.length(); i++)
                {
                    if (searchText.charAt(i) == '-')
                    {
                        counter ++;
                    }
                }

                if (counter == 1)
                {
                    from = searchText.substring(0, searchText.indexOf("-"));
                    to = searchText.substring(searchText.indexOf("-") + 1);

                    String[] destinations = new String[]{from, to};
                    return destinations;
                }
                else if (counter == 2)
                {
                    from = searchText.substring(0, searchText.indexOf("-"));
                    to = searchText.substring(searchText.indexOf("-") + 1);

                    String[] destinations = new String[]{from, to};
                    if (presenter.countAirports(destinations[0]) != 0 && presenter.countAirports(destinations[1]) != 0)
                    {
                        return destinations;
                    }

                    from = searchText.substring(0, searchText.lastIndexOf("-"));
                    to = searchText.substring(searchText.lastIndexOf("-") + 1);

                    destinations = new String[]{from, to};
                    if (presenter.countAirports(destinations[0]) != 0 && presenter.countAirports(destinations[1]) != 0)
                    {
                        return destinations;
                    }
                }
                else if (counter == 3)
                {
                    from = searchText.substring(0, searchText.lastIndexOf("-"));
                    to = searchText.substring(searchText.indexOf("-") + 1);

                    from = searchText.substring(0, from.lastIndexOf("-"));
                    to = to.substring(to.indexOf("-") + 1);

                    String[] destinations = new String[]{from, to};
                    return destinations;
                }
            }

        }

        // Reached for text with neither comma nor dash, four or more unspaced dashes, or a
        // two-dash text with no matching split. Null makes onViewCreated run an airport search
        // instead of a route search.
        return null;
    }
}
