/*
 * Inflates the reset_password_button layout into itself at construction and keeps its image button
 * for getButton; the two-argument constructor passes a default style of 0.
 */
package aero.followme.ui.customobjects;

import aero.followme.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class ResetPasswordButton extends RelativeLayout {

    private ImageButton button;

    public ResetPasswordButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResetPasswordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.reset_password_button, this, true);
        button = (ImageButton) findViewById(R.id.resetPasswordButton);
    }

    public ImageButton getButton() {
        return button;
    }
}
