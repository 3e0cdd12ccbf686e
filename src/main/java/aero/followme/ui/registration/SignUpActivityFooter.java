/*
 * Inflates the back/next footer used at the bottom of the sign-up steps and lets a step hide or
 * show the next control. Step views attach their click listeners to the layouts returned by
 * getNext and getPrevious, so the whole layout area is the touch target, not just the image
 * button.
 */
package aero.followme.ui.registration;

import aero.followme.R;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SignUpActivityFooter extends RelativeLayout
{
    private TextView nextText, backText;
    private LinearLayout nextLayout, backLayout;
    private ImageButton nextButton, backButton;

    public SignUpActivityFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.sign_up_activity_footer, this);

        nextText = findViewById(R.id.nextTv);
        backText = findViewById(R.id.backTv);
        nextButton = findViewById(R.id.next);
        backButton = findViewById(R.id.back);
        nextLayout = findViewById(R.id.layoutNext);
        backLayout = findViewById(R.id.layoutBack);
    }

    /**
     * Hides only the back icon and its label; backLayout itself is left as it is.
     */
    public void hideBackButton() {
        backButton.setVisibility(INVISIBLE);
        backText.setVisibility(INVISIBLE);

    }

    /**
     * The next layout keeps its click listener, so it is disabled as well while hidden.
     */
    public void hideNextButton() {
        nextButton.setVisibility(INVISIBLE);
        nextText.setVisibility(INVISIBLE);
        nextLayout.setEnabled(false);
    }

    /**
     * Reverses hideNextButton, including re-enabling the next layout so that its listener responds
     * again.
     */
    public void showNextButton() {
        nextButton.setVisibility(VISIBLE);
        nextText.setVisibility(VISIBLE);
        nextLayout.setEnabled(true);
    }

    public LinearLayout getNext() {
        return nextLayout;
    }

    public LinearLayout getPrevious() {
        return backLayout;
    }
}
