/*
 * Butter Knife binding for the event type selector. The constructor fills monthPicker from the
 * inflated view and routes confirmBtn taps to confirmClick. unbind reverses both, and it may run
 * only once.
 */
package aero.followme.ui.customobjects.main.eventschange;

import aero.followme.R;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DialogEventTypeSelector_ViewBinding implements Unbinder {
    private DialogEventTypeSelector target;

    private View confirmView;

    public DialogEventTypeSelector_ViewBinding(final DialogEventTypeSelector target, View source) {
        this.target = target;

        View view;
        // findRequiredView and findRequiredViewAsType throw if the id is missing from the layout
        // or has the wrong type, so a layout change fails at bind time.
        target.monthPicker = Utils.findRequiredViewAsType(source, R.id.monthNumberPicker, "field 'monthPicker'", WheelView.class);
        view = Utils.findRequiredView(source, R.id.confirmBtn, "method 'confirmClick'");
        confirmView = view;
        // The debouncing listener drops a tap that comes right after another, so a double tap does
        // not call confirmClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.confirmClick();
            }
        });
    }

    @Override
    public void unbind() {
        DialogEventTypeSelector target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.monthPicker = null;

        // Removing the listener releases the fragment, which the anonymous listener captured.
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
