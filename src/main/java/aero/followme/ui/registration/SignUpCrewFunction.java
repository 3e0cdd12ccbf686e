/*
 * Single-select step that lists crew functions. Each row shows the function's name and a stripe
 * image chosen by its stripe count. selectedPosition holds the chosen row, with -1 meaning no
 * choice yet. A click stores the row's tag and redraws the whole list, so only that row shows a
 * check mark. The activity reads the choice through getChosen after validateSelection has passed,
 * and the header and footer move the flow with cancel, onNext and onPrevious.
 */
package aero.followme.ui.registration;

import aero.followme.R;
import aero.followme.data.local.model.CrewFunction;
import aero.followme.ui.customobjects.main.eventschange.DialogInfo;
import aero.followme.ui.customobjects.main.eventschange.DialogType;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.realm.RealmList;

public class SignUpCrewFunction extends LinearLayout
{
    private SignUpActivity activity;
    private LinearLayout listLayout;
    private SignUpActivityHeader header;
    private SignUpActivityFooter footer;
    private LayoutInflater inflater;
    private RealmList<CrewFunction> functions;
    /**
     * Stays -1 until the first click; validateSelection uses that value to detect that nothing was
     * chosen.
     */
    private int selectedPosition = -1;

    public SignUpCrewFunction(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        initViews();
    }


    private void initViews() {
        // The hosting context must be a SignUpActivity, because its fragment manager shows the
        // error dialog.
        activity = (SignUpActivity) getContext();
        inflater.inflate(R.layout.sign_up_activity_crew_function, this, true);
        listLayout = findViewById(R.id.linearlayout);
        header = findViewById(R.id.crewFunctionHeader);
        footer = findViewById(R.id.crewFunctionFooter);
        header.getLogo().setText(getResources().getString(R.string.role));
        header.getLogo().hideInfo();
    }

    private void onItemClicked(RealmList functions, View view) {
        // Replaces any earlier choice. Clicking the row that is already selected keeps it
        // selected.
        selectedPosition = (int) view.getTag();
        setFunctions(functions);
    }

    /**
     * Clears and rebuilds every row each time, so the check marks always follow selectedPosition.
     * Rows reuse the airline item layout.
     */
    public void setFunctions(RealmList<CrewFunction> functions) {
        listLayout.removeAllViews();
        this.functions = functions;
        OnClickListener onClickListener = v -> onItemClicked(functions, v);
        for (int i = 0; i < functions.size(); i++) {
            RelativeLayout listItem = (RelativeLayout) inflater.inflate(R.layout.sign_up_activity_list_view_airline_item,
                    listLayout, false);
            listItem.setOnClickListener(onClickListener);
            TextView textView = listItem.findViewById(R.id.signUpListViewAirlineText);
            textView.setText(functions.get(i).getName());
            ImageView imageView = listItem.findViewById(R.id.signUpListViewAirlineLogo);
            // Stripe counts 1 to 5 pick the matching drawable, and 6 reuses the five-stripe image.
            // Any other count leaves the image view as the layout inflated it.
            switch (functions.get(i).getStripes()) {
                case 1:
                    imageView.setImageResource(R.drawable.strip1_login);
                    break;
                case 2:
                    imageView.setImageResource(R.drawable.strip2_login);
                    break;
                case 3:
                    imageView.setImageResource(R.drawable.strip3_login);
                    break;
                case 4:
                    imageView.setImageResource(R.drawable.strip4_login);
                    break;
                case 5:
                    imageView.setImageResource(R.drawable.strip5_login);
                    break;
                case 6:
                    imageView.setImageResource(R.drawable.strip5_login);
                    break;
                default:
                    break;
            }

            if (i == selectedPosition) {
                listItem.findViewById(R.id.check_img).setVisibility(VISIBLE);
            } else {
                listItem.findViewById(R.id.check_img).setVisibility(INVISIBLE);
            }
            // The tag is the position that onItemClicked reads back; for example, the third row
            // carries 2.
            listItem.setTag(i);
            listLayout.addView(listItem, i);
        }
    }

    /**
     * Valid only after validateSelection has returned true, because -1 is not a list position.
     */
    public CrewFunction getChosen() {
        return functions.get(selectedPosition);
    }


    /**
     * Shows an error dialog and returns false when no function has been chosen.
     */
    public boolean validateSelection() {
        if (selectedPosition == -1) {
            DialogInfo errorMessage = DialogInfo.create(getResources().getString(R.string.error_ups),
                    getResources().getString(R.string.enter_crew_function), null, null, DialogType.INFO);
            errorMessage.show(activity.getSupportFragmentManager(), "error");
            return false;
        }
        return true;
    }

    public void setSignUpInterface(final SignUpCallbacks signUpInterface) {
        header.getButton().setOnClickListener(v -> signUpInterface.cancel());
        footer.getNext().setOnClickListener(v -> signUpInterface.onNext());
        footer.getPrevious().setOnClickListener(v -> signUpInterface.onPrevious());
    }
}
