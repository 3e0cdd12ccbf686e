/*
 * Inflates a layout holding one image button and exposes that button through getButton.
 */
package aero.followme.ui.customobjects;

import aero.followme.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

/**
 * A custom layout for the login button
 */

public class LoginActivityLoginButton extends RelativeLayout {

    private LayoutInflater inflater;
    private ImageButton button;

    public LoginActivityLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor preview nothing is inflated, so button stays null and getButton
        // returns null there.
        if (!isInEditMode()) {
            inflater = LayoutInflater.from(context);
            inflateView();
        }
    }

    /**
     * inflate the custom layout
     */
    private void inflateView() {
        inflater.inflate(R.layout.activity_login_login_button, this, true);
        button = (ImageButton) findViewById(R.id.loginActivityLoginButton);
    }

    /**
     * provide the button to outside classes
     */
    public ImageButton getButton() {
        return this.button;
    }
}
