package aero.followme.ui.customobjects;

import aero.followme.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

/**
 * A custom layout for the "today" button of the main screen
 */

public class MainActivityTodayCustomButton extends RelativeLayout {

    private LayoutInflater inflater;
    private ImageButton button;

    /**
     * This inflates in edit mode too, so getButton() is set as soon as construction finishes.
     */
    public MainActivityTodayCustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        inflateView();
    }

    /**
     * inflate the view
     */
    private void inflateView() {
        // The layout is attached to this view, so the button is found among its children.
        inflater.inflate(R.layout.activity_main_today_button, this, true);
        button = (ImageButton) findViewById(R.id.imageButtonToday);
    }

    /**
     * return iamgebutton to the calling class
     */
    public ImageButton getButton() {
        return this.button;
    }
}
