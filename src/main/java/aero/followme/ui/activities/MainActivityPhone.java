/*
 * Runs the phone layout of the main screen. It builds a two-sided SlidingMenu and a footer
 * fragment for switching tabs, and sends menu choices on to other activities. onCreate binds the
 * views, registers with the bus, installs the footer and main-menu fragments, and observes the
 * live crew list so that the menu mode and footer visibility follow how many crew entries exist.
 * Tab changes go through currentTab via selectTab and the show*Tab overrides, which also keep the
 * footer selection and the edit-overview label in step. The import menu is started for result with
 * request code 1, which onActivityResult reads back.
 */
package aero.followme.ui.activities;

import aero.followme.R;
import aero.followme.ui.customobjects.main.MainViewState;
import aero.followme.ui.customobjects.main.activities.ImportMenuActivity;
import aero.followme.ui.customobjects.main.activities.about.AboutActivity;
import aero.followme.ui.customobjects.main.activities.editprofile.EditProfileActivity;
import aero.followme.ui.customobjects.main.activities.eventsearch.EventSearchActivity;
import aero.followme.ui.customobjects.main.activities.friends.FriendsActivity;
import aero.followme.ui.customobjects.main.activities.inapppurchase.InAppPurchaseActivity;
import aero.followme.ui.customobjects.main.activities.modalroster.ModalRosterActivity;
import aero.followme.ui.customobjects.main.activities.settings.SettingsActivity;
import aero.followme.ui.customobjects.main.eventschange.DialogInfo;
import aero.followme.ui.customobjects.main.eventschange.DialogType;
import aero.followme.ui.customobjects.main.overview.OverviewFragment;
import aero.followme.ui.navigation.footer.FooterFragment;
import aero.followme.ui.navigation.footer.FooterTab;
import aero.followme.ui.navigation.footer.FooterState;
import aero.followme.ui.navigation.menu.MenuOption;
import aero.followme.ui.taxes.overview.TaxDeductionActivity;
import aero.followme.utilities.ViewUtils;
import aero.followme.utilities.BusRegistry;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Transformations;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import io.realm.Realm;

/**
 * The phone instance of the main activity. This handles the
 * phone layout and it's specific components. This is also
 * responsible for the slide menu view and the import result
 * handling.
 */
public class MainActivityPhone extends MainActivity implements
    ProgressListener {

  /**
   * Created in onCreate and null before then, which is why setRightMenuVisible checks it; the
   * other menu methods assume onCreate has already run.
   */
  private SlidingMenu slidingMenu;
  /**
   * Installed into footer_frame in onCreate; updateRosterCount and the show*Tab overrides drive
   * its state and selected tab.
   */
  private FooterFragment footerFragment;

  private boolean started = false;

  @BindView(R.id.textView14)
  public TextView editOverview;
  @BindView(R.id.leftButton)
  public ImageButton leftMenuButton;
  @BindView(R.id.footer_frame)
  public FrameLayout footerLayout;

  /**
   * This opens the settings page view
   */
  private void openSettings() {
    Intent intent = new Intent(MainActivityPhone.this, SettingsActivity.class);
    // REORDER_TO_FRONT brings an existing settings screen forward instead of stacking a second
    // one.
    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    launchIntent(intent);
  }

  /**
   * Updates the sliding menu mode and the footer visibility for the
   * number of users shown in the roster.
   */
  private void updateRosterCount(Integer count) {
    // With one crew entry the count is 1, giving mode 0 and a hidden footer. With three entries it
    // gives mode 2, the mode onCreate starts with, and a visible footer set to COMPLETE for a crew
    // user and to ROSTER_AND_OVERVIEW otherwise.
    slidingMenu.setMode(count<=1?0:2);
    if ( count<=1 ) {
      footerLayout.setVisibility(View.GONE);
    } else {
      footerLayout.setVisibility(View.VISIBLE);
      footerFragment.setFooterState(currentUser.getUser()
          .isCrew() ? FooterState.COMPLETE :
          FooterState.ROSTER_AND_OVERVIEW);
    }
  }

  /**
   * Handle the left menu being selected
   */
  private void toggleMainMenu(View v) {
    // If the left menu is showing, toggle closes it; otherwise showMenu opens it, so one button
    // both opens and closes.
    if ( slidingMenu.getMenu().isShown() )
      slidingMenu.toggle();
    else
      slidingMenu.showMenu();
  }

  /**
   * Toggles the menu on the right
   */
  private void toggleSecondaryMenu(View v) {
    // Same open-or-close pattern as the left menu, but for the right-hand secondary menu.
    if ( slidingMenu.getSecondaryMenu().isShown() ) {
      slidingMenu.toggle();
    } else {
      slidingMenu.showSecondaryMenu();
    }
  }

  /**
   * Opens the tax deduction overview
   */
  private void openTaxDeductions() {
    Intent intent = new Intent(MainActivityPhone.this, TaxDeductionActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    launchIntent(intent);
  }

  /**
   * This handles the menu click
   */
  private void onLeftMenuClicked(View v) {
    // Closing goes through closeMenu, which toggles, so it acts only while the menu is shown.
    if (slidingMenu.getMenu().isShown()) {
      closeMenu();
    } else {
      slidingMenu.showMenu();
    }
  }

  private void selectTab(FooterTab tab) {
    // Skips setValue when the tab is already current, so choosing the same tab again pushes no new
    // value.
    if (currentTab.getValue() == tab) return;
    currentTab.setValue(tab);
  }

  /**
   * Opens the import menu
   */
  @Override
  public void importRosterAfterRegistration() {
    Intent intent = new Intent(MainActivityPhone.this, ImportMenuActivity.class);
    startActivity(intent);
  }

  /**
   * Progress start callback; moves the selection to the events tab.
   */
  @Override
  public void onStarted() {
    selectTab(FooterTab.EVENTS);
  }

  /**
   * Defines the adsize of google ad view
   */
  @Override
  protected com.google.android.gms.ads.AdSize createAdSize() {
    return com.google.android.gms.ads.AdSize.SMART_BANNER;
  }

  @Override
  public int getInvitationCount() {
    return invitationCount;
  }


  /**
   * Call to the main class to update the tab
   */
  @Override
  public void showEventsTab() {
    // The superclass switches the content first; this then hides the edit label and marks EVENTS
    // in the footer.
    super.showEventsTab();
    editOverview.setVisibility(View.INVISIBLE);
    footerFragment.setSelectedTab(FooterTab.EVENTS);

  }

  @Override
  public void findFriendsAfterRegistration() {
    Intent intent = new Intent(MainActivityPhone.this, FriendsActivity.class);
    startActivity(intent);
  }

  @Override
  public void openOverview() {
    Intent intent = new Intent(MainActivityPhone.this, FriendsActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    startActivity(intent);
  }

  @Override
  public void onRefreshItemBound() {
    // The refresh animation starts only once MainViewState reports it is loaded.
    if (MainViewState.getInstance()
        .isLoaded()) {
      mainMenu.startRefreshAnimation();
    }
  }

  /**
   * Opens the inapp purchase menu
   */
  @Override
  protected void openSubscription() {
    Intent intent = new Intent(MainActivityPhone.this, InAppPurchaseActivity.class);
    startActivity(intent);
  }

  /**
   * Resets to the roster tab
   */
  @Override
  public void onNoneSelected() {
    showRosterTab(realm);
  }

  /**
   * Opens the modal roster for the given user
   */
  @Override
  protected void openModalRoster(long caretUserId) {
    // The superclass runs first, then the modal roster gets the user id and the current scroll
    // date-time in milliseconds as extras.
    super.openModalRoster(caretUserId);
    Intent intent = new Intent(MainActivityPhone.this, ModalRosterActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    intent.putExtra("intentUserId", caretUserId);
    intent.putExtra("intentScrollTime", currentUser.getScrollDateTime().getMillis());
    startActivity(intent);
  }

  /**
   * Shows the overview tab
   */
  @Override
  public void showOverviewTab() {
    // One transaction swaps a fresh OverviewFragment into roster_frame and hides the calendar and
    // crew headers together; the right menu is then hidden because this tab does not use it.
    super.showOverviewTab();
    toolbarTitle.setText(getResources().getString(R.string.overview));
    editOverview.setVisibility(View.VISIBLE);
    OverviewFragment fragment = OverviewFragment.newInstance();
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction t = fragmentManager.beginTransaction();
    t.replace(R.id.roster_frame, fragment);
    t.hide(calendarHeader);
    t.hide(crewHeader);
    t.commit();
    footerFragment.setSelectedTab(FooterTab.OVERVIEW);
    setRightMenuVisible(false);
  }

  /**
   * Shows the roster tab
   */
  @Override
  public void showRosterTab(Realm view) {
    // Also routes through selectTab, so currentTab matches ROSTER even when this is called
    // directly, as onNoneSelected does.
    super.showRosterTab(view);
    selectTab(FooterTab.ROSTER);
    editOverview.setVisibility(View.INVISIBLE);
    footerFragment.setSelectedTab(FooterTab.ROSTER);
  }

  /**
   * Enables both sliding menus when the right menu becomes visible
   */
  @Override
  protected void setRightMenuVisible(boolean visible) {
    super.setRightMenuVisible(visible);
    // Only showing the menu changes the mode; hiding leaves whatever mode updateRosterCount last
    // set.
    if (slidingMenu != null && visible) {
      slidingMenu.setMode(2);
    }

  }

  public TextView getEditOverview() {
    return editOverview;
  }

  public ImageButton getLeftMenuButton() {
    return leftMenuButton;
  }

  /**
   * Open menu item
   */
  @Override
  public void onMenuItemSelected(MenuOption menuOption) {
    // aClass stays null for cases that act on their own; USER_IN_APP_PURCHASE, EVENT_SEARCH,
    // FRIEND_MANAGEMENT, EDIT_PROFILE and ABOUT_FOLLOW_ME set it and are launched together below.
    Class aClass = null;
    switch (menuOption) {
      case ROSTER:
        switchToCurrentUser(realm);
        closeMenu();
        break;
      case USER_IN_APP_PURCHASE:
        aClass = InAppPurchaseActivity.class;
        break;
      case SETTINGS:
        openSettings();
        break;
      case EVENT_SEARCH:
        aClass = EventSearchActivity.class;
        break;
      case REFRESH:
        refreshData(true);
        break;
      case FRIEND_MANAGEMENT:
        aClass = FriendsActivity.class;
        break;
      case EDIT_PROFILE:
        aClass = EditProfileActivity.class;
        break;
      case IMPORT_MENU:
        Intent imp = new Intent(this, ImportMenuActivity.class);
        imp.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Request code 1 is the value onActivityResult checks to handle the import outcome.
        startActivityForResult(imp, 1);
        break;
      case TAX_DEDUCTIONS:
        // The tax deduction screen opens only from the dialog's confirm action, not directly from
        // the menu.
        DialogInfo.createConfirmOnly(getString(R.string.information),
            getString(R.string.TAXES_INFORMATION_PREVIEW),
            this::openTaxDeductions,
            DialogType.CONFIRMATION).show(getSupportFragmentManager(), "tax_deductions");
        break;
      case ABOUT_FOLLOW_ME:
        aClass = AboutActivity.class;
        break;
      case SUPPORT:
        // The support address comes from a string resource and opens in whatever app handles
        // ACTION_VIEW for it.
        Intent supportIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
            getString(R.string.SUPPORT_PORTAL_URL)));
        startActivity(supportIntent);
        break;
      case LOGOUT:
        logout();
        break;
    }
    // Shared launch for the class-based cases, reordering an existing instance to the front rather
    // than creating another.
    if (aClass != null) {
      Intent intent = new Intent(this, aClass);
      intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      launchIntent(intent);
    }
  }

  public SlidingMenu getSlidingMenu() {
    return slidingMenu;
  }

  /**
   * Single launch point used by settings, tax deductions and menu items.
   */
  public void launchIntent(Intent intent) {
    startActivity(intent);
  }

  @Override
  public void onEndChanged(long d) {
    super.onEndChanged(d);
    // After the end change, the overview label and the right menu are hidden.
    editOverview.setVisibility(View.INVISIBLE);
    setRightMenuVisible(false);
  }

  @Override
  public void onFinished() {
    selectTab(FooterTab.ROSTER);
  }

  /**
   * Replaces the listener set in onCreate with onLeftMenuClicked, which closes through closeMenu.
   */
  public void setupLeftMenuButton() {
    leftMenuButton.setImageResource(R.drawable.menu_toolbar);
    leftMenuButton.setOnClickListener(this::onLeftMenuClicked);
  }

  public void closeMenu() {
    // toggle flips the current state, so callers use this only when a menu is open.
    slidingMenu.toggle();
  }

  /**
   * On activity result, handle by result.
   * Request code 1 is the import menu; result 2 refreshes the data,
   * results 3 and 4 show an error.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Other request codes are ignored. For code 1, result 2 refreshes without the flag the menu
    // refresh uses, 3 or 4 shows a long error toast, and any other result does nothing.
    switch (requestCode) {
      case 1:
        switch (resultCode) {
          case 2:
            refreshData(false);
            break;
          case 3:
          case 4:
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_LONG)
                .show();
        }
        break;
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Binding must come before any use of editOverview, leftMenuButton or footerLayout, which stay
    // null until then.
    ButterKnife.bind(this);
    BusRegistry.getInstance(this)
        .register(this);
    ViewUtils.applyImmersiveMode(getWindow().getDecorView());
    if (savedInstanceState == null&&!started) {
      this.started = true;
    }
    // The start mode comes from the launching intent and is null if that extra is absent.
    this.startState = (StartupMode) getIntent().getSerializableExtra("start_app_state_key");
    footerFragment = FooterFragment.newInstance(this);
    FragmentTransaction t = getSupportFragmentManager().beginTransaction();
    t.replace(R.id.footer_frame, footerFragment);
    // Allowing state loss lets the commit go through even if the state has already been saved.
    t.commitAllowingStateLoss();
    // Sliding is disabled at the end, so the menus open only through the toolbar buttons, not by
    // swiping.
    slidingMenu = new SlidingMenu(this);
    slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
    slidingMenu.setShadowDrawable(R.drawable.shadow);
    slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
    slidingMenu.setFadeDegree(0.35f);
    slidingMenu.setTouchModeAbove(0);
    slidingMenu.setMode(2);
    slidingMenu.attachToActivity(this, 1);
    slidingMenu.setMenu(R.layout.activity_main_menu_slide);
    slidingMenu.setSecondaryMenu(R.layout.activity_main_menu_slide_right);
    slidingMenu.setSecondaryShadowDrawable(R.drawable.shadowright);
    slidingMenu.setSlidingEnabled(false);
    // Maps the live crew list to its size, so each change to the list calls updateRosterCount with
    // the new count.
    Transformations.map(this.settingsRepository.findCrewLive(),
        user -> user.size()
    )
        .observe(this, count -> updateRosterCount(count));
    FragmentTransaction menuTransaction = this.getSupportFragmentManager().beginTransaction();
    menuTransaction.replace(R.id.menu_slide, mainMenu);
    menuTransaction.commitAllowingStateLoss();

    // Attach the on click listeners to the correct menu buttons.
    leftMenuButton.setOnClickListener(v -> toggleMainMenu(v));
    rightMenuButton.setOnClickListener(v -> toggleSecondaryMenu(v));
  }

  @Override
  public void onCancelled() {
    selectTab(FooterTab.OVERVIEW);
  }

  @Override
  public void onDurationChanged(long tripId) {
    // Opens LiveTimesActivity, passing the received id under the key INTENT_USER_ID.
    super.onDurationChanged(tripId);
    Intent i = new Intent(this, LiveTimesActivity.class);
    i.putExtra("INTENT_USER_ID", tripId);
    startActivity(i);
  }
}
