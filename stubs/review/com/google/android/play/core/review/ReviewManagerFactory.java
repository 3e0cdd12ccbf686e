// Stand-in for com.google.android.play.core.review.ReviewManagerFactory (Play Core 1.8+). The in-app
// review service is part of the Play Store app, which is not available here. The manager it makes
// grants every review request (the task completes successfully on the main thread with a ReviewInfo)
// and launching the flow completes without showing anything, as the real one does when the Play Store
// decides not to show the dialog.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public final class ReviewManagerFactory {

    private static final List<Activity> launches = new ArrayList<>();

    private ReviewManagerFactory() {
    }

    /** Stand-in only: the activities review flows were launched from, oldest first. */
    public static synchronized List<Activity> testOnlyLaunches() {
        return new ArrayList<>(launches);
    }

    public static ReviewManager create(Context context) {
        if (context == null) {
            throw new NullPointerException("context must not be null");
        }
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return MainThreadTask.succeedLater(new ReviewInfo());
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                if (reviewInfo == null) {
                    throw new NullPointerException("reviewInfo must not be null");
                }
                synchronized (ReviewManagerFactory.class) {
                    launches.add(activity);
                }
                return MainThreadTask.succeedLater(null);
            }
        };
    }
}
