/*
 * A labelled button view. On construction it inflates its layout into itself, finds the label, and
 * makes the label's text anti-aliased and light-coloured. activate and deactivate then swap the
 * label's background and turn its clicks on or off.
 */
package aero.followme.ui.customobjects.main;

import aero.followme.R;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CustomButton extends RelativeLayout {

    private LayoutInflater inflater;
    TextView label;


    /**
     * The two-argument constructor is the one layout inflation calls, so this view can be declared
     * in XML.
     */
    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        initViews();
    }


    private void initViews() {
        inflater.inflate(R.layout.main_custom_image_button, this, true);
        label = findViewById(R.id.textView15);

        int paintFlags = label.getPaintFlags();
        // OR-ing adds both flags while keeping any flags already set.
        paintFlags |= Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG;
        label.setPaintFlags(paintFlags);
        label.setTextColor(getResources().getColor(R.color.light_text));
    }

    public void activate()
    {
        label.setBackgroundResource(R.drawable.active_select_all);
        label.setClickable(true);
    }

    public void deactivate()
    {
        label.setBackgroundResource(R.drawable.inactive_select_all);
        label.setClickable(false);
    }

    public TextView getImageButton() {
        return label;
    }

    public void setText(String text) {
        label.setText(text);
    }
}
