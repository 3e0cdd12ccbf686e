/*
 * One footer item: inflates an icon, a label and a separator line into this RelativeLayout and
 * offers setters used by FooterFragment. Focus shows as full opacity with a bold label, otherwise
 * half opacity and normal weight.
 */
package aero.followme.ui.navigation.footer;

import aero.followme.R;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

public class FooterItemLayout extends RelativeLayout {

    private final LayoutInflater inflater;

    private ImageView iconImage;
    private TextView textViewFooter;
    private ImageView separatorImage;

    public FooterItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        init();
    }

    private void init() {
        // Attaching to this view lets the ids below resolve inside this item; init runs in the
        // constructor, so the setters can rely on these views.
        inflater.inflate(R.layout.activity_main_footer_item, this, true);

        textViewFooter = findViewById(R.id.textViewTextFooter);
        // Adds subpixel and anti-alias flags to the existing ones rather than replacing them.
        int paintFlags = textViewFooter.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG;
        textViewFooter.setPaintFlags(paintFlags);

        iconImage = findViewById(R.id.imageViewIconTypeFooter);
        separatorImage = findViewById(R.id.imageViewLineFooter);
        separatorImage.setImageResource(R.drawable.line_footer);
    }

    public void setFocus(boolean focus) {
        final float alpha = focus ? 1f : 0.5f;
        iconImage.setAlpha(alpha);

        textViewFooter.setAlpha(alpha);
        textViewFooter.setTypeface(Typeface.DEFAULT, focus ? Typeface.BOLD : Typeface.NORMAL);
    }

    public void setImageIcon(@DrawableRes int imageResourceId) {
        iconImage.setImageResource(imageResourceId);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setSeparatorVisibility(int separatorVisibility) {
        separatorImage.setVisibility(separatorVisibility);
    }

    public void setTextViewFooter(String text) {
        textViewFooter.setText(text);
    }

}
