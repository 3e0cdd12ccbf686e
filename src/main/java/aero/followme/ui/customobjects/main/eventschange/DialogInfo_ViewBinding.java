/*
 * Butter Knife binding for the info dialog. The constructor looks up the title, message, progress
 * bar, both buttons, the line and the button border. It routes button taps to confirmClick and
 * cancelClick. unbind clears each field and listener, and it can run only once.
 */
package aero.followme.ui.customobjects.main.eventschange;

import aero.followme.R;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DialogInfo_ViewBinding implements Unbinder {
    private DialogInfo target;

    private View confirmView;

    private View cancelView;

    public DialogInfo_ViewBinding(final DialogInfo target, View source) {
        this.target = target;

        View view;
        // The required lookups throw right away if an id is missing from the inflated layout or
        // has another view type.
        target.titleTxt = Utils.findRequiredViewAsType(source, R.id.titleTxt, "field 'titleTxt'", TextView.class);
        target.messageTxt = Utils.findRequiredViewAsType(source, R.id.messageTxt, "field 'messageTxt'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        // One lookup serves both the field and the click listener, and castView then checks that
        // the view is a Button.
        view = Utils.findRequiredView(source, R.id.confirmBtn, "field 'confirmBtn' and method 'confirmClick'");
        target.confirmBtn = Utils.castView(view, R.id.confirmBtn, "field 'confirmBtn'", Button.class);
        confirmView = view;
        // The debouncing listener ignores a tap that comes right after another, so a fast double
        // tap runs the callback and the dismiss only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.confirmClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancelBtn, "field 'cancelBtn' and method 'cancelClick'");
        target.cancelBtn = Utils.castView(view, R.id.cancelBtn, "field 'cancelBtn'", Button.class);
        cancelView = view;
        // Same wiring for the cancel button, which calls cancelClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancelClick();
            }
        });
        target.lineHorizontal = Utils.findRequiredViewAsType(source, R.id.line_horizontal, "field 'lineHorizontal'", ImageView.class);
        target.buttonsBorder = Utils.findRequiredViewAsType(source, R.id.buttons_border, "field 'buttonsBorder'", ImageView.class);
    }

    @Override
    public void unbind() {
        DialogInfo target = this.target;
        // target is cleared on the first unbind, so a second call throws instead of failing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTxt = null;
        target.messageTxt = null;
        target.progressBar = null;
        target.confirmBtn = null;
        target.cancelBtn = null;
        target.lineHorizontal = null;
        target.buttonsBorder = null;

        // The listeners captured the dialog fragment, so they are cleared along with the fields to
        // let the fragment be released.
        confirmView.setOnClickListener(null);
        confirmView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
