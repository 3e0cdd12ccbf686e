/*
 * Wraps an inflated layout holding one label whose text comes from the styled attribute at index
 * 0, read once at construction; setTextSize forwards to that label.
 */
package aero.followme.ui.customobjects;

import aero.followme.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LoginActivityCustomButton extends RelativeLayout {

    private TextView label;
    private String text;

    public LoginActivityCustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoginActivityCustomButton);
        // May be null when the attribute is absent, leaving the label empty.
        CharSequence tmpString = a.getString(0);
        if (tmpString != null) {
            text = tmpString.toString();
        }
        // Must come after text is read, because inflateView writes it into the label.
        inflateView();
    }

    public void inflateView() {
        inflate(getContext(), R.layout.activity_login_forgot_password_button, this);
        this.label = (TextView) findViewById(R.id.loginActivityForgotPassword);
        label.setText(this.text);
    }

    public void setTextSize(int size) {
        label.setTextSize(size);
    }


    public View getView() {
        return this;
    }
}
