/*
 * Shows the live flight times for one user's flights. The user id comes from the fragment
 * arguments. onCreateView creates an empty list with its adapter and opens a progress dialog when
 * the user exists. onViewCreated then sets the title to the user's name and asks
 * FlightStatusFetcher for the statuses of that user's flights as of now. The fetcher's callback
 * fills the list and closes the dialog.
 */
package aero.followme.ui.customobjects.main.activities.livetime;

import aero.followme.R;
import aero.followme.d.sync.FlightStatusFetcher;
import aero.followme.d.sync.PlanDataRepository;
import aero.followme.data.local.model.Airline;
import aero.followme.data.local.model.FlightStatus;
import aero.followme.data.local.model.User;
import aero.followme.ui.customobjects.main.BaseMainFragment;
import aero.followme.ui.customobjects.main.eventschange.DialogInfo;
import aero.followme.ui.customobjects.main.eventschange.DialogType;
import aero.followme.utilities.ViewUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;

public class LiveTimeFragment extends BaseMainFragment {

    private LiveTimeAdapter adapter;
    private DialogInfo progressDialog;
    private List<FlightStatus> flightStatuses;
    private long userId;

    /**
     * Appends to the list the adapter was built with, so notifying the adapter is enough for the
     * new rows to be drawn.
     */
    private void onFlightsLoaded(List<FlightStatus> statuses) {
        flightStatuses.addAll(statuses);
        adapter.notifyDataSetChanged();

        ViewUtils.dismissIfShowing(progressDialog);
    }

    public static LiveTimeFragment newInstance(long userId) {
        LiveTimeFragment fragment = new LiveTimeFragment();
        Bundle args = new Bundle();
        args.putLong("userIdArg", userId);
        fragment.setArguments(args);
        return fragment;
    }

    private void showProgress() {
        progressDialog = DialogInfo.create("", getString(R.string.livetime_loading_data), null, null, DialogType.PROGRESS);
        progressDialog.show(getActivity().getSupportFragmentManager(), "progress");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // A missing argument yields 0, which is then looked up like any other id.
        userId = (bundle != null && bundle.containsKey("userIdArg")) ? bundle.getLong("userIdArg") : 0L;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_livetime, container, false);

        ListView listView = rootView.findViewById(R.id.livetime_listview);
        // The adapter keeps this exact list object, so later updates must modify it rather than
        // assign a new list.
        flightStatuses = new LinkedList<>();

        // flightRepository is inherited from BaseMainFragment. An unknown id leaves user null,
        // which means no airline code, no progress dialog, no title and no fetch.
        User user = flightRepository.findById(userId);
        Airline airline = (user != null) ? user.getAirline() : null;
        String airlineCode = (airline != null) ? airline.getCode() : null;

        adapter = new LiveTimeAdapter(getActivity(), flightStatuses, airlineCode, R.layout.item_livetime);
        listView.setAdapter(adapter);

        // show progress dialog; with no user nothing is fetched, so none is shown
        if (user != null) {
            showProgress();
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        flightStatuses.clear();
        User user = flightRepository.findById(userId);
        if (user == null) {
            return;
        }

        TextView title = view.findViewById(R.id.liveTimeCrewName);
        if (title != null) {
            title.setText(String.format("%s %s", user.getFirstName(), user.getLastName()));
        }

        PlanDataRepository repository = new PlanDataRepository(realm);
        // Flights are chosen relative to the current time, and onFlightsLoaded receives the
        // fetched statuses.
        FlightStatusFetcher.fetchFlightStatuses(repository.findFlightsForUser(user, DateTime.now()), this::onFlightsLoaded);
    }
}
