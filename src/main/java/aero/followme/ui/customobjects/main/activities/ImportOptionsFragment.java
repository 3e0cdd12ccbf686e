/*
 * Shows one button for each roster import option the user's airline offers, and hands the chosen
 * ImportMethod to the ImportFlowListener set through newInstance or setListener. onViewCreated
 * looks up the airline and the user's permission. buildImportOptions then adds the buttons in a
 * fixed order, and autoSelectImport may start a lone option at once. Every button click passes
 * through onOptionClicked, which opens the subscription-expired dialog instead when imports are
 * not allowed. Calendar import first makes sure READ_CALENDAR is granted, and continues in
 * onRequestPermissionsResult after a request.
 */
package aero.followme.ui.customobjects.main.activities;

import aero.followme.R;
import aero.followme.viewmodels.types.ImportMethod;
import aero.followme.data.local.model.Airline;
import aero.followme.data.local.model.DirectImportMethod;
import aero.followme.data.local.model.UserPermission;
import aero.followme.core.db.repository.AirlineStore;
import aero.followme.lufthansa.LufthansaRosterClient;
import aero.followme.ui.customobjects.main.BaseMainFragment;
import aero.followme.ui.customobjects.main.eventschange.DialogInfo;
import aero.followme.ui.customobjects.main.eventschange.DialogType;
import aero.followme.ui.roster_import.calendar.CalendarFeedProvider;
import aero.followme.utilities.DateTimeUtils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import org.joda.time.DateTime;
import org.joda.time.base.BaseDateTime;

public class ImportOptionsFragment extends BaseMainFragment {
    /**
     * Permissions asked for in a single request with code 2, which is the code
     * onRequestPermissionsResult checks.
     */
    private static final String[] CALENDAR_PERMISSIONS = new String[]{Manifest.permission.READ_CALENDAR};

    /**
     * Set in onAttach only when the context is a FragmentActivity; its fragment manager shows the
     * confirmation and subscription dialogs.
     */
    private FragmentActivity hostActivity;
    /**
     * Built from the activity in onViewCreated and reused by addImportOption to inflate each
     * option row.
     */
    private LayoutInflater inflater;
    private TextView freeTrialLabel;
    private LinearLayout infoPanel;
    /**
     * Receives one row per option; autoSelectImport reads its child count to tell whether only one
     * option exists.
     */
    private LinearLayout importButtonContainer;

    /**
     * Must be set before the view is created, because autoSelectImport may call it during
     * onViewCreated.
     */
    private ImportFlowListener listener;

    private Airline airline;
    /**
     * True when LufthansaRosterClient accepts the airline code; it then takes priority over the
     * airline's own direct import method, both for the row title and for the method chosen.
     */
    private boolean isLufthansa;

    /**
     * Copied from the user's permission in onViewCreated. When false, every row is greyed out,
     * taps open the subscription-expired dialog and nothing is auto-selected.
     */
    private boolean canImport;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActivity) {
            hostActivity = (FragmentActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_import, container, false);
    }

    public void hideInfoPanel() {
        infoPanel.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // READ_CALENDAR
        if (requestCode == 2) {
            // Only the first result is checked, matching the single permission in
            // CALENDAR_PERMISSIONS; a grant continues the calendar import the user tapped, so
            // isAutomatic is false.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                listener.startImport(ImportMethod.CALENDAR_IMPORT,false);
            } else {
                // An empty grantResults array is treated the same as a denial.
                Toast.makeText(getActivity(), "Permission Denied!", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        inflater = LayoutInflater.from(getActivity());

        freeTrialLabel = view.findViewById(R.id.freeTrialText);
        infoPanel = view.findViewById(R.id.info);
        importButtonContainer = view.findViewById(R.id.import_button_container);

        view.findViewById(R.id.leftButton)
                .setOnClickListener(v -> onLeftButtonClicked(v));

        // The rest of setup dereferences airline, so the current user's airline code is expected
        // to match a stored Airline.
        airline = new AirlineStore(realm).findByCode(userRepository.getCurrentUser().getAirlineCode());
        UserPermission userPermission = user.getUser().getUserPermission();
        canImport = userPermission.allowsImports();

        isLufthansa = LufthansaRosterClient.isAllowedAirline(airline.getCode());

        // Must run after canImport and isLufthansa are set, since the greying of rows and the
        // auto-selection both depend on them.
        buildImportOptions();

        // Promo users with no expiry see the plain free-trial text, and those with a future expiry
        // see it with the date in dotted format. An expired promo, or any non-promo user, gets the
        // panel hidden.
        if (userPermission.isPromo()) {
            BaseDateTime promoExpirationDate = user.getPromoExpirationDate();
            if (null == promoExpirationDate) {
                setFreeTrialText(getString(R.string.FREE_TRIAL));
            } else if ((DateTime.now().getMillis() < promoExpirationDate.getMillis())) {
                String untilDate = DateTimeUtils.dottedDateFormat.print(promoExpirationDate);
                String freeTrialUntilString = String.format(getString(R.string.FREE_TRIAL_UNTIL), untilDate);
                setFreeTrialText(freeTrialUntilString);
            } else {
                hideInfoPanel();
            }
        } else {
            hideInfoPanel();
        }
    }

    public void setListener(ImportFlowListener listener) {
        this.listener = listener;
    }

    public void setFreeTrialText(String text) {
        freeTrialLabel.setText(text);
    }

    /**
     * Rows are added in the order calendar feed sync, direct, PDF, calendar, so a supported feed
     * sync always comes first. Direct import is offered when the airline has a direct method or
     * isLufthansa is set.
     */
    private void buildImportOptions() {
        DirectImportMethod directImportMethod = airline.getDirectImportMethod();
        boolean isDirectImport = directImportMethod != null || isLufthansa;
        boolean isPDFImport = airline.getPDFImportMethod() != null;
        boolean isCalendarImport = airline.getCalendarImportMethod() != null;
        boolean isRecommendCalendarFeedSync = CalendarFeedProvider.isSupportedAirline(airline.getCode());

        if (isRecommendCalendarFeedSync) {
            addImportOption(getString(R.string.calendar_feed_sync_import), this::onCalendarFeedSyncClicked);
        }

        if (isDirectImport) {
            // With isLufthansa the title comes from a string resource, so the airline need not
            // have a direct import method in that case.
            String title = isLufthansa ? getString(R.string.lh_import) : airline.getDirectImportMethod().getTitle();
            addImportOption(title, this::onDirectImportClicked);
        }

        if (isPDFImport) {
            String title = airline.getPDFImportMethod().getTitle();
            addImportOption(title, this::onPdfImportClicked);
        }

        if (isCalendarImport) {
            String title = airline.getCalendarImportMethod().getTitle();
            // The feed-sync flag is captured so that a tap on the calendar row can first recommend
            // feed sync in a dialog.
            addImportOption(title, v -> onCalendarImportClicked(isRecommendCalendarFeedSync, v));
        }

        // Called last so the container already holds every row it will get.
        autoSelectImport(isDirectImport, isPDFImport);
    }

    private void addImportOption(String title, View.OnClickListener onClickListener) {
        // Inflated with attachToRoot false so layout params come from the container; the row is
        // then added explicitly below.
        RelativeLayout importButton = (RelativeLayout) inflater.inflate(R.layout.import_menu_item,
                importButtonContainer, false);

        TextView textView = importButton.findViewById(R.id.textView11);
        textView.setText(title);
        // The row stays clickable when imports are not allowed; only its colour changes, and
        // onOptionClicked shows the dialog.
        if (!canImport) {
            textView.setTextColor(getResources().getColor(R.color.txt_greyed_out));
        }
        importButtonContainer.addView(importButton);
        // Wrapping every handler here keeps the canImport check in one place for all options.
        importButton.setOnClickListener(button -> onOptionClicked(onClickListener, button));
    }

    private void onCalendarFeedSyncClicked(View view) {
        listener.startImport(ImportMethod.CALENDAR_FEED_SYNC, false);
    }

    private void onOptionClicked(View.OnClickListener onClickListener, View button) {
        if (canImport) {
            onClickListener.onClick(button);
        } else {
            showSubscriptionExpiredDialog();
        }
    }

    private void onDirectImportClicked(View v) {
        // isLufthansa wins. Otherwise the airline's direct method picks MANUAL_IMPORT when it
        // requires manual import, and CRA_IMPORT when not. autoSelectImport makes the same choice
        // with isAutomatic true.
        ImportMethod method = isLufthansa
                ? ImportMethod.LUFTHANSA_DIRECT_IMPORT
                : airline.getDirectImportMethod().requiresManualImport()
                ? ImportMethod.MANUAL_IMPORT : ImportMethod.CRA_IMPORT;
        listener.startImport(method, false);
    }

    private void onPdfImportClicked(View v) {
        listener.startImport(ImportMethod.PDF_IMPORT_INSTRUCTIONS, false);
    }

    private void onCalendarImportClicked(boolean isRecommendCalendarFeedSync, View v) {
        if (isRecommendCalendarFeedSync) {
            // The dialog is given requestCalendarImport as its action, so in this case the
            // permission check and import run only through the dialog.
            DialogInfo.create(getString(R.string.confirmation), getString(R.string.recommend_calendar_feed_sync), this::requestCalendarImport, null, DialogType.CONFIRMATION)
                    .show(hostActivity.getSupportFragmentManager(), "confirm_calendar_import");
        } else {
            requestCalendarImport();
        }
    }

    private void requestCalendarImport() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Only an explicit denial stops here, and a granted permission falls through to start
            // the import. With no activity the check is skipped and the import starts directly.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_DENIED) {
                // Both branches issue the same request; the answer arrives in
                // onRequestPermissionsResult under code 2.
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CALENDAR)) {
                    retryCalendarPermission();
                } else {
                    requestCalendarPermission();
                }
                // Returning keeps the import from starting before the permission answer arrives.
                return;
            }
        }

        listener.startImport(ImportMethod.CALENDAR_IMPORT, false);
    }

    private void onLeftButtonClicked(View v) {
        listener.onBackRequested();
    }

    private void onPurchaseClicked() {
        listener.onPurchaseRequested();
    }

    /**
     * Creates the fragment with its listener already set, so onViewCreated can call it during
     * auto-selection.
     */
    public static ImportOptionsFragment newInstance(ImportFlowListener listener) {
        ImportOptionsFragment result = new ImportOptionsFragment();
        result.setListener(listener);
        return result;
    }

    private void autoSelectImport(boolean isDirectImport, boolean isPDFImport) {
        // Runs only when exactly one row was added and imports are allowed; the branches mirror
        // buildImportOptions, so the lone row's method starts with isAutomatic true. For example,
        // an airline with only a PDF method gets one row, and PDF_IMPORT_INSTRUCTIONS starts
        // without a tap.
        if (importButtonContainer.getChildCount() == 1 && canImport) {
            //There is only option for import
            if (isLufthansa) {
                listener.startImport(ImportMethod.LUFTHANSA_DIRECT_IMPORT, true);
            } else if (isDirectImport) {
                if (airline.getDirectImportMethod().requiresManualImport()) {
                    listener.startImport(ImportMethod.MANUAL_IMPORT, true);
                } else {
                    listener.startImport(ImportMethod.CRA_IMPORT, true);
                }
            } else if (isPDFImport) {
                listener.startImport(ImportMethod.PDF_IMPORT_INSTRUCTIONS, true);
            } else if (CalendarFeedProvider.isSupportedAirline(airline.getCode())) {
                listener.startImport(ImportMethod.CALENDAR_FEED_SYNC, true);
            } else {
                // A lone calendar row starts by itself only when READ_CALENDAR is already granted;
                // no prompt is shown here, so otherwise the user must tap the row.
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_DENIED) {
                        listener.startImport(ImportMethod.CALENDAR_IMPORT, true);
                    }
                }
            }
        }
    }

    // Request calendar permission
    private void requestCalendarPermission() {
        // Uses the fragment's requestPermissions so the answer is delivered to this fragment's
        // onRequestPermissionsResult.
        requestPermissions(CALENDAR_PERMISSIONS, 2);
    }

    private void showSubscriptionExpiredDialog() {
        DialogType dialogType = DialogType.PURCHASE_EXPIRED;
        // Shown with an empty title and tag; its action goes to onPurchaseClicked, which asks the
        // listener for the purchase flow.
        DialogInfo.create("",
                getString(R.string.POP_UP_SUBSCRIPTION_EXPIRED),
                this::onPurchaseClicked,
                null, dialogType)
                .show(hostActivity.getSupportFragmentManager(), "");
    }

    private void retryCalendarPermission() {
        requestCalendarPermission();
    }
}
