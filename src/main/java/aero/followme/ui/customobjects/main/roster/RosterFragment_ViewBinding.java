/*
 * Connects RosterFragment's three view fields to the views with matching ids in the inflated
 * layout and sets them back to null on unbind. The constructor looks each view up as a required
 * view of the given type. unbind can succeed only once per binding.
 */
package aero.followme.ui.customobjects.main.roster;

import aero.followme.R;
import aero.followme.ui.customobjects.main.roster.graphical.RosterGraphicalLayout;
import aero.followme.ui.customobjects.main.roster.recyclerviewplandata.lib.SnappyRecyclerView;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class RosterFragment_ViewBinding implements Unbinder {
    private RosterFragment target;

    public RosterFragment_ViewBinding(RosterFragment target, View source) {
        this.target = target;

        // A missing id or a view of another type fails here with an exception that names the field
        // in quotes.
        target.textualRoster = Utils.findRequiredViewAsType(source, R.id.textual_roster,
                "field 'textualRoster'", SnappyRecyclerView.class);
        target.textualRefreshLayout = Utils
                .findRequiredViewAsType(source, R.id.textualRefreshLayout,
                        "field 'textualRefreshLayout'", SwipyRefreshLayout.class);
        target.graphicalRoster = Utils.findRequiredViewAsType(source,
                R.id.graphical_roster,
                "field 'graphicalRoster'",
                RosterGraphicalLayout.class);
    }

    @Override
    public void unbind() {
        RosterFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target first makes any later unbind call take the throwing branch above.
        this.target = null;

        target.textualRoster = null;
        target.textualRefreshLayout = null;
        target.graphicalRoster = null;
    }
}
