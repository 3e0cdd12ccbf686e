/*
 * Row widget for a change-events dialog: an icon, a text label and a divider line, inflated into
 * this LinearLayout. Callers set the icon and text, may bold the title, and may hide the divider,
 * for example on the last row.
 */
package aero.followme.ui.customobjects.main.eventschange;

import aero.followme.R;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogChangeItem extends LinearLayout {
    private LayoutInflater inflater;
    private ImageView iconView;
    private TextView textView;
    private ImageView lineView;


    /**
     * This is the only constructor, so the row needs an AttributeSet, as it gets when it is
     * declared in a layout file.
     */
    public DialogChangeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the inflated children are added directly under this
        // LinearLayout before the lookups below search it.
        inflater.inflate(R.layout.dilog_events_change_item, this, true);
        iconView = (ImageView) findViewById(R.id.dialog_change_item_icon);
        textView = (TextView) findViewById(R.id.textViewEventsChangeItem);
        lineView = (ImageView) findViewById(R.id.imageViewEventsChangeLine);
    }

    public void hideLine() {
        // GONE also removes the divider's space from the layout, not just its drawing.
        lineView.setVisibility(GONE);
    }

    public void makeTitleBold() {
        textView.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void setIconDrawable(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    public void setTextForChangeEventsItem(String stringText) {
        textView.setText(stringText);
    }
}
