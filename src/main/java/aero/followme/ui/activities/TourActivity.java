/*
 * Base activity that can be closed by sliding it away with Slidr, which startTour attaches in
 * onCreate. pauseTour locks and stopTour unlocks the slide; both need startTour to have run,
 * because tour is null before then. Every slide movement or state change hides the soft keyboard,
 * and a completed slide hides it and finishes the activity.
 */
package aero.followme.ui.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrInterface;
import com.r0adkll.slidr.model.SlidrListener;
import com.r0adkll.slidr.model.SlidrPosition;

public abstract class TourActivity extends BaseActivity {

    private SlidrInterface tour;

    public void pauseTour() {
        tour.lock();
    }

    public void startTour() {
        SlidrConfig.Builder builder = new SlidrConfig.Builder();
        // All colours are fully transparent and both scrim alphas are zero, so sliding shows no
        // tint or darkening behind the screen.
        builder.primaryColor(Color.argb(0, 0, 0, 0));
        builder.secondaryColor(0);
        builder.position(SlidrPosition.TOP);
        builder.sensitivity(2.0f);
        builder.scrimColor(Color.argb(0, 0, 0, 0));
        builder.scrimStartAlpha(0.0f);
        builder.scrimEndAlpha(0f);
        builder.velocityThreshold(2400f);
        builder.distanceThreshold(0.25f);
        builder.edge(false);
        builder.edgeSize(0.18f);
        builder.listener(new SlidrListener() {
            @Override
            public void onSlideClosed() {
                hideKeyboard(getCurrentFocus());
                finish();
            }

            @Override
            public void onSlideStateChanged(int i) {
                hideKeyboard(getCurrentFocus());
            }

            @Override
            public void onSlideChange(float v) {
                hideKeyboard(getCurrentFocus());
            }

            @Override
            public void onSlideOpened() {

            }
        });

        tour = Slidr.attach(this, builder.build());
    }

    public void stopTour() {
        tour.unlock();
    }

    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // getCurrentFocus returns null when nothing has focus, so the view is checked before its
        // window token is read.
        if (view != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        startTour();
    }
}
