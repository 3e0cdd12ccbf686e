/*
 * Counts app opens in private shared preferences and asks Google Play for its in-app review flow
 * when the new count exactly equals one of the listed thresholds. recordAppOpen increments and
 * saves the count; requestReview then fetches ReviewInfo asynchronously, and onReviewInfo launches
 * the flow only when that fetch succeeded.
 */
package aero.followme.ui.activities;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import com.google.android.play.core.tasks.Task;

import java.util.Arrays;
import java.util.List;

public class ReviewRequester {

    private final Activity activity;
    private SharedPreferences preferences;

    // Stores which times the app was opened at which the user should be prompted
    private final static List<Integer> reviewThresholds = Arrays.asList(20, 100, 300);

    public ReviewRequester(Activity activity) {
        this.activity = activity;

        // With a null activity, preferences stays null and recordAppOpen does nothing.
        if (activity == null) return;

        preferences = activity.getSharedPreferences("REVIEW_REQUESTER", 0);
    }

    private void requestReview() {
        ReviewManager manager = ReviewManagerFactory.create(activity);

        manager.requestReviewFlow().addOnCompleteListener(task -> onReviewInfo(manager, task));
    }

    private void onReviewInfo(ReviewManager manager, Task<ReviewInfo> taskResult) {
        if (taskResult.isSuccessful()) {
            // If we got no errors, we can proceed with launching the in-app review dialog.
            ReviewInfo reviewInfo = (ReviewInfo) taskResult.getResult();
            manager.launchReviewFlow(activity, reviewInfo);
        }
    }

    private void saveTimesOpened(int timesOpened) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("timesOpened", timesOpened);
        editor.apply();
    }

    public void recordAppOpen() {
        if (activity == null) return;
        if (preferences == null) return;

        // The count is saved before the threshold check, so a stored 19 becomes 20 and triggers a
        // request; a failed request is not retried until the count reaches 100.
        int timesOpened = preferences.getInt("timesOpened", 0) + 1;
        saveTimesOpened(timesOpened);

        if (ReviewRequester.reviewThresholds.contains(timesOpened)) {
            requestReview();
        }
    }
}
