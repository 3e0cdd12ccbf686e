/*
 * Shows the roster of one crew member in a modal screen, with a calendar header and a crew header
 * above a main frame. onCreate opens a Realm and builds the stores, reads the intent extras to
 * pick the user and the start date, and then creates and attaches the fragments. The
 * DateSelectionListener callbacks then swap the main frame between the roster, live time and
 * flight map views and show or hide the headers to match. scrollTime is shared: it is set from the
 * intent, moved by date selection, and used to open the year popup.
 */
package aero.followme.ui.customobjects.main.activities.modalroster;

import aero.followme.R;
import aero.followme.controller.RepositoryProvider;
import aero.followme.core.db.repository.AppUserStore;
import aero.followme.core.db.repository.UserStore;
import aero.followme.data.local.model.AppUser;
import aero.followme.data.local.model.TimeZoneDisplaySetting;
import aero.followme.data.local.model.User;
import aero.followme.data.remote.followme.ApiClient;
import aero.followme.ui.activities.BaseActivity;
import aero.followme.ui.activities.DateSelectionListener;
import aero.followme.ui.activities.TourActivity;
import aero.followme.ui.customobjects.main.activities.CalendarHeaderFragment;
import aero.followme.ui.customobjects.main.activities.CalendarYearPopup;
import aero.followme.ui.customobjects.main.activities.CrewHeaderFragment;
import aero.followme.ui.customobjects.main.activities.livetime.LiveTimeFragment;
import aero.followme.ui.customobjects.main.flight.FlightMapFragment;
import aero.followme.ui.customobjects.main.roster.RosterFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.realm.Realm;

import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Activity to show a view roster of a colleague
 *
 */
public class ModalRosterActivity extends TourActivity implements DateSelectionListener {

  private ApiClient apiClient = new ApiClient();
  private User user;
  private DateTime scrollTime;
  private TimeZoneDisplaySetting timeZoneSetting;

  private AppUser appUser;
  private UserStore userRepository;
  private Realm realm;
  /**
   * Set only from the "intentUpdatePlanData" extra; when true, onCreate asks the API client to
   * update the app user's roster.
   */
  private boolean updatePlanData;

  private CalendarHeaderFragment calendarHeader;
  private CrewHeaderFragment crewHeader;
  private RosterFragment rosterFragment;
  private LiveTimeFragment liveTimeFragment;

  @BindView(R.id.calendar_frame) public FrameLayout calendarFrame;
  @BindView(R.id.leftButton) public ImageButton toolbarLeftButton;
  @BindView(R.id.toolbar_title) public TextView toolbarTitle;

  private void onCloseClick(View view){
    finish();
  }

  /**
   * Read out extras given with the intent
   */
  private void readIntentExtras() {
    // With no extras at all, user and scrollTime stay unset.
    Bundle bundle = getIntent().getExtras();
    if (bundle == null) return;

    updatePlanData = bundle.getBoolean("intentUpdatePlanData", false);
    long userId = bundle.getLong("intentUserId", -1);
    if (userId == -1) return;// no user given
    // Needs userRepository and appUser, so onCreate must build the stores before calling this
    // method.
    user = userRepository.findById(userId);
    // An id not found in the local store falls back to the signed-in app user.
    if (user == null) {
      user = appUser.getUser();
    }
    // The value is read as epoch milliseconds, and 0 means absent: an extra of 0 or a missing
    // extra both start at DateTime.now().
    long scrollUnix = bundle.getLong("intentScrollTime", 0);
    if (scrollUnix != 0) {
      scrollTime = new DateTime(scrollUnix);
    } else {
      scrollTime = DateTime.now();
    }
  }

  @Override
  public void onDismiss() {
    // The year popup is limited to the single member whose roster is shown, keyed by email.
    List<String> members = Collections.singletonList(user.getEmail());
    CalendarYearPopup popup = new CalendarYearPopup(this, BaseActivity.sessionValid, members, scrollTime);
    popup.showAsDropDown(calendarFrame);
    popup.setFocusable(true);
    popup.update();
  }

  @Override
  public void onNoneSelected() {
    toolbarTitle.setText(getString(R.string.roster));
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    // The tag "ROSTER_FRAGMENT" is set only on this swap back to the roster, not on the first add
    // in onCreate.
    transaction.replace(R.id.modal_roster_frame, rosterFragment, "ROSTER_FRAGMENT");
    transaction.show(calendarHeader);
    transaction.show(crewHeader);
    // This allows the commit after the state has been saved, so the swap can be lost if the
    // activity is restored.
    transaction.commitAllowingStateLoss();
  }

  @Override
  public void onDateSelected(DateTime date) {
    // Keeps the date so that a later year popup opens at the chosen date.
    scrollTime = date;
    rosterFragment.updateDateAndZone(date, timeZoneSetting);
    calendarHeader.updateHeader(date);
  }

  @Override
  public void onDurationChanged(long duration) {
    toolbarTitle.setText(getString(R.string.livetime_title));
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.modal_roster_frame, liveTimeFragment);
    transaction.hide(calendarHeader);
    transaction.hide(crewHeader);
    transaction.commitAllowingStateLoss();
  }

  @Override
  public void onEndChanged(long end) {
    toolbarTitle.setText(getString(R.string.roster));
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    // A new flight map is built for the given end time on each call, and only the crew header
    // stays visible.
    transaction.replace(R.id.modal_roster_frame, FlightMapFragment.newInstance(end));
    transaction.hide(calendarHeader);
    transaction.show(crewHeader);
    transaction.commitAllowingStateLoss();
  }

  @Override
  public void onStartChanged(long start) {
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_modal_roster);
    ButterKnife.bind(this);
    pauseTour();

    // This Realm is held until onDestroy closes it, and the two stores below read through it.
    realm = RepositoryProvider.getRealm();
    appUser = new AppUserStore(realm).getAppUser();
    userRepository = new UserStore(realm);

    // This must run after the stores are built and before the fragments, which use user and
    // scrollTime.
    readIntentExtras();

    if(updatePlanData) {
      apiClient.updateAppUserRoster(appUser);
    }

    toolbarLeftButton.setOnClickListener(view -> onCloseClick(view));
    toolbarTitle.setText(getString(R.string.roster));

    // The calendar header and the roster below both start at scrollTime.
    calendarHeader = CalendarHeaderFragment.newInstance(scrollTime);
    // The live time, crew header and roster fragments all get the same user id, and the roster
    // gets it as a one-element list.
    liveTimeFragment = LiveTimeFragment.newInstance(user.getId());
    crewHeader = CrewHeaderFragment.newInstance();
    crewHeader.setUserId(user.getId());
    timeZoneSetting = appUser.getTimeZoneDisplaySetting();
    List<Long> uids = Collections.singletonList(user.getId());
    rosterFragment = RosterFragment.newInstance(uids, scrollTime, timeZoneSetting);

    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.calendar_frame, calendarHeader);
    transaction.replace(R.id.header_frame, crewHeader);
    transaction.replace(R.id.modal_roster_frame, rosterFragment);
    transaction.commitAllowingStateLoss();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // This closes the Realm opened in onCreate, so the stores must not be used after this point.
    realm.close();
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // getIntent now returns the new intent, but its extras are not read again, because
    // readIntentExtras runs only in onCreate.
    setIntent(intent);
  }
}
