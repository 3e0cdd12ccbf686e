// Stand-in for com.google.android.play.core.review.ReviewManager (Play Core 1.8+). The in-app review
// service is part of the Play Store app, which is not available here.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

public interface ReviewManager {

    Task<ReviewInfo> requestReviewFlow();

    Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo);
}
