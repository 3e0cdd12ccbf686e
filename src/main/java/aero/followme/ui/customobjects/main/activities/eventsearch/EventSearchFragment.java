/*
 * Runs the event search screen: the user enters a text and a date range, and performSearch
 * validates them. It then turns the text into an origin-destination pair or a plain airport query
 * and hands it to a FlightSearcher. Results arrive through the SearchResultView callbacks, which
 * append to three lists that are cleared at each search. The first non-empty batch opens the
 * results, as an activity on phones or as a fragment on tablets, and the searchStarted flag keeps
 * later batches from opening them again. The criteria are also written to the shared
 * ResponseHandler logger, from which onViewCreated restores text and dates.
 */
package aero.followme.ui.customobjects.main.activities.eventsearch;

import aero.followme.R;
import aero.followme.controller.ResponseHandler;
import aero.followme.core.db.repository.PlanDataStore;
import aero.followme.data.local.model.PlanData;
import aero.followme.ui.activities.MainActivityTablet;
import aero.followme.ui.customobjects.AutoResizeTextView;
import aero.followme.ui.customobjects.main.BaseMainFragment;
import aero.followme.ui.customobjects.main.eventschange.DialogInfo;
import aero.followme.ui.customobjects.main.eventschange.DialogType;
import aero.followme.utilities.AppUtils;
import aero.followme.utilities.DateTimeUtils;
import aero.followme.utilities.Language;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import io.realm.RealmList;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class EventSearchFragment extends BaseMainFragment implements SearchResultView {

    private EditText searchEditText;
    private AutoResizeTextView beginDateView;
    private AutoResizeTextView endDateView;
    private DateTime beginDate;
    private DateTime endDate;
    private DatePickerDialog beginDatePicker;
    private DatePickerDialog endDatePicker;
    private DialogInfo dialogInfo;
    private FragmentActivity fragmentActivity;
    private FlightSearcher searchPresenter;
    /**
     * Starts true, so a search is allowed with the default begin date. endDateChanged stays false
     * until an end date is picked, and that decides how the phone results get their end.
     */
    private boolean beginDateChanged = true;
    private boolean endDateChanged = false;
    private RealmList<PlanData> plans = new RealmList<>();
    private RealmList<PlanData> secondaryPlans = new RealmList<>();
    private RealmList<PlanData> otherPlans = new RealmList<>();
    /**
     * Set when results are opened and cleared in onStart, so each visit to the screen opens
     * results at most once.
     */
    private boolean searchStarted = false;

    private DatePickerDialog.OnDateSetListener beginDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // DatePicker months run 0 to 11 while Joda months run 1 to 12, hence the +1. The month
            // is set before the day so the chosen day is valid: if beginDate lies in February and
            // the 31st of March is picked, the month changes first and day 31 exists when it is
            // set. The time of day is kept.
            beginDate = beginDate.withYear(year);
            beginDate = beginDate.withMonthOfYear(month + 1);
            beginDate = beginDate.withDayOfMonth(day);

            beginDatePicker.dismiss();

            String time = DateTimeFormat.forPattern(getDatePattern()).print(beginDate.getMillis());

            beginDateView.setText(time);

            beginDateChanged = true;
        }
    };

    private DatePickerDialog.OnDateSetListener endDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // Same order and month shift as the begin listener.
            endDate = endDate.withYear(year);
            endDate = endDate.withMonthOfYear(month + 1);
            endDate = endDate.withDayOfMonth(day);

            endDatePicker.dismiss();

            String time = DateTimeFormat.forPattern(getDatePattern()).print(endDate.getMillis());

            endDateView.setText(time);

            // From now on the phone results use this end date instead of the last plan's arrival.
            endDateChanged = true;
        }
    };

    private String getDatePattern() {
        // German gets a dot after the day; every other language uses the plain day, short month
        // and year form.
        switch (Language.fromDeviceLocale()) {
            case GERMAN:
                return "dd. MMM yyyy";
            default:
                return "dd MMM yyyy";
        }
    }

    private void openSearchResults() {
        // Set first so that result callbacks arriving later do not open the results a second time.
        searchStarted = true;

        if (getActivity() instanceof EventSearchActivity) {
            Intent intent = new Intent(getActivity(), SearchResultActivity.class);

            intent.putExtra("text", searchEditText.getText().toString());

            intent.putExtra("dateFrom", beginDate.getMillis());

            // Without a picked end date, the range ends at the destination arrival of the last
            // plan sorted by departure, or at now when that plan is null.
            if (endDateChanged) {
                intent.putExtra("dateTo", endDate.getMillis());
            } else {
                PlanData lastPlan = new PlanDataStore(realm).findAllSortedByDeparture().last();
                long currentDate = DateTime.now().getMillis();
                long date = lastPlan != null ? lastPlan.getDestinationDateTimeL() : currentDate;
                intent.putExtra("dateTo", date);
            }

            startActivity(intent);
        }

        // On tablets the results fragment reads its criteria from static fields, and the stored
        // endDate is passed whether or not one was picked.
        if (getActivity() instanceof MainActivityTablet) {
            SearchResultFragment eventSearchFragment = SearchResultFragment.newInstance();
            ((MainActivityTablet) getActivity()).showFragment(eventSearchFragment, R.id.left_fragment);

            SearchResultFragment.searchText = searchEditText.getText().toString();
            SearchResultFragment.dateFrom = beginDate.getMillis();
            SearchResultFragment.dateTo = endDate.getMillis();
        }
    }

    private void onClearEndDate(DialogInterface dialog, int which) {
        // Clearing sets the end date back to now and shows the choose-a-date prompt, so the next
        // phone search falls back to the last plan's arrival.
        endDate = DateTime.now();
        endDateView.setText(R.string.choose_a_date);
        endDateChanged = false;
    }

    private void onCloseClicked(View view) {
        if (getActivity() instanceof EventSearchActivity) {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }

        if (getActivity() instanceof MainActivityTablet) {
            ResponseHandler.getInstance().logger.reset();
            ((MainActivityTablet) getActivity()).showFragment(((MainActivityTablet) getActivity()).getMainMenuFragment(), R.id.left_fragment);
        }
    }

    private void onSearchFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            hideKeyboard(v);
        }
    }

    private void onSearchClicked(View view) {
        performSearch();
    }

    private void showBeginDatePicker(View v) {
        // Joda months are 1-based and the picker expects 0-based months, so the month is shifted
        // down by one.
        beginDatePicker = new DatePickerDialog(getActivity(), beginDateSetListener,
                beginDate.getYear(),
                beginDate.getMonthOfYear() - 1,
                beginDate.getDayOfMonth());
        beginDatePicker.show();
    }

    private void showEndDatePicker(View v) {
        endDatePicker = new DatePickerDialog(getActivity(), endDateSetListener,
                endDate.getYear(),
                endDate.getMonthOfYear() - 1,
                endDate.getDayOfMonth());

        // The neutral button lets the user remove a picked end date through onClearEndDate.
        endDatePicker.setButton(DialogInterface.BUTTON_NEUTRAL,
                getString(R.string.clear),
                (DialogInterface.OnClickListener) (dialog, which) -> onClearEndDate(dialog, which));

        endDatePicker.show();
    }

    public static EventSearchFragment newInstance() {
        return new EventSearchFragment();
    }

    private void performSearch() {
        // An empty text, or a begin date not marked as set, shows the input-all-data dialog
        // instead of searching.
        if (AppUtils.isNotBlank(searchEditText.getText().toString()) && beginDateChanged) {
            // A one-character text such as "F" is rejected with the minimum length dialog; two
            // characters such as "FR" pass.
            if (searchEditText.getText().toString().length() < 2) {
                dialogInfo = DialogInfo.create(getString(R.string.error_ups),
                        getString(R.string.event_search_min_size_of_txet), null, null, DialogType.INFO);

                dialogInfo.show(fragmentActivity.getSupportFragmentManager(), "error");

                return;
            }

            // A begin date later than the end date is rejected; tablets show the message through
            // the activity, phones through a dialog.
            if (beginDate.getMillis() > endDate.getMillis()) {
                if (getActivity() instanceof MainActivityTablet) {
                    ((MainActivityTablet) getActivity()).showInfoDialog(getString(R.string.event_search_date_validation));
                } else {
                    dialogInfo = DialogInfo.create(getString(R.string.error_ups),
                            getString(R.string.event_search_date_validation), null, null, DialogType.INFO);

                    dialogInfo.show(fragmentActivity.getSupportFragmentManager(), "progress");
                }

                return;
            }

            // The lists are emptied so that the no-results check sees only what this search
            // returns.
            plans.clear();
            secondaryPlans.clear();
            otherPlans.clear();

            // A two-part split starts a route search between the parts; null means the whole text
            // is searched as an airport.
            String[] params = splitSearchText();

            if (params != null) {
                searchPresenter.searchRoutes(params[0], params[1], beginDate.getMillis(), endDate.getMillis());
            } else {
                searchPresenter.loadAirportResults(searchEditText.getText().toString(), beginDate.getMillis(), endDate.getMillis());
            }

            // Saved so that onViewCreated can restore the criteria when the screen is built again.
            ResponseHandler.getInstance().logger.start = beginDate;
            ResponseHandler.getInstance().logger.end = endDate;
            ResponseHandler.getInstance().logger.label = searchEditText.getText().toString();
        } else {
            dialogInfo = DialogInfo.create(getString(R.string.ups), getString(R.string.event_search_input_all_data), null, null, DialogType.INFO);
            dialogInfo.show(fragmentActivity.getSupportFragmentManager(), "error");
        }
    }

    /**
     * Show no results popup if no result was returned by the three
     * different search operations.
     */
    private void showNoResultsIfEmpty() {
        // The three lists are cleared when a search starts, so this checks everything collected
        // across all callbacks of the current search, not just the latest batch.
        if (plans.size() == 0 && secondaryPlans.size() == 0 && otherPlans.size() == 0) {
            dialogInfo = DialogInfo.create(getString(R.string.error_ups), getString(R.string.no_data_found), null, null, DialogType.INFO);
            dialogInfo.show(fragmentActivity.getSupportFragmentManager(), "confirm");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // fragmentActivity supplies the fragment manager for the dialogs and stays null when the
        // host is not a FragmentActivity.
        if (context instanceof FragmentActivity) {
            fragmentActivity = (FragmentActivity) context;
        }
    }

    @Override
    public void showCrewResults(RealmList<PlanData> planDatas) {
        // Crew results only add to otherPlans and open the results; an empty batch never triggers
        // the no-results dialog here.
        otherPlans.addAll(planDatas);
        if (planDatas.size() > 0 && !searchStarted) {
            openSearchResults();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.fragment_event_search, container, false);
    }

    @Override
    public void showFlightResults(List<PlanData> planDatas, boolean shouldInformUser) {
        plans.addAll(planDatas);
        // Unlike the other callbacks, this checks the accumulated plans, so an empty batch after
        // earlier hits does nothing. With no hits at all, the dialog appears only when
        // shouldInformUser is set.
        if (plans.size() > 0) {
            if (!searchStarted) {
                openSearchResults();
            }
        } else if (shouldInformUser) {
            showNoResultsIfEmpty();
        }
    }

    @Override
    public void showDateResults(RealmList<PlanData> planDatas) {
        secondaryPlans.addAll(planDatas);
        // An empty date batch always runs the no-results check, which still shows nothing if any
        // list already holds plans.
        if (planDatas.size() > 0) {
            if (!searchStarted) {
                openSearchResults();
            }
        } else {
            showNoResultsIfEmpty();
        }
    }

    @Override
    public void clearResults() {
        // When the searcher reports cleared results, the user is told if nothing was collected.
        showNoResultsIfEmpty();
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard(getActivity().getCurrentFocus());
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new searcher replaces the one built in onViewCreated. Clearing searchStarted lets a
        // return from the results screen open new results.
        searchPresenter = new FlightSearcher(this, user.getTimeZoneDisplaySetting());

        searchStarted = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pending searches are cancelled so that no callbacks reach the fragment while it is
        // stopped.
        searchPresenter.cancel();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both dates are rebuilt below from the logger or from defaults.
        beginDate = null;
        endDate = null;

        TextView textTitle = (TextView) view.findViewById(R.id.toolbar_title);
        textTitle.setText(getString(R.string.event_search));

        ImageButton btnLeft = (ImageButton) view.findViewById(R.id.leftButton);
        btnLeft.setImageResource(R.drawable.close_screen_import);
        btnLeft.setOnClickListener(this::onCloseClicked);

        searchEditText = (EditText) view.findViewById(R.id.event_searh_et);
        searchEditText.setOnFocusChangeListener((v, hasFocus) -> onSearchFocusChanged(v, hasFocus));
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchEditText.requestFocus();
        beginDateView = (AutoResizeTextView) view.findViewById(R.id.textViewAddEventWhenFrom);
        endDateView = (AutoResizeTextView) view.findViewById(R.id.textViewAddEventWhenTo);
        Button searchButton = (Button) view.findViewById(R.id.button7);
        searchButton.setOnClickListener(this::onSearchClicked);

        // Saved criteria from the last search take precedence; otherwise the range runs from the
        // start of today to one year from now.
        if (ResponseHandler.getInstance().logger.start != null) {
            beginDate = ResponseHandler.getInstance().logger.start;
        } else {
            beginDate = DateTimeUtils.startOfDay(DateTime.now());
        }

        if (ResponseHandler.getInstance().logger.end != null) {
            endDate = ResponseHandler.getInstance().logger.end;
            String time = DateTimeFormat.forPattern(getDatePattern()).print(endDate.getMillis());

            // The end date text is shown only when a date was picked in this fragment instance;
            // otherwise the layout's placeholder stays.
            if (endDateChanged) {
                endDateView.setText(time);
            }
        } else {
            endDate = DateTime.now().plusYears(1);
        }

        if (ResponseHandler.getInstance().logger.label != null) {
            searchEditText.setText(ResponseHandler.getInstance().logger.label);
        }

        String time = DateTimeFormat.forPattern(getDatePattern()).print(beginDate.getMillis());

        beginDateView.setText(time);

        // onStart builds a searcher too and replaces this one.
        searchPresenter = new FlightSearcher(this, user.getTimeZoneDisplaySetting());

        View beginEvent = view.findViewById(R.id.linearLayouAddEventBeginOfEvent);
        beginEvent.setOnClickListener(this::showBeginDatePicker);

        View endEvent = view.findViewById(R.id.linearLayouAddEventEndOfEvent);
        endEvent.setOnClickListener(this::showEndDatePicker);

        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputManager != null) {
            // Toggles the soft keyboard after the search field has requested focus.
            inputManager.toggleSoftInput(2, 1);
        }
    }

    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Nothing is done before the fragment has a view. The keyboard is hidden for the
        // fragment's own window, whatever view is passed in.
        if (getView() == null || inputMethodManager == null) {
            return;
        }

        inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * Splits the search text into origin and destination. A comma takes precedence over hyphens:
     * "X, Y" and "X,Y" both give X and Y, split at the first comma. Next, " - " is tried at its
     * first occurrence. Texts with plain hyphens are split by hyphen count. Null is returned when
     * no split applies, including text without a separator or with more than three hyphens.
     */
    public String[] splitSearchText() {
        String searchText = searchEditText.getText().toString();

        if (searchText.contains(",")) {
            if (searchText.contains(", ")) {
                String[] str = {
                        searchText.substring(0, searchText.indexOf(", ")),
                        searchText.substring(searchText.indexOf(", ") + 2)
                };

                return str;
            } else {
                String[] str = {
                        searchText.substring(0, searchText.indexOf(",")),
                        searchText.substring(searchText.indexOf(",") + 1)
                };

                return str;
            }
        } else if (searchText.contains("-")) {
            if (searchText.contains(" - ")) {
                String[] str = {
                        searchText.substring(0, searchText.indexOf(" - ")),
                        searchText.substring(searchText.indexOf(" - ") + 3)
                };

                return str;
            } else {
                int count = 0;

                for (int i = 0; i < searchText.length(); i++) {
                    if (searchText.charAt(i) == '-') {
                        count++;
                    }
                }

                String[] str = new String[2];

                // One hyphen: the text is split at it, so "X-Y" gives X and Y.
                if (count == 1) {
                    str[0] = searchText.substring(0, searchText.indexOf("-"));
                    str[1] = searchText.substring(searchText.indexOf("-") + 1);

                    return str;
                } else if (count == 2) {
                    // Two hyphens: the first hyphen is tried, and the split is kept only if both
                    // sides match at least one airport. Otherwise the last hyphen is tried the
                    // same way, and if that fails too the method returns null. For "X-Y-Z" this
                    // tries X and Y-Z, then X-Y and Z.
                    str[0] = searchText.substring(0, searchText.indexOf("-"));
                    str[1] = searchText.substring(searchText.indexOf("-") + 1);

                    if (searchPresenter.countAirports(str[0]) != 0 && searchPresenter.countAirports(str[1]) != 0) {
                        return str;
                    } else {
                        str[0] = searchText.substring(0, searchText.lastIndexOf("-"));
                        str[1] = searchText.substring(searchText.lastIndexOf("-") + 1);

                        if (searchPresenter.countAirports(str[0]) != 0 && searchPresenter.countAirports(str[1]) != 0) {
                            return str;
                        }
                    }
                } else if (count == 3) {
                    // Three hyphens: the text is split at the middle one. For "A-B-C-D", first is
                    // "A-B-C" and second is "B-C-D", which gives A-B and C-D.
                    String first = searchText.substring(0, searchText.lastIndexOf("-"));
                    String second = searchText.substring(searchText.indexOf("-") + 1);

                    str[0] = searchText.substring(0, first.lastIndexOf("-"));
                    str[1] = second.substring(second.indexOf("-") + 1);

                    return str;
                }
            }
        }

        return null;
    }
}
