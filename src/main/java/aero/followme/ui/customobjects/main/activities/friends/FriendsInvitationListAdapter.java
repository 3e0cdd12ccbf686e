/*
 * Shows sent and received friend invitations under section headers and sends the user's accept,
 * reject or remove choice to the server. getView binds each row, and its accept and decline
 * buttons call one of three request methods. Each of these sets a busy flag, shows a progress
 * dialog, stores the row in pendingRow and calls ApiClient. The constructor registers the adapter
 * with ResponseHandler, which reports results through the FriendsListener callbacks. These clear
 * the busy flag, drop pendingRow from the list, update the stored invitation counts and close the
 * dialog. Only one request can be in flight, because the callbacks rely on pendingRow and
 * pendingUser staying unchanged until they run.
 */
package aero.followme.ui.customobjects.main.activities.friends;

import aero.followme.R;
import aero.followme.controller.RepositoryProvider;
import aero.followme.controller.ResponseHandler;
import aero.followme.core.db.repository.AirlineStore;
import aero.followme.core.db.repository.AppUserStore;
import aero.followme.core.db.repository.UserStore;
import aero.followme.data.local.model.User;
import aero.followme.data.remote.followme.ApiClient;
import aero.followme.ui.activities.MainActivity;
import aero.followme.ui.activities.MainActivityTablet;
import aero.followme.ui.customobjects.main.MainViewState;
import aero.followme.ui.customobjects.main.activities.friends.items.InvitationItem;
import aero.followme.ui.customobjects.main.activities.friends.items.ListItem;
import aero.followme.ui.customobjects.main.activities.friends.items.SectionHeaderRow;
import aero.followme.ui.customobjects.main.eventschange.DialogInfo;
import aero.followme.ui.customobjects.main.eventschange.DialogType;
import aero.followme.utilities.ViewUtils;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.realm.Realm;

import java.util.List;

class FriendsInvitationListAdapter extends ArrayAdapter<ListItem> implements FriendsListener {

    private Context context;
    private List<ListItem> items;
    private LayoutInflater inflater;

    private ApiClient apiClient = new ApiClient();
    /**
     * Row of the request in flight, removed from items by whichever success callback runs;
     * pendingUser is set only by acceptInvitation and read only by onInvitationAccepted.
     */
    private ListItem pendingRow;
    private User pendingUser;

    private DialogInfo progressDialog;

    /**
     * Holder of the last item row bound in getView; getView fills it right after assigning it, and
     * the click lambdas capture row and user directly rather than reading this field.
     */
    private ItemViewHolder itemHolder;

    /**
     * Set when a request is sent and cleared by each of the four callbacks; while set, taps on
     * accept or decline do nothing, so pendingRow is not overwritten mid-request.
     */
    private boolean busy = false;
    /**
     * Returned by getSectionPosition; stays 0 unless the constructor finds a received item.
     */
    private int anchorIndex = 0;

    FriendsInvitationListAdapter(Context context, List<ListItem> items) {
        super(context, 0, items);

        this.context = context;
        this.items = items;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // From here on, ResponseHandler reports request results to this adapter through the
        // FriendsListener methods below.
        ResponseHandler.getInstance().setFriendInvitationsView(this);

        progressDialog = DialogInfo.create("",
                context.getString(R.string.plaease_wait),
                null, null, DialogType.PROGRESS);
        // The user can't dismiss the dialog, so it closes only when a callback dismisses it.
        progressDialog.setCancelable(false);

        // The loop keeps overwriting anchorIndex, so it ends at the last received item: with
        // received items at 3 and 4 it becomes 4. With a shared count of zero, or with no received
        // item, it stays 0.
        if (MainViewState.getInstance().getCount() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isReceived()) {
                    anchorIndex = i;
                }
            }
        }
    }

    @Override
    public ListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Sent rows are type 0 and received rows type 1, matching the two types declared above;
        // any other row gets -1.
        ListItem row = items.get(position);
        if (row.isSent()) {
            return 0;
        } else if (row.isReceived()) {
            return 1;
        }
        return -1;
    }

    @Override
    public boolean isEnabled(int position) {
        // No row reacts to taps as a whole; only the accept and decline buttons inside item rows
        // do.
        return false;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d("FRIENDS_ITEM", "START");
        final ListItem row = items.get(position);

        if (row != null) {
            SectionViewHolder sectionHolder = null;
            // A fresh view gets the header or item layout by row kind, with its holder stored as
            // the tag.
            if (convertView == null) {
                if (row.isHeader()) {
                    convertView = inflater.inflate(R.layout.sticky_header_invitation, parent, false);
                    sectionHolder = new SectionViewHolder(convertView);
                    convertView.setTag(sectionHolder);
                } else {
                    convertView = inflater.inflate(R.layout.invitation_item, parent, false);
                    itemHolder = new ItemViewHolder(convertView);
                    convertView.setTag(itemHolder);
                }
            } else {
                // A recycled view whose holder kind doesn't match the row is replaced by a newly
                // inflated one, since header and item layouts hold different child views.
                if (row.isHeader()) {
                    if (convertView.getTag() instanceof ItemViewHolder) {
                        convertView = inflater.inflate(R.layout.sticky_header, parent, false);
                        sectionHolder = new SectionViewHolder(convertView);
                        convertView.setTag(sectionHolder);
                    } else {
                        sectionHolder = (SectionViewHolder) convertView.getTag();
                    }
                } else {
                    if (convertView.getTag() instanceof SectionViewHolder) {
                        convertView = inflater.inflate(R.layout.invitation_item, parent, false);
                        itemHolder = new ItemViewHolder(convertView);
                        convertView.setTag(itemHolder);
                    } else {
                        itemHolder = (ItemViewHolder) convertView.getTag();
                    }
                }
            }

            if (row.isHeader()) {
                SectionHeaderRow sectionRow = (SectionHeaderRow) row;
                if (sectionHolder != null) {
                    sectionHolder.headerTxt.setText(sectionRow.getTitle());
                }
            } else {
                final User user = ((InvitationItem) row).user;
                // Sent invitations can only be withdrawn, so accept is hidden and decline sends
                // the removal; received ones get both accept and reject.
                if (row.isSent()) {
                    itemHolder.accept.setVisibility(View.INVISIBLE);
                    itemHolder.decline.setOnClickListener(view -> removeInvitation(row, user, view));
                } else {
                    itemHolder.accept.setOnClickListener(view -> acceptInvitation(row, user, view));
                    itemHolder.decline.setOnClickListener(view -> rejectInvitation(row, user, view));
                }

                itemHolder.firstnameTxt.setText(user.getFirstName());
                itemHolder.lastnameTxt.setText(user.getLastName());

                // For crew, the line is the crew function name, the at string and the airline name
                // found by code. Any exception during this, including one from a null function or
                // airline, leaves the line empty.
                if (user.isCrew()) {
                    try {
                        Realm r = RepositoryProvider.getRealm();
                        try {
                            AirlineStore realmController = new AirlineStore(r);
                            String crewInfo = String.format("%s %s %s",
                                    user.getCrewFunction().getName(),
                                    context.getString(R.string.at),
                                    realmController.findByCode(user.getAirlineCode()).getName());

                            itemHolder.homebaseTxt.setText(crewInfo);
                        }
                        finally {
                            // The Realm is closed even when building the text throws, before the
                            // outer catch clears the line.
                            if (r != null) {
                                r.close();
                            }
                        }
                    } catch (Exception e) {
                        itemHolder.homebaseTxt.setText("");
                    }
                } else {
                    String notCrewText = context.getResources().getString(R.string.not_crew_member);
                    itemHolder.homebaseTxt.setText(notCrewText);
                }

            }
        }

        return convertView;
    }

    private void removeInvitation(ListItem row, User user, View v)
    {
        // Ignored while another request is pending; otherwise the row is stored so the success
        // callback can remove it.
        if (!busy) {
            busy = true;
            showProgress(progressDialog);
            pendingRow = row;
            apiClient.removeFriendInvitation(user.getId(), user.getInvitationId());
        }
    }

    /**
     * Also keeps the user, so onInvitationAccepted can save it locally once the server confirms.
     */
    private void acceptInvitation(ListItem row, User user, View v) {
        if (!busy) {
            busy = true;
            showProgress(progressDialog);
            pendingRow = row;
            pendingUser = user;
            apiClient.acceptFriendInvitation(user.getId(), user.getInvitationId());
        }
    }

    private void rejectInvitation(ListItem row, User user, View v) {

        if (!busy) {
            busy = true;
            showProgress(progressDialog);
            pendingRow = row;
            apiClient.rejectFriendInvitation(user.getId(), user.getInvitationId());
        }
    }

    private void showProgress(DialogInfo dialogProgress) {

        // Shows the dialog only when no fragment with this tag is attached, so repeated calls
        // never stack dialogs; the cast requires the context to be a FragmentActivity.
        if (((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag("friend_item_progress") == null) {
            dialogProgress.show(((FragmentActivity) context).getSupportFragmentManager(), "friend_item_progress");
        }
    }

    @Override
    public void onError(String message) {
        // The row stays in the list, and busy is cleared so the user can try again.
        busy = false;
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        ViewUtils.dismissIfShowing(progressDialog);
    }

    @Override
    public void onInvitationAccepted(Realm realm) {
        // On success, the row leaves the list and both the stored and the shared invitation count
        // drop by one. The new friend is saved, and a crew friend is also added to the overview.
        // Then the tutorial flag is set and the phone or tablet main screen is updated.
        items.remove(pendingRow);
        ViewUtils.dismissIfShowing(progressDialog);
        busy = false;

        UserStore userRealmController = new UserStore(realm);
        AppUserStore appRealmController = new AppUserStore(realm);

        appRealmController.decrementInvitations();
        // For example, a shared count of 3 becomes 2; the constructor checks this same count
        // before computing anchorIndex.
        MainViewState.getInstance().setCount(MainViewState.getInstance().getCount() - 1);

        userRealmController.saveUser(pendingUser);
        if (pendingUser.isCrew()) {
            appRealmController.addUserToOverview(pendingUser);
        }

        MainViewState.getInstance().setTutorialShown(true);
        Context context = getContext();
        if (context instanceof MainActivity) {
            ((MainActivity) context).refreshData(false);
        }

        if (context instanceof MainActivityTablet) {
            ((MainActivityTablet) context).updateInvitationBadge();
        }

        notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Removes the pending row and closes the dialog without touching any stored count, unlike
        // the accept and decline callbacks.
        busy = false;
        items.remove(pendingRow);
        notifyDataSetChanged();

        ViewUtils.dismissIfShowing(progressDialog);
    }

    @Override
    public void onInvitationDeclined(Realm realm) {
        // Like accepting but without saving the user: the row goes, both counts drop by one and
        // the tablet badge updates.
        items.remove(pendingRow);
        busy = false;
        notifyDataSetChanged();

        AppUserStore appRealmController = new AppUserStore(realm);
        appRealmController.decrementInvitations();
        MainViewState.getInstance().setCount(MainViewState.getInstance().getCount() - 1);

        if (context instanceof MainActivityTablet) {
            ((MainActivityTablet) context).updateInvitationBadge();
        }

        ViewUtils.dismissIfShowing(progressDialog);
    }

    int getSectionPosition() {
        // List index of the last received item, fixed at construction.
        return anchorIndex;
    }

    static class ItemViewHolder {

        @BindView(R.id.accept)
        ImageView accept;
        @BindView(R.id.decline)
        ImageView decline;
        @BindView(R.id.firstname_txt)
        TextView firstnameTxt;
        @BindView(R.id.lastname_txt)
        TextView lastnameTxt;
        @BindView(R.id.homebase_txt)
        TextView homebaseTxt;

        ItemViewHolder(View view) {
            // Tags the row view with this holder; getView sets the same tag again right after.
            view.setTag(this);
            ButterKnife.bind(this, view);
        }
    }

    static class SectionViewHolder {

        @BindView(R.id.header_txt)
        TextView headerTxt;

        SectionViewHolder(View view) {
            ButterKnife.bind(this, view);
            // Header rows drop click and long-click handling, so taps on them do nothing.
            view.setOnClickListener(null);
            view.setOnLongClickListener(null);
            view.setLongClickable(false);
        }
    }
}
