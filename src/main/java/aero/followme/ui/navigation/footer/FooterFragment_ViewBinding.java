package aero.followme.ui.navigation.footer;

import aero.followme.R;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Looks up the three footer items by id on construction and clears them in unbind(), which may run only
 * once.
 */
public class FooterFragment_ViewBinding implements Unbinder {
    private FooterFragment target;

    @UiThread
    public FooterFragment_ViewBinding(FooterFragment target, View source) {
        this.target = target;

        target.rosterItem = Utils.findRequiredViewAsType(source, R.id.roster, "field 'rosterItem'", FooterItemLayout.class);
        target.overviewItem = Utils.findRequiredViewAsType(source, R.id.overview, "field 'overviewItem'", FooterItemLayout.class);
        target.eventsItem = Utils.findRequiredViewAsType(source, R.id.events, "field 'eventsItem'", FooterItemLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FooterFragment target = this.target;
        // A second unbind() call throws, since the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rosterItem = null;
        target.overviewItem = null;
        target.eventsItem = null;
    }
}
