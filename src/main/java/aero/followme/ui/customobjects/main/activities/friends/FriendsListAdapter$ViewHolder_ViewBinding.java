/*
 * Connects the eight views of a friend row to the fields of FriendsListAdapter.ViewHolder. The
 * constructor looks up each view by id in the row view and stores it on the holder, and unbind
 * clears them again. FriendsListAdapter.getView later sets texts, images and visibility through
 * these fields. A layout missing any of these ids therefore fails as soon as the holder is built.
 */
package aero.followme.ui.customobjects.main.activities.friends;

import aero.followme.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FriendsListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private FriendsListAdapter.ViewHolder target;

    public FriendsListAdapter$ViewHolder_ViewBinding(FriendsListAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup checks both presence and type, so a view under the id that is not a TextView
        // fails here rather than at a later cast.
        target.firstnameTxt = Utils.findRequiredViewAsType(source, R.id.firstname_txt, "field 'firstnameTxt'", TextView.class);
        target.lastnameTxt = Utils.findRequiredViewAsType(source, R.id.lastname_txt, "field 'lastnameTxt'", TextView.class);
        target.homebaseTxt = Utils.findRequiredViewAsType(source, R.id.homebase_txt, "field 'homebaseTxt'", TextView.class);
        target.airplanesTxt = Utils.findRequiredViewAsType(source, R.id.airplanes_txt, "field 'airplanesTxt'", TextView.class);
        target.airlineImg = Utils.findRequiredViewAsType(source, R.id.airline_img, "field 'airlineImg'", ImageView.class);
        target.crewImg = Utils.findRequiredViewAsType(source, R.id.crew_img, "field 'crewImg'", ImageView.class);
        target.iconsLinear = Utils.findRequiredViewAsType(source, R.id.icons_linear, "field 'iconsLinear'", LinearLayout.class);
        target.textViewSeparator = Utils.findRequiredViewAsType(source, R.id.textViewSeparator, "field 'textViewSeparator'", TextView.class);
    }

    @Override
    public void unbind() {
        FriendsListAdapter.ViewHolder target = this.target;
        // Nulling target first makes a repeated unbind throw instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.firstnameTxt = null;
        target.lastnameTxt = null;
        target.homebaseTxt = null;
        target.airplanesTxt = null;
        target.airlineImg = null;
        target.crewImg = null;
        target.iconsLinear = null;
        target.textViewSeparator = null;
    }
}
