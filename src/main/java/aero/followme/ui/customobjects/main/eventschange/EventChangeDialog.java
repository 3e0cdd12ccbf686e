/*
 * Builds a small menu dialog of four DialogChangeItem rows: a bold title, then add, edit and
 * report. The caller sets or clears the static plan before showing the dialog, and onCreateView
 * reads it once to decide whether the edit row is visible. Every action row goes through open,
 * which dismisses the dialog and then either swaps a fragment into a tablet's left pane or starts
 * the matching activity on any other host. onViewCreated removes the title bar and the window
 * background, and onResume fixes the window width each time the dialog comes to the front.
 */
package aero.followme.ui.customobjects.main.eventschange;

import aero.followme.R;
import aero.followme.data.local.model.PlanData;
import aero.followme.ui.activities.MainActivityTablet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * Menu shown on a long press on a roster slot. An empty slot offers adding an event and reporting
 * an error; a slot with an event also offers editing it. A phone opens the chosen screen as an
 * activity, a tablet shows its fragment in the left pane.
 */
public class EventChangeDialog extends DialogFragment {

    /**
     * The event of the pressed slot, or null for an empty slot. Static like the plan of
     * EditEventFragment, so it must be set (or cleared) before the dialog is shown.
     */
    private static PlanData plan;

    /**
     * A DialogFragment needs a public no-argument constructor so the framework can recreate it;
     * the dialog takes no arguments because all of its state is the static plan.
     */
    public EventChangeDialog() {
    }

    /**
     * Edit path: the dialog offers editing this event.
     */
    public static void setPlan(PlanData planData) {
        plan = planData;
    }

    /**
     * Add path: forgets the event of an earlier long press, so the edit row is not offered.
     */
    public void clearPlan() {
        // This is an instance method, but it clears the static field, so it affects every
        // EventChangeDialog and not only this one.
        plan = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain the four DialogChangeItem ids looked up below; findViewById
        // would otherwise return null and the first setter call would throw.
        View v = inflater.inflate(R.layout.dialog_events_change, container, false);

        DialogChangeItem title = v.findViewById(R.id.dialog_change_title);
        title.setTextForChangeEventsItem(getString(R.string.dialog_event_change_title));
        title.makeTitleBold();

        DialogChangeItem add = v.findViewById(R.id.dialog_change_add);
        add.setTextForChangeEventsItem(getString(R.string.dialog_event_change_add_event));
        add.setIconDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.add_plus));
        add.setOnClickListener(this::onAddClicked);

        DialogChangeItem edit = v.findViewById(R.id.dialog_change_edit);
        edit.setTextForChangeEventsItem(getString(R.string.dialog_event_change_edit_event));
        edit.setIconDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.edit_icon));
        edit.setOnClickListener(this::onEditClicked);
        // The edit row is shown or hidden only here, so changing plan after the view is built has
        // no effect until the dialog is created again.
        edit.setVisibility(plan != null ? View.VISIBLE : View.GONE);

        DialogChangeItem report = v.findViewById(R.id.dialog_change_report);
        report.setTextForChangeEventsItem(getString(R.string.dialog_event_change_report_error));
        report.setIconDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.faq_icon));
        report.setOnClickListener(this::onReportClicked);
        // Report is the last row, so it hides the divider line that separates it from the row
        // below.
        report.hideLine();

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the fragment is embedded instead of shown as a dialog, there is no dialog or
        // window, and the window styling is skipped.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onResume() {
        // Window attributes are applied here rather than in onCreateView, because the dialog's
        // window is only sized once it is showing; the width comes from a dimension resource and
        // the height follows the content.
        if (getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = getResources().getDimensionPixelSize(R.dimen.dialog_normal_width);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setAttributes(params);
        }
        super.onResume();
    }

    private void onAddClicked(View view) {
        open(ActivityAddEvent.class, AddEventFragment.newInstance());
    }

    private void onEditClicked(View view) {
        // The edit fragment is created without arguments, so it has to find the event to edit
        // elsewhere and not in this call.
        open(ActivityEditEvent.class, EditEventFragment.newInstance());
    }

    private void onReportClicked(View view) {
        open(ActivityReportError.class, ReportErrorFragment.newInstance());
    }

    private void open(Class<? extends Activity> phoneScreen, Fragment tabletScreen) {
        // The activity is read before dismissing, because dismissing can detach this fragment,
        // after which getActivity may return null and neither screen would open.
        Activity activity = getActivity();
        // The state-loss variant lets the dismiss go through even when the host has already saved
        // its state, instead of throwing.
        dismissAllowingStateLoss();
        // Any host that is not MainActivityTablet is treated as a phone; a null host opens nothing
        // at all.
        if (activity instanceof MainActivityTablet) {
            ((MainActivityTablet) activity).showFragment(tabletScreen, R.id.left_fragment);
        } else if (activity != null) {
            activity.startActivity(new Intent(activity, phoneScreen));
        }
    }
}
