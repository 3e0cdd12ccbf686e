/*
 * Connects the five views of an invitation row to the fields of
 * FriendsInvitationListAdapter.ItemViewHolder, and releases them again. The constructor looks up
 * each view by id in the row view and stores it on the holder. The lookup fails when a view is
 * absent or of another type. unbind then clears the same fields, so the holder no longer refers to
 * the row's views.
 */
package aero.followme.ui.customobjects.main.activities.friends;

import aero.followme.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FriendsInvitationListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    private FriendsInvitationListAdapter.ItemViewHolder target;

    public FriendsInvitationListAdapter$ItemViewHolder_ViewBinding(FriendsInvitationListAdapter.ItemViewHolder target, View source) {
        this.target = target;

        target.firstnameTxt = Utils.findRequiredViewAsType(source, R.id.firstname_txt, "field 'firstnameTxt'", TextView.class);
        target.lastnameTxt = Utils.findRequiredViewAsType(source, R.id.lastname_txt, "field 'lastnameTxt'", TextView.class);
        target.homebaseTxt = Utils.findRequiredViewAsType(source, R.id.homebase_txt, "field 'homebaseTxt'", TextView.class);
        target.accept = Utils.findRequiredViewAsType(source, R.id.accept, "field 'accept'", ImageView.class);
        target.decline = Utils.findRequiredViewAsType(source, R.id.decline, "field 'decline'", ImageView.class);
    }

    @Override
    public void unbind() {
        FriendsInvitationListAdapter.ItemViewHolder target = this.target;
        // Reading target before nulling it means a second unbind finds nothing to clear and throws
        // instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.firstnameTxt = null;
        target.lastnameTxt = null;
        target.homebaseTxt = null;
        target.accept = null;
        target.decline = null;
    }
}
