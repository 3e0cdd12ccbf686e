/*
 * Compound view that pairs an image button with an auto-resizing title, both configured from XML
 * attributes. The constructor reads the styled attributes before initViews, so the background and
 * title are ready when the child views are filled in. setDimmed and setActive change only the
 * title's opacity, so a screen can mark a tile as not chosen while its button stays unchanged.
 */
package aero.followme.ui.registration;

import aero.followme.CalendarStyleable;
import aero.followme.R;
import aero.followme.ui.customobjects.AutoResizeTextView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class SignUpActivityIAmButton extends RelativeLayout
{
    private ImageButton imageButton;
    private String titleText;
    private int backgroundRes;
    private AutoResizeTextView titleView;

    public SignUpActivityIAmButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 1 of the styleable holds the title and index 0 the background drawable. A missing
        // background yields 0, which setBackgroundResource treats as no background.
        TypedArray a = context.obtainStyledAttributes(attrs, CalendarStyleable.SIGN_UP_I_AM_BUTTON);
        CharSequence s = a.getString(1);

        if (s != null) {
            titleText = s.toString();
        }

        backgroundRes = a.getResourceId(0, 0);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.activity_sign_up_i_am_button, this);
        imageButton = findViewById(R.id.imageButton);
        titleView = (AutoResizeTextView) findViewById(R.id.textView6);
        // The title size is 80 on tablets and 40 otherwise, set with single-argument setTextSize;
        // updateTextSize and refreshTextSize apply the same rule again.
        if (getResources().getBoolean(R.bool.isTablet)) {
            titleView.setTextSize(80);
        } else {
            titleView.setTextSize(40);
        }
        imageButton.setBackgroundResource(backgroundRes);
        titleView.setText(titleText);
    }

    public void setDimmed() {
        titleView.setAlpha(0.4f);
    }

    public void setActive() {
        titleView.setAlpha(1);
    }

    public void updateTextSize() {
        if (getResources().getBoolean(R.bool.isTablet)) {
            titleView.setTextSize(80);
        } else {
            titleView.setTextSize(40);
        }
    }
    public void refreshTextSize() {
        if (getResources().getBoolean(R.bool.isTablet)) {
            titleView.setTextSize(80);
        } else {
            titleView.setTextSize(40);
        }
    }

    public ImageButton getButton() {
        return imageButton;
    }

    public void setImage(int image) {
        imageButton.setBackgroundResource(image);
    }

    public void setText(String text) {
        titleView.setText(text);
    }
}
