// Stand-in for com.google.android.play.core.review.ReviewInfo (Play Core 1.8+). The in-app review
// service is part of the Play Store app, which is not available here. The token a review flow is
// launched with.
package com.google.android.play.core.review;

public final class ReviewInfo {

    ReviewInfo() {
    }
}
