// Stand-in for com.google.android.play.core.tasks.Task (Play Core 1.x). The in-app review service is
// part of the Play Store app, which is not available here. As in Play Core, an asynchronous result
// whose completion listeners run on the main thread.
package com.google.android.play.core.tasks;

/**
 * Only three methods here; Play Core's Task also has isComplete, getException, and success and
 * failure listeners.
 */
public abstract class Task<ResultT> {

    public abstract Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener);

    public abstract boolean isSuccessful();

    public abstract ResultT getResult();
}
