/*
 * Screen for reporting a missing or wrong event. It inflates its layout, places a new
 * ReportErrorFragment in report_error_frame, and hides the soft keyboard through the input method
 * service when asked.
 */
package aero.followme.ui.customobjects.main.eventschange;

import aero.followme.R;
import aero.followme.ui.activities.TourActivity;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentTransaction;

public class ActivityReportError extends TourActivity {

    @Override
    public void hideKeyboard(View view) {
        // Only the service is checked for null here. The view must be non-null, because its window
        // token is read directly.
        InputMethodManager inputMethod = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        if (inputMethod != null) {
            inputMethod.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_error_missing_event);
        ReportErrorFragment f = ReportErrorFragment.newInstance();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.report_error_frame, f);
        // The commit is asynchronous: the fragment is attached once the transaction runs, not at
        // this line.
        transaction.commit();
    }
}
