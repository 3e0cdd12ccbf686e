/*
 * Title bar with an info icon that opens PrivacyActivity. The title comes from the XML attribute
 * at index 0 of the styleable when it is present; otherwise the layout's own text stays, and
 * setText can replace it at runtime. The title size from the layout is captured once at inflation,
 * so the two size methods can switch between it and a reduced size without drifting.
 */
package aero.followme.ui.registration;

import aero.followme.CalendarStyleable;
import aero.followme.R;
import aero.followme.ui.activities.PrivacyActivity;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SignUpActivityLogo extends LinearLayout
{
    private ImageView infoIcon;
    private LayoutInflater inflater;
    private String titleText;
    private TextView titleView;
    private float defaultTextSize;

    public SignUpActivityLogo(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        TypedArray a = context.obtainStyledAttributes(attrs, CalendarStyleable.SIGN_UP_LOGO);
        CharSequence s = a.getString(0);

        if (s != null) {
            titleText = s.toString();
        }
        initViews();
    }



    private void initViews() {
        inflater.inflate(R.layout.activity_sign_up_logo, this, true);
        titleView = findViewById(R.id.manage_subscription_button);
        // getTextSize returns pixels, which is why both size methods pass COMPLEX_UNIT_PX.
        // Capturing the size before any change keeps later resizes relative to the layout size
        // rather than to the last resize.
        defaultTextSize = titleView.getTextSize();
        if (titleText != null) {
            titleView.setText(titleText);
        }
        infoIcon = findViewById(R.id.info);
        infoIcon
                .setOnClickListener(view -> openPrivacy(view));

    }

    private void openPrivacy(View view) {
        Intent intent = new Intent(getContext(), PrivacyActivity.class);
        getContext().startActivity(intent);
    }

    /**
     * Uses GONE rather than INVISIBLE, so the icon also gives up its space in the layout.
     */
    public void hideInfo() {
        infoIcon.setVisibility(View.GONE);
    }

    public void showInfo() {
        infoIcon.setVisibility(View.VISIBLE);
    }

    public void setText(String text) {
        titleView.setText(text);
    }

    /**
     * The title size given by the layout.
     */
    public void useDefaultTextSize() {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
    }

    /**
     * A smaller title, for steps whose title is long.
     */
    public void useSmallTextSize() {
        // Example: a layout size of 40 px gives 30 px. Calling it twice still gives 30 px, because
        // it scales defaultTextSize and not the current size.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize * 0.75f);
    }
}
