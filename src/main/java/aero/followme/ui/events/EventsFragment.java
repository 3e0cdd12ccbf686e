/*
 * Shows the events table under three header tabs (flights, layovers, days off) and keeps the data
 * of the last completed load so it can be shown again without reloading. On view creation it binds
 * the views, initialises the table with the realm, shows flights and registers itself with the
 * table. The table's load task then pushes its results back through the package-private setters.
 * Dates arrive through the view model's scroll LiveData. Tab taps do nothing until the table
 * reports that data has been loaded or restored.
 */
package aero.followme.ui.events;

import aero.followme.R;
import aero.followme.core.db.repository.AppUserStore;
import aero.followme.data.local.model.User;
import aero.followme.ui.customobjects.main.BaseMainFragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

public class EventsFragment extends BaseMainFragment {

    @BindView(R.id.eventsDatesTable) public EventsTable eventsTable;
    @BindView(R.id.events_header_flights_button) public TextView flightsButton;
    @BindView(R.id.events_header_layovers_button) public TextView layoversButton;
    @BindView(R.id.events_header_days_off_button) public TextView daysOffButton;

    private Unbinder unbinder;
    private EventsViewModel viewModel;

    // Last selected date and the data loaded for today, handed back by the table so that it
    // is reused when today is selected again.
    private DateTime selectedDate;
    private DateTime today;
    private CrewPairing schedule;
    private UserEventsLoader userEvents;
    private List<ConnectionEvent> events;
    private HashMap<String, List<ConnectionEvent>> eventsByUser;
    private ArrayList<String> emails;

    private void onFlightsClick(View view) {
        selectTab(EventType.FLIGHTS);
    }

    private void onLayoversClick(View view) {
        selectTab(EventType.LAYOVERS);
    }

    private void onDaysOffClick(View view) {
        selectTab(EventType.DAYS_OFF);
    }

    public static EventsFragment newInstance() {
        return new EventsFragment();
    }

    private void selectTab(EventType tab) {
        // allUpdate stays false until the first load or restore, so early taps change neither the
        // bold state nor the table.
        if(!eventsTable.getAllUpdate()) {
            return;
        }
        boolean flights = tab == EventType.FLIGHTS;
        boolean layovers = tab == EventType.LAYOVERS;
        boolean daysOff = tab == EventType.DAYS_OFF;

        // Exactly one header is bold: the one matching the chosen tab.
        flightsButton.setTypeface(Typeface.DEFAULT, flights ? Typeface.BOLD : Typeface.NORMAL);
        layoversButton.setTypeface(Typeface.DEFAULT, layovers ? Typeface.BOLD : Typeface.NORMAL);
        daysOffButton.setTypeface(Typeface.DEFAULT, daysOff ? Typeface.BOLD : Typeface.NORMAL);

        switch (tab) {
            case FLIGHTS:
                eventsTable.showFlights();
                break;
            case LAYOVERS:
                eventsTable.showLayovers();
                break;
            case DAYS_OFF:
                eventsTable.showDaysOff();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this fragment, so it outlives view re-creation.
        viewModel = new ViewModelProvider(this).get(EventsViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.activity_event, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This clears the four bound view fields. The binding throws if unbind runs twice for the
        // same bind.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // The observer is tied to the view lifecycle, so it is removed in onDestroyView. LiveData
        // delivers its current value, if any, when the observer becomes active.
        viewModel.getScrollDateTime().observe(getViewLifecycleOwner(), this::onDateSelected);

        // The flights tab starts bold to match the showFlights call below.
        flightsButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        // initialize must come before showFlights, because rendering uses the container and
        // settings that initialize sets up. With allUpdate still false, this first render only
        // empties the container.
        eventsTable.initialize(realm);
        eventsTable.showFlights();
        // Without this registration, loads would finish without filling the cached fields below,
        // and selecting today could not restore anything.
        eventsTable.setEventsFragment(this);
        flightsButton.setOnClickListener(this::onFlightsClick);
        layoversButton.setOnClickListener(this::onLayoversClick);
        daysOffButton.setOnClickListener(this::onDaysOffClick);
    }

    /**
     * These setters are called from the table's load task when it finishes, on the main thread.
     */
    void setSchedule(CrewPairing schedule) {
        this.schedule = schedule;
    }

    void setUserEvents(UserEventsLoader userEvents) {
        this.userEvents = userEvents;
    }

    void setToday(DateTime today) {
        this.today = today;
    }

    void setEmails(ArrayList<String> emails) {
        this.emails = emails;
    }

    void setEventsByUser(HashMap<String, List<ConnectionEvent>> eventsByUser) {
        this.eventsByUser = eventsByUser;
    }

    void setEvents(List<ConnectionEvent> events) {
        this.events = events;
    }

    /** Redraws the table for the selected date, reusing the data already loaded for today. */
    public void onDateSelected(DateTime date) {
        // Joda's equals compares instant and chronology, so the same instant in another zone
        // counts as a new date. A null selectedDate never matches, so the first date always goes
        // through.
        if(date.equals(selectedDate)) return;
        selectedDate = date;
        // today stays null until a load completes, so every date is loaded until then.
        if(date.equals(today)) {
            eventsTable.restoreData(userEvents, events, schedule, emails, eventsByUser, realm);
        } else {
            // Any other date triggers a fresh load for the current user's crew copies found by
            // email.
            AppUserStore store = new AppUserStore(realm);
            List<User> users = flightRepository.findCrewCopiesByEmail(store.getCurrentUser());
            eventsTable.loadForDate(date, users);
        }
    }
}
