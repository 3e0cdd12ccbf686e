/*
 * A sign-up step where the user declares whether they are crew or family by pressing one of two
 * image buttons. Pressing one swaps both buttons' images to the active and inactive drawables for
 * the current phone or tablet layout, restyles both buttons and records the choice through the
 * activity's setCrewMode. On the phone layout, cancelling goes through a header with a close icon.
 * The tablet layout uses a separate cancel button instead, and setSignUpInterface wires whichever
 * of the two was set up.
 */
package aero.followme.ui.registration;

import aero.followme.R;
import aero.followme.utilities.ViewUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class SignUpIAm extends LinearLayout {
    private SignUpActivityHeader header;
    private SignUpActivityIAmButton crewButton;
    /**
     * Assigned only on tablet layouts, while header is assigned only on phone layouts, so one of
     * the two always stays null.
     */
    private ImageButton cancelButton;
    private SignUpActivityIAmButton familyButton;
    private SignUpActivity activity;
    private LayoutInflater inflater;

    public SignUpIAm(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        setupViews();
    }

    private void setupViews() {
        inflater.inflate(R.layout.activity_sign_up_i_am, this, true);
        crewButton = findViewById(R.id.view);
        familyButton = findViewById(R.id.view2);

        activity = (SignUpActivity) getContext();

        if (ViewUtils.isPhoneLayout(activity))
        {
            header = findViewById(R.id.iAmLogo);
            header.setCloseIcon();
            header.getLogo().setText(getResources().getString(R.string.i_am));
            header.getLogo().useDefaultTextSize();
        }
        else
        {
            cancelButton = findViewById(R.id.cancelTablet);
        }

        // Touch listeners are used instead of click listeners so the selection happens on press
        // rather than on release.
        crewButton.getButton().setOnTouchListener((a, event) -> onCrewTouch(a, event));
        familyButton.getButton().setOnTouchListener((a, event) -> onFamilyTouch(a, event));
    }

    private boolean onCrewTouch(View a, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            selectCrew();
            // Consuming ACTION_DOWN keeps the button's own touch handling from seeing the press,
            // while every other event returns false.
            return true;
        } else
            return false;
    }

    private boolean onFamilyTouch(View a, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            selectFamily();
            return true;
        } else
            return false;
    }

    private void selectCrew() {
        if (ViewUtils.isPhoneLayout(activity)) {
            crewButton.setImage(R.drawable.crew_active);
            familyButton.setImage(R.drawable.family_inactive);
        } else {
            crewButton.setImage(R.drawable.crew_active_tablet);
            familyButton.setImage(R.drawable.family_inactive_tablet);
        }

        crewButton.setActive();
        familyButton.setDimmed();
        crewButton.updateTextSize();
        familyButton.refreshTextSize();
        // SignUpPrivacy reads this flag to decide whether Enter on its last field moves on or
        // submits.
        activity.setCrewMode(true);
    }

    private void selectFamily() {
        if (ViewUtils.isPhoneLayout(activity)) {
            crewButton.setImage(R.drawable.crew_inactive);
            familyButton.setImage(R.drawable.family_active);
        } else {
            crewButton.setImage(R.drawable.crew_inactive_tablet);
            familyButton.setImage(R.drawable.family_active_tablet);
        }

        crewButton.setDimmed();
        familyButton.setActive();
        crewButton.refreshTextSize();
        familyButton.updateTextSize();
        activity.setCrewMode(false);
    }

    public void setSignUpInterface(SignUpCallbacks callbacks) {
        // This must take the same branch as setupViews did, since only the field set up there is
        // non-null.
        if (ViewUtils.isPhoneLayout(activity))
            header.getButton().setOnClickListener(v-> callbacks.cancel());
        else
            cancelButton.setOnClickListener(v-> callbacks.cancel());
    }
}
