/*
 * Screen for editing an event. On creation it sets its layout and puts a new EditEventFragment
 * into the edit_event_frame container. Hiding the keyboard returns quietly when the view or the
 * input method service is absent.
 */
package aero.followme.ui.customobjects.main.eventschange;

import aero.followme.R;
import aero.followme.ui.activities.TourActivity;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentTransaction;

public class ActivityEditEvent extends TourActivity {

    @Override
    public void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager inputMethod = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        if (inputMethod == null) {
            return;
        }
        // The flags value 0 adds no extra conditions, so the soft keyboard tied to the view's
        // window is hidden.
        inputMethod.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_event);
        EditEventFragment f = EditEventFragment.newInstance();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace rather than add, so a fragment restored into the container on recreation is
        // swapped for a fresh one instead of stacked under it.
        transaction.replace(R.id.edit_event_frame, f);
        transaction.commit();
    }
}
