// Stand-in for com.google.android.play.core.tasks.OnCompleteListener (Play Core 1.x). The in-app review
// service is part of the Play Store app, which is not available here.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
