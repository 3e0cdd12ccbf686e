/*
 * Runs a multi-step registration flow in a ViewFlipper and turns the completed steps into a User
 * that is sent to the server. onCreate loads airlines, airports, crew functions and aircraft from
 * Realm, sorts some of them, and hands them to the step views. Each step view gets this activity
 * as its SignUpCallbacks and calls back onNext, onPrevious, cancel, onSubmit or onDone. A forward
 * move happens only when isStepValid accepts the step currently shown. Passengers finish from the
 * details step through onSubmit and crew finish from the aircraft step through onDone; both paths
 * go through registerUser, which registers, then logs in, then opens the main screen.
 */
package aero.followme.ui.registration;

import aero.followme.FollowMe;
import aero.followme.R;
import aero.followme.controller.RepositoryProvider;
import aero.followme.controller.ResponseHandler;
import aero.followme.controller.ResultCallback;
import aero.followme.core.db.repository.AirlineStore;
import aero.followme.core.db.repository.AirportStore;
import aero.followme.core.db.repository.CrewFunctionStore;
import aero.followme.core.db.repository.GeneralAircraftStore;
import aero.followme.d.sync.AuthManager;
import aero.followme.data.local.model.Airport;
import aero.followme.data.local.model.GeneralAircraft;
import aero.followme.data.local.model.User;
import aero.followme.ui.activities.BaseActivity;
import aero.followme.ui.activities.MainActivityPhone;
import aero.followme.ui.activities.MainActivityTablet;
import aero.followme.ui.activities.NetworkErrorListener;
import aero.followme.ui.activities.StartupMode;
import aero.followme.ui.customobjects.AirportAdapter;
import aero.followme.ui.customobjects.main.eventschange.DialogInfo;
import aero.followme.ui.customobjects.main.eventschange.DialogType;
import aero.followme.utilities.AirlineNameComparator;
import aero.followme.utilities.AppUtils;
import aero.followme.utilities.CrewFunctionComparator;
import aero.followme.utilities.ViewUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ViewFlipper;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.Collections;

public class SignUpActivity extends BaseActivity implements NetworkErrorListener, SignUpCallbacks
{
    /**
     * Set on the first step through setCrewMode. It decides whether the details step shows its own
     * sign-up button or the footer that leads on to the crew steps.
     */
    private boolean         crewMode;
    /**
     * A single progress dialog for the whole flow. It is shown when a registration is sent and
     * dismissed at every end of it: success, an error message, or loss of connection.
     */
    private DialogInfo      progressDialog;
    private SignUpPrivacy   privacyView;
    private SignUpHomeBase  homeBase;
    private ViewFlipper     viewFlipper;
    private SignUpAircraft  aircraftList;
    private SignUpCrewFunction  crewFunctionList;
    private SignUpListViewAirline airlineList;

    /**
     * Opened in onCreate and closed in onDestroy. The lists handed to the step views are read
     * through it, so it has to stay open while those views use them.
     */
    private Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        realm = RepositoryProvider.getRealm();
        ResponseHandler.getInstance().setHomeView(this);
        setContentView(R.layout.activity_sign_up_background);
        progressDialog = DialogInfo.create("", getString(R.string.loading_data), null, null, DialogType.PROGRESS);
        // The airline and crew function lists are sorted in place below before they reach their
        // step views.
        RealmList                  airlineStore       = new AirlineStore(realm).getActiveAirlines();
        RealmList<Airport>         airportStore       = new AirportStore(realm).getAll();
        RealmList                  crewFunctionStore  = new CrewFunctionStore(realm).findAll();
        RealmList<GeneralAircraft> aircraftStore      = new GeneralAircraftStore(realm).findAll();

        // Replaces the background layout set above with the layout that holds the ViewFlipper and
        // every step view.
        setContentView(R.layout.activity_sign_up);
        viewFlipper = (ViewFlipper) findViewById(R.id.SignUpViewFlipper);

        SignUpIAm iAm = (SignUpIAm) findViewById(R.id.iAm);
        privacyView = (SignUpPrivacy) findViewById(R.id.privacy);
        // privacyView gets its callbacks only when the iAm view is found.
        if (iAm != null) {
            iAm.setSignUpInterface(this);
            privacyView.setSignUpInterface(this);
        }

        airlineList = (SignUpListViewAirline) findViewById(R.id.listView);
        if (airlineList != null) {
            airlineList.setSignUpInterface(this);
        }
        // The airline step shows airlines in the order given by AirlineNameComparator.
        Collections.sort(airlineStore, new AirlineNameComparator());
        airlineList.populateList(airlineStore);

        homeBase = (SignUpHomeBase) findViewById(R.id.homeBase);
        if (homeBase != null) {
            homeBase.setSignUpInterface(this);
            // The home-base field suggests airports from every airport in the store.
            homeBase.getTextView().setAdapter(new AirportAdapter(this, airportStore));
        }

        crewFunctionList  = (SignUpCrewFunction) findViewById(R.id.crewFunction);
        if (crewFunctionList != null) {
            crewFunctionList.setSignUpInterface(this);
        }
        Collections.sort(crewFunctionStore, new CrewFunctionComparator());
        crewFunctionList.setFunctions(crewFunctionStore);

        aircraftList  = (SignUpAircraft) findViewById(R.id.aircraft);
        if (aircraftList != null) {
            aircraftList.setSignUpInterface(this);
            // Aircraft keep the order in which the store returns them, because this list is not
            // sorted.
            aircraftList.setAircrafts(aircraftStore);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closed after the step views are torn down, because their lists belong to this realm.
        realm.close();
    }

    @Override
    public void onNoInternet() {
        // Without a connection the whole flow ends: the progress dialog is dismissed if it is
        // showing, and the activity closes.
        ViewUtils.dismissIfShowing(progressDialog);
        finish();
    }

    @Override
    public void onNext() {
        hideKeyboard(getCurrentFocus());
        int currentPosition = viewFlipper.getDisplayedChild();
        if (isStepValid(currentPosition)) {
            if (!getResources().getBoolean(R.bool.isTablet)) {
                viewFlipper.setInAnimation(this, R.anim.slide_in_from_right);
                viewFlipper.setOutAnimation(this, R.anim.slide_out_to_left);
            }
            viewFlipper.showNext();
        }
    }

    @Override
    public void onPrevious() {
        hideKeyboard(getCurrentFocus());
        if (!getResources().getBoolean(R.bool.isTablet)) {
            viewFlipper.setInAnimation(this, R.anim.slide_in_from_left);
            viewFlipper.setOutAnimation(this, R.anim.slide_out_to_right);
        }
        viewFlipper.showPrevious();
    }

    @Override
    public void cancel() {
        hideKeyboard(getCurrentFocus());
        if (!getResources().getBoolean(R.bool.isTablet)) {
            viewFlipper.setInAnimation(this, R.anim.slide_in_from_left);
            viewFlipper.setOutAnimation(this, R.anim.slide_out_to_right);
        }
        if (viewFlipper.getDisplayedChild() == 0) {
            finish();
        } else {
            viewFlipper.setDisplayedChild(0);
        }
    }

    /**
     * Does nothing when no view has focus, because getCurrentFocus can return null.
     */
    public void hideKeyboard(View v) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (v != null && manager != null) {
            manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public void onSubmit() {
        if (isStepValid(1)) {
            progressDialog.show(getSupportFragmentManager(), "TAG_REGISTER_CREW");
            submitPassengerRegistration();
        }
    }

    @Override
    public void onDone() {
        if (isStepValid(5)) {
            progressDialog.show(getSupportFragmentManager(), "tag_register_crew");
            submitCrewRegistration();
        }
    }

    /**
     * Stores the mode and switches the details step between a finishing sign-up button (passenger)
     * and a footer leading to the crew steps (crew). It then jumps to position 1, with a forward
     * slide on phones.
     */
    public void setCrewMode(boolean crewMode) {
        if (!getResources().getBoolean(R.bool.isTablet)) {
            viewFlipper.setInAnimation(this, R.anim.slide_in_from_right);
            viewFlipper.setOutAnimation(this, R.anim.slide_out_to_left);
        }
        this.crewMode = crewMode;
        if (this.crewMode) {
            privacyView.hideSignUpButton();
            privacyView.enableFooter();
        } else {
            privacyView.disableFooter();
            privacyView.showSignUpButton();
        }
        viewFlipper.setDisplayedChild(1);
    }

    public boolean isCrewMode() {
        return crewMode;
    }

    // Validates the sign-up step shown at the given flipper position
    private boolean isStepValid(int num) {
        // Positions 1 to 5 map to the details, airline, home base, crew function and aircraft
        // steps. Position 0 and any other value always pass, so onNext from the first step never
        // blocks. Example: onNext at position 3 moves on only if homeBase.validateAirport()
        // returns true.
        switch (num) {
            case 1:
                return privacyView.validateInputs();
            case 2:
                return airlineList.validateSelection();
            case 3:
                return homeBase.validateAirport();
            case 4:
                return crewFunctionList.validateSelection();
            case 5:
                return aircraftList.validateSelection();
            default:
                return true;
        }
    }

    /**
     * Builds a crew User from all five steps. Airline, crew function and aircraft come from the
     * step views' current selections, which isStepValid has already checked. The home base code is
     * upper-cased, and the password is stored as AppUtils.md5Hex of the typed text.
     */
    private void submitCrewRegistration() {
        User user = new User();
        user.setCrew(true);
        user.setEmail(privacyView.getEmail().getText());
        user.setPassword(AppUtils.md5Hex(privacyView.getPassword().getText()));
        user.setFirstName(privacyView.getFirstName().getText());
        user.setLastName(privacyView.getLastName().getText());
        user.setAirlineCode(airlineList.getChosen().getCode());
        user.setAirportHomeBaseCode(homeBase.getChosenAirport().toUpperCase());
        user.setCrewFunctionCode(crewFunctionList.getChosen().getCode());
        // The selected aircraft are copied into a fresh RealmList in the order they were ticked.
        user.setUserAircrafts(new RealmList<>());
        user.getUserAircrafts().addAll(aircraftList.getAircrafts());
        registerUser(user);
    }

    /**
     * A passenger User carries only the details-step fields. Airline, home base, function and
     * aircraft stay unset.
     */
    private void submitPassengerRegistration() {
        User user = new User();
        user.setCrew(false);
        user.setEmail(privacyView.getEmail().getText());
        user.setPassword(AppUtils.md5Hex(privacyView.getPassword().getText()));
        user.setFirstName(privacyView.getFirstName().getText());
        user.setLastName(privacyView.getLastName().getText());
        registerUser(user);
    }

    private void showError(String error) {
        ViewUtils.dismissIfShowing(progressDialog);
        DialogInfo dialog = DialogInfo.create(getResources().getString(R.string.error_ups), error,
                null, null, DialogType.INFO);
        dialog.show(getSupportFragmentManager(), "error");
    }

    /**
     * Ends the flow on success. It opens the tablet or phone main activity, clears any activities
     * above it, marks the start as after registration, sets the app as logged in and closes the
     * sign-up screen.
     */
    private void startMainActivity() {
        ViewUtils.dismissIfShowing(progressDialog);

        Intent intent = new Intent(this,
                getResources().getBoolean(R.bool.isTablet) ? MainActivityTablet.class : MainActivityPhone.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("start_app_state_key", StartupMode.AFTER_REGISTRATION);
        FollowMe.setLoggedIn(true);
        startActivity(intent);
        finish();
    }

    /**
     * Makes two chained server calls. When register succeeds (dismiss), login is called with the
     * email and the password text as typed, while register received its md5Hex form. Only a
     * successful login opens the main screen. A message from either call dismisses the progress
     * dialog and shows an error dialog, which leaves the user on the current step.
     */
    private void registerUser(final User user) {
        final AuthManager authManager = new AuthManager();
        authManager.register(user, new ResultCallback() {
            @Override
            public void showMessage(String message) {
                ViewUtils.dismissIfShowing(progressDialog);
                DialogInfo errorMessage = DialogInfo.create(getResources().getString(R.string.error_ups),
                        message, null, null, DialogType.INFO);
                errorMessage.show(getSupportFragmentManager(), "error");
            }

            @Override
            public void dismiss() {
                authManager.login(privacyView.getEmail().getText(), privacyView.getPassword().getText(),
                        new ResultCallback() {
                            @Override
                            public void showMessage(String message) {
                                showError(message);
                            }

                            @Override
                            public void dismiss() {
                                startMainActivity();
                            }
                        }
                );
            }
        });
    }
}
