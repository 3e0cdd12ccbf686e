/*
 * Connects the header text view of an invitation section row to
 * FriendsInvitationListAdapter.SectionViewHolder and clears it again on unbind. The lookup fails
 * if the row view has no text view under that id. A second unbind throws because the target is
 * already cleared.
 */
package aero.followme.ui.customobjects.main.activities.friends;

import aero.followme.R;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FriendsInvitationListAdapter$SectionViewHolder_ViewBinding implements Unbinder {
    private FriendsInvitationListAdapter.SectionViewHolder target;

    public FriendsInvitationListAdapter$SectionViewHolder_ViewBinding(FriendsInvitationListAdapter.SectionViewHolder target, View source) {
        this.target = target;

        target.headerTxt = Utils.findRequiredViewAsType(source, R.id.header_txt, "field 'headerTxt'", TextView.class);
    }

    @Override
    public void unbind() {
        FriendsInvitationListAdapter.SectionViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.headerTxt = null;
    }
}
