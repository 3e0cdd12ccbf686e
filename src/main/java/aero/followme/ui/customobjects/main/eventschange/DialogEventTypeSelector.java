/*
 * Dialog with a wheel picker for choosing one event type from a list. The caller supplies the
 * events, the current selection and a listener through create. onCreateView builds one label per
 * event in list order and scrolls the wheel to the event whose code matches the current selection.
 * Confirm reports either the event the user scrolled to or, if the wheel was never moved, that
 * preselected event. The dialog does not dismiss itself on confirm.
 */
package aero.followme.ui.customobjects.main.eventschange;

import aero.followme.R;
import aero.followme.data.local.model.GeneralEvent;
import aero.followme.utilities.AppUtils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

public class DialogEventTypeSelector extends DialogFragment implements WheelView.OnWheelViewListener {
    private List<GeneralEvent> events;
    private EventSelectedListener listener;
    private GeneralEvent selectedEvent;
    private int selectedIndex;
    private boolean userSelected;
    private Unbinder unbinder;

    @BindView(R.id.monthNumberPicker)
    WheelView monthPicker;

    /**
     * Example: description "Boarding" with code "BRD" gives "Boarding (BRD)". When
     * AppUtils.isNotBlank rejects the code, only the description is shown.
     */
    private String getEventLabel(GeneralEvent event) {

        if (AppUtils.isNotBlank(event.getCode())) {
            return String.format("%s (%s)", event.getDesc(), event.getCode());
        } else {
            return event.getDesc();
        }
    }


    /**
     * Events, listener and selection are kept only in fields, not in arguments, so each new
     * instance needs them before onCreate runs.
     */
    public static DialogEventTypeSelector create(List<GeneralEvent> events, GeneralEvent selectedEvent, EventSelectedListener listener) {
        DialogEventTypeSelector dialog = new DialogEventTypeSelector();
        dialog.setEvents(events);
        dialog.setListener(listener);
        dialog.setSelectedEvent(selectedEvent);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog that the system restores has lost its events and listener, so it closes.
        if (events == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_events_type_selector, container);
        unbinder = ButterKnife.bind(this, v);
        // Both are reset on every view creation, so a rebuilt view starts from the preselected
        // event, not from an earlier scroll.
        selectedIndex = 0;
        userSelected = false;

        List<String> allEvents = new ArrayList<>();

        // Labels are added in the same order as events, so wheel position i stands for
        // events.get(i). The loop does not stop at a match: if several events share the selected
        // code, the last one wins, and with no match the index stays 0.
        for (int i = 0; i < events.size(); i++) {
            if (selectedEvent != null && selectedEvent.getCode().equals(events.get(i).getCode())) {
                selectedIndex = i;
            }
            allEvents.add(getEventLabel(events.get(i)));
        }

        monthPicker.setItems(allEvents);
        monthPicker.setDescendantFocusability(WheelView.FOCUS_BLOCK_DESCENDANTS);
        // The matched index is applied before the listener is attached.
        monthPicker.setSeletion(selectedIndex);
        monthPicker.setOnWheelViewListener(this);


        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onResume() {
        // Sizes the window before super.onResume: a fixed width from the dialog_normal_width
        // dimension, and a height that wraps the content.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = getResources().getDimensionPixelSize(R.dimen.dialog_normal_width);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    @OnClick(R.id.confirmBtn)
    public void confirmClick() {

        // userSelected tells apart a scrolled choice from the untouched default. The default path
        // reads events.get(selectedIndex), so the events list must not be empty when confirm is
        // tapped.
        if (userSelected) {
            listener.onEventSelected(selectedEvent);
        } else {
            listener.onEventSelected(events.get(selectedIndex));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Drops the title bar and clears the window background, so only the inflated layout shows.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onSelected(int newIndex, String item) {
        userSelected = true;
        // Takes the event at the index the wheel reports, which confirmClick then sends as is.
        selectedEvent = events.get(newIndex);
    }

    //Region Getter and Setter
    public void setEvents(List<GeneralEvent> events) {
        this.events = events;
    }

    public void setListener(EventSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedEvent(GeneralEvent e) {
        this.selectedEvent = e;
    }

    //endregion
}
