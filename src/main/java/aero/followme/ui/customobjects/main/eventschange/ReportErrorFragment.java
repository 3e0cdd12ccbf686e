/*
 * A form with a date row, a description field and a send button that reports a roster event
 * problem to the server. onViewCreated wires the views, sets the date to today and creates one
 * progress dialog that is reused for every send. The date picker and showDate keep eventDate and
 * its label in step. onSendClicked checks the description, shows the progress dialog and calls
 * ApiClient; both callbacks dismiss the progress dialog first and then, only while the fragment
 * still has an activity, either confirm and close or show an error and leave the form open for
 * another try.
 */
package aero.followme.ui.customobjects.main.eventschange;

import aero.followme.R;
import aero.followme.data.remote.followme.ApiClient;
import aero.followme.data.remote.followme.FollowMeCallback;
import aero.followme.data.remote.followme.model.response.ReportEventIssueResponse;
import aero.followme.ui.activities.MainActivityTablet;
import aero.followme.ui.customobjects.main.BaseMainFragment;
import aero.followme.utilities.AppUtils;
import aero.followme.utilities.DateTimeUtils;
import aero.followme.utilities.Language;
import aero.followme.utilities.ViewUtils;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * Form for reporting a wrong or missing roster event: the day of the event and a description are
 * sent to the server as a ReportEventIssue request.
 */
public class ReportErrorFragment extends BaseMainFragment {

    /**
     * The label that showDate writes eventDate into.
     */
    private TextView dateText;
    private EditText descriptionInput;
    /**
     * The chosen event day; it is changed only by pickDate and is read at send time.
     */
    private DateTime eventDate;
    /**
     * Created once in onViewCreated and shown again on each send, so it has to be dismissed before
     * the next show.
     */
    private DialogInfo progressDialog;

    public static ReportErrorFragment newInstance() {
        return new ReportErrorFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_report_error, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView title = view.findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.report_error_title));

        ImageButton leftButton = view.findViewById(R.id.leftButton);
        leftButton.setImageResource(R.drawable.close_screen_import);
        leftButton.setOnClickListener(v -> close());

        dateText = view.findViewById(R.id.report_error_date_text);
        descriptionInput = view.findViewById(R.id.report_error_description_input);
        view.findViewById(R.id.report_error_date_row).setOnClickListener(this::pickDate);
        Button sendButton = view.findViewById(R.id.report_error_send_button);
        sendButton.setOnClickListener(this::onSendClicked);

        // The date starts on today as DateTimeUtils.startOfDay gives it. withDate later changes
        // only the date fields, so the time part set here is kept.
        eventDate = DateTimeUtils.startOfDay(DateTime.now());
        showDate();

        // A PROGRESS dialog needs no title, message or button actions, so empty strings and null
        // callbacks are passed.
        progressDialog = DialogInfo.create("", "", null, null, DialogType.PROGRESS);
    }

    private void pickDate(View view) {
        // DatePickerDialog months run 0 to 11, Joda months 1 to 12.
        new DatePickerDialog(getActivity(), (picker, year, month, day) -> {
            // For example, picking March reports month 2, and month + 1 makes Joda's 3.
            eventDate = eventDate.withDate(year, month + 1, day);
            showDate();
        }, eventDate.getYear(), eventDate.getMonthOfYear() - 1, eventDate.getDayOfMonth()).show();
    }

    private void showDate() {
        // A German device locale gets a dot after the day number; every other language gets day,
        // abbreviated month and year separated by spaces. DateTimeFormat prints the month name in
        // the default locale.
        String pattern = Language.fromDeviceLocale() == Language.GERMAN ? "dd. MMM yyyy" : "dd MMM yyyy";
        dateText.setText(DateTimeFormat.forPattern(pattern).print(eventDate));
    }

    private void onSendClicked(View view) {
        String description = descriptionInput.getText().toString();
        // A description that AppUtils.isNotBlank rejects stops the send before any dialog or
        // network call, with only an info dialog shown.
        if (!AppUtils.isNotBlank(description)) {
            DialogInfo.createInfoOnly(getString(R.string.error_ups), getString(R.string.report_error_description_required), DialogType.INFO)
                    .show(getActivity().getSupportFragmentManager(), "dialog_info");
            return;
        }
        // The keyboard is hidden first so it does not cover the progress dialog.
        ViewUtils.hideKeyboard(descriptionInput);
        progressDialog.show(getActivity().getSupportFragmentManager(), "reportError");

        // The text is trimmed only for sending; user comes from BaseMainFragment.
        new ApiClient().reportEventIssue(eventDate, user, description.trim(), new FollowMeCallback<ReportEventIssueResponse>() {
            @Override
            public void onSuccess(ReportEventIssueResponse response) {
                // The dismiss runs before the activity check, so the spinner is taken down even
                // when the user has already left the screen.
                ViewUtils.dismissIfShowing(progressDialog);
                // The reply may arrive after the fragment was detached; getString and the toast
                // would then have no context, so nothing more is done.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), getString(R.string.report_error_sent), Toast.LENGTH_LONG).show();
                // A successful send leaves the form the same way the close button does.
                close();
            }

            @Override
            public void onError(Throwable e) {
                ViewUtils.dismissIfShowing(progressDialog);
                if (getActivity() == null) {
                    return;
                }
                // On failure the form stays open with its text, so the user can send again.
                DialogInfo.createInfoOnly(getString(R.string.error_ups), getString(R.string.report_error_not_sent), DialogType.INFO)
                        .show(getActivity().getSupportFragmentManager(), "dialog_info");
            }
        });
    }

    /**
     * A phone closes ActivityReportError with the same slide as the other event screens; a tablet
     * goes back to the main menu.
     */
    private void close() {
        // On a phone, finish comes first and the slide animation is set right after it, so it
        // applies to that exit.
        if (getActivity() instanceof ActivityReportError) {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }
        // Any other host is left as it is; close does nothing there.
        if (getActivity() instanceof MainActivityTablet) {
            ((MainActivityTablet) getActivity()).showMainMenu();
        }
    }
}
