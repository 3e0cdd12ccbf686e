/*
 * Runs the tablet layout of the main screen on top of MainActivity. A left pane
 * (R.id.left_fragment) holds the main menu and each screen opened from it, the roster frame shows
 * the roster or live time, and a right-hand friends panel is shown or hidden by visibility. Most
 * navigation goes through showFragment, which skips the swap when a screen of the same class is
 * already there and hides the friends panel before any swap. Screens get callbacks into this
 * activity, such as restoreLeftMenu, onImportFinished and showImportSubMenu, so they can go back
 * to the menu or on to a sibling screen. The leftMenuShown and rosterModalOpen flags decide what
 * the toolbar's left button and an empty crew selection do next.
 */
package aero.followme.ui.activities;

import aero.followme.R;
import aero.followme.billing.BillingManager;
import aero.followme.billing.BillingProvider;
import aero.followme.viewmodels.callbacks.Action;
import aero.followme.viewmodels.types.ImportMethod;
import aero.followme.ui.customobjects.main.MainViewState;
import aero.followme.ui.customobjects.main.activities.ImportFlowListener;
import aero.followme.ui.customobjects.main.activities.ImportOptionsFragment;
import aero.followme.ui.customobjects.main.activities.PdfInstructionsFragment;
import aero.followme.ui.customobjects.main.activities.craimport.CraImportFragment;
import aero.followme.ui.customobjects.main.activities.editprofile.fragments.EditProfileMenuFragment;
import aero.followme.ui.customobjects.main.activities.about.AboutFragment;
import aero.followme.ui.customobjects.main.activities.eventsearch.EventSearchFragment;
import aero.followme.ui.customobjects.main.activities.friends.FriendsFragment;
import aero.followme.ui.customobjects.main.activities.importcalendar.ImportCalendarFragment;
import aero.followme.ui.customobjects.main.activities.inapppurchase.InAppPurchaseFragment;
import aero.followme.ui.customobjects.main.activities.livetime.LiveTimeFragment;
import aero.followme.ui.customobjects.main.activities.lufthansaimport.LufthansaDirectImportActivity;
import aero.followme.ui.customobjects.main.activities.manualimport.ManualImportFragment;
import aero.followme.ui.customobjects.main.activities.settings.InfoSettingsFragment;
import aero.followme.ui.customobjects.main.activities.settings.SettingsFragment;
import aero.followme.ui.customobjects.main.eventschange.AddEventFragment;
import aero.followme.ui.customobjects.main.eventschange.DialogInfo;
import aero.followme.ui.customobjects.main.eventschange.DialogType;
import aero.followme.ui.customobjects.main.eventschange.EditEventFragment;
import aero.followme.ui.customobjects.main.eventsdetailsmodal.EventsDetailsFragment;
import aero.followme.ui.customobjects.main.overview.OverviewFragment;
import aero.followme.ui.customobjects.main.roster.RosterFragment;
import aero.followme.ui.customobjects.main.roster.graphical.RosterGraphicalLayout;
import aero.followme.ui.navigation.footer.FooterItemLayout;
import aero.followme.ui.navigation.menu.MainMenuFragment;
import aero.followme.ui.navigation.menu.MenuOption;
import aero.followme.ui.roster_import.calendar.CalendarFeedSyncFragment;
import aero.followme.ui.taxes.overview.TaxDeductionFragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.Purchase;

import io.realm.Realm;

import java.util.Collections;
import java.util.List;

/**
 * Implements BillingProvider so the purchase fragment can reach the pane's billing through
 * getBillingHelper.
 */
public class MainActivityTablet extends MainActivity implements BillingProvider {

    @BindView(R.id.select_friends_layout) public RelativeLayout rightFriendsContainer;
    @BindView(R.id.toolbar_main) public View toolbarMain;
    @BindView(R.id.roster) public FooterItemLayout rosterShortcut;
    @BindView(R.id.events) public FooterItemLayout eventsShortcut;
    @BindView(R.id.modal_roster_toolbar) public View modalToolbar;

    /**
     * Set true only by showMainMenu and false only by showOverviewTab; toggleLeftMenu reads it to
     * pick between the two, and restoreLeftMenu leaves it unchanged.
     */
    private boolean leftMenuShown;
    private OverviewFragment overviewFragment;
    /**
     * Set true by openModalRoster and false by closeRosterModal; onNoneSelected reads it to choose
     * between reopening the modal and showing the normal roster tab.
     */
    private boolean rosterModalOpen;
    /** The billing of the Subscription pane, created when the pane opens. */
    private BillingManager billing;
    /**
     * Mirrors the visibility of rightFriendsContainer and changes only together with it in
     * showFriendsPanel and hideFriendsPanel, which keeps toggleFriendsPanel's choice correct.
     */
    boolean rightFriendsVisible;

    @Override
    protected com.google.android.gms.ads.AdSize createAdSize() {
        return com.google.android.gms.ads.AdSize.BANNER;
    }

    @Override
    public void openOverview() {
        showFragment(FriendsFragment.newInstance(), R.id.left_fragment);
    }

    /*
     * Opens subscription screen
     * Override for tablet version
     * */
    @Override
    protected void openSubscription() {
        // Leaving the purchase screen puts the main menu back in the left container. As on the
        // phone's purchase screen, the products load when the pane's billing reports the purchases.
        InAppPurchaseFragment purchaseFragment = InAppPurchaseFragment.newInstance(this::restoreLeftMenu);
        // The fragment reads billing through getBillingHelper, which returns null until the
        // assignment below runs.
        purchaseFragment.setBillingProvider(this);
        showFragment(purchaseFragment, R.id.left_fragment);
        // Each opening of the pane creates a new BillingManager and drops the reference to the
        // previous one.
        billing = new BillingManager(this, new BillingListener() {
            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {
                // The listener can fire after the user has left the pane, so products reload only
                // while the fragment is still attached.
                if (purchaseFragment.isAdded()) purchaseFragment.reloadProducts();
            }
        });
    }

    @Override
    public BillingManager getBillingHelper() {
        return billing;
    }

    @Override
    public void onDurationChanged(long duration) {
        super.onDurationChanged(duration);
        // Uses replaceFragment rather than showFragment so a new LiveTimeFragment with the new
        // duration replaces the old one, even though it has the same class.
        replaceFragment(LiveTimeFragment.newInstance(duration), R.id.roster_frame, "LIVE_TIME_FRAGMENT");
    }

    public void collapseFriendsPanel() {
        hideFriendsPanel();
    }

    private void showSettingsDetail() {
        // The settings and info screens pass each other's opener as their callback, so the user
        // can move back and forth inside the left pane.
        showFragment(InfoSettingsFragment.newInstance(this::showSettings), R.id.left_fragment);
    }

    private void showSettings() {
        showFragment(SettingsFragment.newInstance(this::showSettingsDetail), R.id.left_fragment);
    }

    /**
     * Undoes openModalRoster: it clears both static roster flags, restores the main toolbar and
     * reloads the crew selected in settings. openEvents was captured when the modal opened.
     */
    private void closeRosterModal(boolean openEvents, View v) {
        rosterModalOpen = false;
        RosterFragment.sRosterActive = false;
        RosterGraphicalLayout.filterMonthOnly = false;
        showMainToolbar();

        List<Long> users = settingsRepository.findSelectedCrewIds();

        rosterFragment.reloadUsers(users);
        // With exactly one selected crew member the header shows that user. With none or several
        // it keeps the user that openModalRoster put there.
        if (users.size() == 1) {
            crewHeader.showUser(users.get(0));
        }

        if (openEvents) {
            showEventsTab();
        } else {
            showRosterTab(realm);
        }
    }

    @Override
    public void onItemsSelected(List<String> usersToShow) {
        super.onItemsSelected(usersToShow);
        // getView is non-null only while the fragment's view exists, so the overview reloads only
        // when it has a view to fill.
        if (overviewFragment != null && overviewFragment.getView() != null) {
            overviewFragment.loadOverview(realm);
        }
    }

    /*
     * Shows or hides friend's panel depending on it's current state
     * */
    private void toggleFriendsPanel(View v) {
        if (rightFriendsVisible) {
            hideFriendsPanel();
        } else {
            showFriendsPanel();
        }
    }

    private void showCalendarImport() {
        // Called from the info screen's callback. The import screen gets three callbacks: go back
        // to the import options, open this sub-menu, and report the import result.
        showFragment(ImportCalendarFragment.newInstance(this::importRosterAfterRegistration, this::showImportSubMenu, this::onImportFinished), R.id.left_fragment);
    }

    private void showImportSubMenu() {
        showFragment(InfoSettingsFragment.newInstance(this::showCalendarImport), R.id.left_fragment);
    }

    @Override
    public void showOverviewTab() {
        super.showOverviewTab();
        // A new OverviewFragment on each call. The field then points to the one on screen, which
        // onItemsSelected and getOverviewToolbarButton use.
        overviewFragment = OverviewFragment.newInstance();

        replaceFragment(overviewFragment, R.id.left_fragment, "OVERVIEW");
        leftMenuShown = false;
    }

    /*
     * Handles menu item selected
     * */
    @Override
    public void onMenuItemSelected(MenuOption menuOption) {
        switch (menuOption) {
            case ROSTER:
                switchToCurrentUser(realm);
                break;
            case TAX_DEDUCTIONS:
                // The tax screen opens only when the user confirms this information dialog.
                DialogInfo.createConfirmOnly(getString(R.string.information), getString(R.string.TAXES_INFORMATION_PREVIEW), this::showTaxesOverview, DialogType.CONFIRMATION).show(getSupportFragmentManager(), "tax_deductions");
                break;
            case USER_IN_APP_PURCHASE:
                openSubscription();
                break;
            case IMPORT_MENU:
                importRosterAfterRegistration();
                break;
            case SETTINGS:
                showSettings();
                break;
            case EVENT_SEARCH:
                showFragment(EventSearchFragment.newInstance(), R.id.left_fragment);
                break;
            case FRIEND_MANAGEMENT:
                showFragment(FriendsFragment.newInstance(), R.id.left_fragment);
                break;
            case EDIT_PROFILE:
                showFragment(EditProfileMenuFragment.newInstance(), R.id.left_fragment);
                break;
            case ABOUT_FOLLOW_ME:
                showFragment(AboutFragment.newInstance(), R.id.left_fragment);
                break;
            case REFRESH:
                refreshData(true);
                break;
            case SUPPORT:
                Intent supportIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.SUPPORT_PORTAL_URL)));
                startActivity(supportIntent);
                break;
            case LOGOUT:
                logout();
                break;
            // Any other menu option is ignored.
            default:
                break;
        }
    }

    /*
     * Shows the import options; the chosen import screen either restores the menu or returns to the options
     * */
    @Override
    public void importRosterAfterRegistration() {
        showFragment(ImportOptionsFragment.newInstance(new ImportFlowListener() {
            @Override
            public void onBackRequested() {
                restoreLeftMenu();
            }

            @Override
            public void onPurchaseRequested() {
                openSubscription();
            }

            @Override
            public void startImport(ImportMethod importMethod, boolean cancelImport) {
                // Decides where the chosen import screen returns: cancelImport true goes back to
                // the main menu, false goes back to these import options.
                Action confirm = () -> showImportOrMenu(cancelImport);

                Fragment importFragment = null;

                // Each screen gets confirm as its way back. Manual, CRA and calendar import also
                // get onImportFinished to report their result.
                switch (importMethod) {
                    case MANUAL_IMPORT:
                        importFragment = ManualImportFragment.newInstance(confirm, MainActivityTablet.this::onImportFinished);
                        break;
                    case CRA_IMPORT:
                        importFragment = CraImportFragment.newInstance(confirm, MainActivityTablet.this::onImportFinished);
                        break;
                    case CALENDAR_IMPORT:
                        importFragment = ImportCalendarFragment.newInstance(confirm, MainActivityTablet.this::showImportSubMenu, MainActivityTablet.this::onImportFinished);
                        break;
                    case CALENDAR_FEED_SYNC:
                        importFragment = CalendarFeedSyncFragment.newInstance(confirm);
                        break;
                    case PDF_IMPORT_INSTRUCTIONS:
                        importFragment = PdfInstructionsFragment.newInstance(confirm);
                        break;
                    case LUFTHANSA_DIRECT_IMPORT:
                        // The Lufthansa import runs as its own activity with request code 1, and
                        // its result comes back through onActivityResult. The return skips
                        // showFragment because no fragment is built here.
                        Intent lufthansaImport = new Intent(MainActivityTablet.this, LufthansaDirectImportActivity.class);
                        MainActivityTablet.this.startActivityForResult(lufthansaImport, 1);
                        return;
                    default:
                        break;
                }

                showFragment(importFragment, R.id.left_fragment);
            }

            private void showImportOrMenu(boolean cancelImport) {
                if (cancelImport) {
                    restoreLeftMenu();
                } else {
                    importRosterAfterRegistration();
                }
            }
        }), R.id.left_fragment);
    }

    @Override
    public void findFriendsAfterRegistration() {
        showFragment(FriendsFragment.newInstance(), R.id.left_fragment);
    }

    public ImageButton getOverviewToolbarButton(){
        // overviewFragment is assigned in onCreate and in showOverviewTab, so it is non-null once
        // onCreate has run.
        return overviewFragment.getOverviewToolbarButton();
    }

    public MainMenuFragment getMainMenuFragment(){
        return mainMenu;
    }

    public void showMainMenu() {
        leftMenuShown = true;
        // If mainMenu is already in the left pane, showFragment sees the same class and does
        // nothing, but the flag is still set.
        showFragment(mainMenu, R.id.left_fragment);
    }

    private void showTaxesOverview() {
        // The tax screen's back callback returns to the main menu.
        showFragment(TaxDeductionFragment.newInstance(this::restoreLeftMenu), R.id.left_fragment);
    }

    /*
     * Shows events when corresponding shortcut is pressed
     * */
    private void showEventsFromShortcut(View v) {
        showEventsTab();
    }

    /*
     * Shows roster when corresponding shortcut is pressed
     * */
    private void showRosterFromShortcut(View v) {
        showRosterTab(realm);
    }

    /*
     * Handles the menu left item click
     * */
    private void toggleLeftMenu(View v) {
        if (leftMenuShown) {
            showOverviewTab();
        } else {
            showMainMenu();
        }
    }

    public void hideFriendsPanel() {
        rightFriendsContainer.setVisibility(View.GONE);
        rightFriendsVisible = false;
    }

    public void showFriendsPanel() {
        rightFriendsContainer.setVisibility(View.VISIBLE);
        rightFriendsVisible = true;
    }

    public void refreshAfterRealmChange(Realm userRealm) {
        // Restores the main toolbar first, then switches to the current user with the given realm
        // instead of the activity's own realm field.
        showMainToolbar();
        switchToCurrentUser(userRealm);
    }

    @Override
    public int getInvitationCount() {
        return invitationCount;
    }

    public void clearInvitationFlags() {
        // Both flags live on the shared MainViewState singleton. After this call
        // onRefreshItemBound skips the refresh animation until loaded is set true again.
        MainViewState.getInstance().setLoaded(false);
        MainViewState.getInstance().setDialogDismissed(false);
    }

    @Override
    public void onRefreshItemBound() {
        if (MainViewState.getInstance().isLoaded()) {
            mainMenu.startRefreshAnimation();
            mainMenu.setRefreshTitle(getString(R.string.update_data));
        }
    }

    public void updateInvitationBadge() {
        // invitationCount keeps the full count while the badge shows at most 99. For example, 150
        // is stored but shows as "99", and 0 hides the badge.
        int count = MainViewState.getInstance().getCount();
        LinearLayout newMessagesToolbarBadge = (LinearLayout) findViewById(R.id.toolbar_new_invitation_badge);
        invitationCount = count;
        if (count > 0) {
            TextView tv = (TextView) findViewById(R.id.toolbar_invitation_number);
            if (tv != null) {
                tv.setText(String.valueOf(count > 99 ? 99 : count));
            }
            if (newMessagesToolbarBadge != null) {
                newMessagesToolbarBadge.setVisibility(View.VISIBLE);
            }
        } else {
            if (newMessagesToolbarBadge != null) {
                newMessagesToolbarBadge.setVisibility(View.GONE);
            }
        }
        // The menu adapter is refreshed whether or not the badge changed.
        if (mainMenu != null) {
            mainMenu.refreshAdapter();
        }
    }

    /*
     * Replaces or adds a new fragment
     * */
    public void replaceFragment(Fragment fragment, int container, String tag) {
        try {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(container, fragment, tag);
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onNoneSelected() {
        // With no crew selected, the modal roster is reopened for the header's current user if it
        // was open; otherwise the normal roster tab is shown.
        if (!rosterModalOpen) {
            showRosterTab(realm);
        } else {
            openModalRoster(crewHeader.getUserId());
        }
    }

    @Override
    protected void openModalRoster(long userId) {
        super.openModalRoster(userId);
        rosterModalOpen = true;

        toolbarMain.setVisibility(View.GONE);
        modalToolbar.setVisibility(View.VISIBLE);

        toolbarTitle.setText(getResources().getString(R.string.roster));

        // Captured now, so closing the modal goes back to events if they were visible when it
        // opened, and to the roster otherwise.
        boolean openEvents = eventsFragment != null && eventsFragment.isVisible();

        modalToolbar.findViewById(R.id.leftButton).setOnClickListener(
                v -> closeRosterModal(openEvents, v)
        );

        hideFriendsPanel();

        // These static flags are read outside this class; closeRosterModal resets both.
        RosterFragment.sRosterActive = true;
        RosterGraphicalLayout.filterMonthOnly = true;
        crewHeader.showUser(userId);
        rosterFragment.reloadUsers(Collections.singletonList(userId));

        // One transaction shows both headers and puts rosterFragment in the roster frame.
        // commitAllowingStateLoss keeps it from throwing once the activity state has been saved.
        FragmentTransaction currentTransaction = getSupportFragmentManager().beginTransaction();
        currentTransaction.show(calendarHeader);

        currentTransaction.show(crewHeader);
        currentTransaction.replace(R.id.roster_frame, rosterFragment);
        currentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void switchToCurrentUser(Realm realm) {
        super.switchToCurrentUser(realm);
        // After switching users, the overview's toolbar button is hidden whenever the overview
        // fragment returns one.
        if (getOverviewToolbarButton() != null) {
            getOverviewToolbarButton().setVisibility(View.GONE);
        }
    }

    /*
     * Shows main toolbar
     * */
    public void showMainToolbar() {
        toolbarMain.setVisibility(View.VISIBLE);
        modalToolbar.setVisibility(View.GONE);
    }

    /*
     * Shows Events tab
     * */
    @Override
    public void showEventsTab() {
        super.showEventsTab();
        hideFriendsPanel();
        // Events take the full width, so the friends panel and the right menu are both hidden.
        setRightMenuVisible(false);

        rosterShortcut.setFocus(false);
        eventsShortcut.setFocus(true);
    }

    /*
     * Shows Roster tab
     * */
    @Override
    public void showRosterTab(Realm realm) {
        super.showRosterTab(realm);
        rosterShortcut.setFocus(true);
        eventsShortcut.setFocus(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Intentionally empty: no persistent state is saved
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result is passed on to the purchase fragment only while it occupies the left pane.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.left_fragment);
        if (f instanceof InAppPurchaseFragment) {
            f.onActivityResult(requestCode, resultCode, data);
        }

        // The request code isn't checked, so these rules apply to every returning activity. Code 2
        // refreshes data, 3 or 4 show an error toast, and any other code does nothing here.
        if (resultCode == 2) {
            refreshData(false);
        } else if (resultCode == 3 || resultCode == 4) {
            Toast.makeText(this, getString(R.string.error_ups), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any @BindView field below is used, or those fields are still null.
        ButterKnife.bind(this);

        overviewFragment = OverviewFragment.newInstance();

        // getSerializableExtra returns null when the extra is absent, so startState can be null.
        startState = (StartupMode) getIntent().getSerializableExtra("start_app_state_key");

        showMainMenu();

        FrameLayout selectFriendsFrame = (FrameLayout) findViewById(R.id.select_rosters_frame);

        // The frame is a quarter of the display width and the full height. For example, a display
        // 1280 px wide gives 320 px.
        RelativeLayout.LayoutParams selectFriendsParams =
                new RelativeLayout.LayoutParams(getWindowManager().getDefaultDisplay().getWidth() / 4,
                        RelativeLayout.LayoutParams.MATCH_PARENT);

        // The top margin is half the upper toolbar height; the frame is pinned to the right edge
        // and kept above linearLayout8.
        selectFriendsParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.upper_toolbar_height) / 2,
                0, 0);

        selectFriendsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        selectFriendsParams.addRule(RelativeLayout.ABOVE, R.id.linearLayout8);

        if (selectFriendsFrame != null) {
            selectFriendsFrame.setLayoutParams(selectFriendsParams);
        }

        rightMenuButton.setOnClickListener(this::toggleFriendsPanel);

        ImageButton leftButton = (ImageButton) toolbarMain.findViewById(R.id.leftButton);

        leftButton.setOnClickListener(this::toggleLeftMenu);

        rosterShortcut.setTextViewFooter(getString(R.string.roster));
        rosterShortcut.setImageIcon(R.drawable.roster_for_main_tablet);
        rosterShortcut.setOnClickListener(this::showRosterFromShortcut);
        // The roster shortcut starts focused and events unfocused, matching the roster shown
        // first.
        rosterShortcut.setFocus(true);

        eventsShortcut.setTextViewFooter(getString(R.string.events));
        eventsShortcut.setImageIcon(R.drawable.events_for_main_tablet);
        eventsShortcut.setOnClickListener(this::showEventsFromShortcut);
        eventsShortcut.setFocus(false);
        eventsShortcut.setSeparatorVisibility(View.GONE);
    }

    public void onImportFinished(boolean success) {
        // On success the main menu returns and data refreshes. On failure only a toast shows, and
        // the left pane keeps the import screen.
        if (success) {
            showMainMenu();
            refreshData(false);
        } else {
            Toast.makeText(this, getString(R.string.error_ups), Toast.LENGTH_LONG).show();
        }
    }

    public void restoreLeftMenu() {
        // Unlike showMainMenu, this does not set leftMenuShown.
        showFragment(mainMenu, R.id.left_fragment);
    }

    // The day details in the left pane give way to the main menu again.
    public void closeEventsDetails() {
        restoreLeftMenu();
    }

    /*
     * Shows the fragment in the container unless a fragment of the same class is already there
     * (details, roster and event editing screens are always replaced)
     * */
    public void showFragment(Fragment fragment, int leftFragment) {
        try {
            Fragment existingFragment = getSupportFragmentManager().findFragmentById(leftFragment);

            if (existingFragment != null) {
                // Swaps when the class differs, or when the current screen is a details, roster,
                // edit-event or add-event screen. For example, SettingsFragment over
                // SettingsFragment does nothing, but a new EventsDetailsFragment always replaces
                // the old one.
                if (!existingFragment.getClass().equals(fragment.getClass())
                        || existingFragment.getClass().equals(EventsDetailsFragment.class)
                        || existingFragment.getClass().equals(RosterFragment.class)
                        || existingFragment.getClass().equals(EditEventFragment.class)
                        || existingFragment.getClass().equals(AddEventFragment.class)) {

                    // The friends panel is hidden before any swap so it doesn't stay over the new
                    // screen.
                    if (rightFriendsContainer != null && rightFriendsContainer.getVisibility() == View.VISIBLE) {
                        hideFriendsPanel();
                    }

                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(leftFragment, fragment);
                    transaction.commitAllowingStateLoss();
                }
            } else {
                if (rightFriendsContainer != null && rightFriendsContainer.getVisibility() == View.VISIBLE) {
                    hideFriendsPanel();
                }

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(leftFragment, fragment);
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception ignored) {
            //just avoid crash in case of some issue with fragments
        }
    }
}
