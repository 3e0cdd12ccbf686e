/*
 * Multi-select step that lists aircraft types and ends the crew path. The selection is held as a
 * list of row positions. Each click toggles a position and redraws the whole list from the stored
 * RealmList, so the check marks match it. getAircrafts turns the positions back into
 * GeneralAircraft objects for the activity, and validateSelection rejects an empty selection with
 * an error dialog. The footer's next control is hidden, and a separate submit button calls onDone
 * instead.
 */
package aero.followme.ui.registration;

import aero.followme.R;
import aero.followme.data.local.model.GeneralAircraft;
import aero.followme.ui.customobjects.main.eventschange.DialogInfo;
import aero.followme.ui.customobjects.main.eventschange.DialogType;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.realm.RealmList;

import java.util.ArrayList;

public class SignUpAircraft extends LinearLayout
{
    private SignUpActivity activity;
    private ArrayList<Integer> selectedIndices;
    private LinearLayout listLayout;
    private SignUpActivityFooter footer;
    private SignUpActivityHeader header;
    private RealmList<GeneralAircraft> aircrafts;
    private Button submitButton;
    private LayoutInflater inflater;
    private Context context;

    public SignUpAircraft(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // The hosting context must be a SignUpActivity, because its fragment manager is needed to
        // show the error dialog.
        activity = (SignUpActivity) getContext();
        inflater.inflate(R.layout.sign_up_activity_aircraft, this, true);
        selectedIndices = new ArrayList<>();
        listLayout = findViewById(R.id.linearLayout2);
        header = findViewById(R.id.aircraftLogo);
        footer = findViewById(R.id.aircraftFooter);
        submitButton = findViewById(R.id.signUpAircraft);
        // This step ends the flow, so there is no next step to move to.
        footer.hideNextButton();
        header.getLogo().setText(getResources().getString(R.string.your_aircraft_types));
        header.getLogo().hideInfo();
    }

    /**
     * The tag is the row position set in setAircrafts. The cast to Integer makes remove delete by
     * value: with selections [0, 2], a click on row 2 removes the value 2 and leaves [0], whereas
     * remove(int) would look for index 2.
     */
    private void onItemClicked(RealmList aircrafts, View view) {
        int tag = (int) view.getTag();
        if (selectedIndices.contains(tag)) {
            selectedIndices.remove((Integer) tag);
        } else {
            selectedIndices.add((Integer) view.getTag());
        }
        setAircrafts(aircrafts);
    }

    /**
     * Rebuilds every row from scratch. selectedIndices holds positions, so they point at the same
     * positions if a different list is passed in.
     */
    public void setAircrafts(RealmList<GeneralAircraft> aircrafts) {
        listLayout.removeAllViews();
        this.aircrafts = aircrafts;
        OnClickListener onClickListener = view -> onItemClicked(aircrafts, view);
        for (int i = 0; i < aircrafts.size(); i++) {
            // Reuses the airline row layout and hides its logo image.
            RelativeLayout listItem = (RelativeLayout) inflater.inflate(R.layout.sign_up_activity_list_view_airline_item,
                    listLayout, false);
            listItem.setOnClickListener(onClickListener);
            TextView textView = listItem.findViewById(R.id.signUpListViewAirlineText);
            textView.setText(aircrafts.get(i).getName());
            ImageView imageView = listItem.findViewById(R.id.signUpListViewAirlineLogo);
            imageView.setVisibility(GONE);
            if (selectedIndices.contains(i)) {
                listItem.findViewById(R.id.check_img).setVisibility(VISIBLE);
            } else {
                listItem.findViewById(R.id.check_img).setVisibility(INVISIBLE);
            }
            listItem.setTag(i);
            listLayout.addView(listItem, i);
        }

    }

    /**
     * Returns aircraft in the order they were selected, not in list order. Selecting row 3 and
     * then row 1 gives the aircraft at 3, then the one at 1.
     */
    public ArrayList<GeneralAircraft> getAircrafts() {
        ArrayList<GeneralAircraft> list = new ArrayList<>();
        for (int i = 0; i < selectedIndices.size(); i++) {
            list.add(aircrafts.get(selectedIndices.get(i)));
        }
        return list;
    }

    /**
     * Requires at least one selected aircraft.
     */
    public boolean validateSelection() {
        if (selectedIndices.size() > 0) {
            return true;
        } else {
            DialogInfo errorMessage = DialogInfo.create(getResources().getString(R.string.error_ups),
                    context.getString(R.string.choose_aircarft), null, null, DialogType.INFO);
            errorMessage.show(activity.getSupportFragmentManager(), "error");
            return false;
        }
    }

    /**
     * Only cancel and back are wired to the footer and header; the submit button triggers onDone.
     */
    public void setSignUpInterface(final SignUpCallbacks signUpInterface) {
        header.getButton().setOnClickListener(v -> signUpInterface.cancel());
        footer.getPrevious().setOnClickListener(v -> signUpInterface.onPrevious());
        submitButton.setOnClickListener(v -> signUpInterface.onDone());
    }
}
