/*
 * Inflates the header of a sign-up step, which holds a SignUpActivityLogo title area and a cancel
 * image button. Step views reach both through getLogo and getButton to set the title and attach
 * their cancel callback.
 */
package aero.followme.ui.registration;

import aero.followme.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class SignUpActivityHeader extends RelativeLayout
{
    private ImageButton cancelButton;
    private LayoutInflater inflater;
    private SignUpActivityLogo logo;

    public SignUpActivityHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        initViews();
    }

    /**
     * Changes only the cancel button's image; any click listener already set stays in place.
     */
    public void setCloseIcon() {
        cancelButton.setImageResource(R.drawable.close_screen_import);
    }

    private void initViews() {
        inflater.inflate(R.layout.activity_sign_up_header, this, true);
        logo = findViewById(R.id.logo);
        cancelButton = findViewById(R.id.cancel);
    }

    public ImageButton getButton() {
        return cancelButton;
    }

    public SignUpActivityLogo getLogo() {
        return logo;
    }
}
