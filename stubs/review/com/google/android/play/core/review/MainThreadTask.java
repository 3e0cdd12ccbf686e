// Part of the stand-in for Play Core in-app review (the service is part of the Play Store app, which
// is not available here): a Task that completes successfully on the main thread after the call that
// made it returns, then runs its completion listeners there (later listeners are run there too).
package com.google.android.play.core.review;

import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.List;

final class MainThreadTask<ResultT> extends Task<ResultT> {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnCompleteListener<ResultT>> listeners = new ArrayList<>();
    private boolean complete;
    private ResultT result;

    /**
     * These tasks never fail: isSuccessful is false only while the task is pending, whereas a Play
     * Core task can finish unsuccessfully with an exception.
     */
    static <T> MainThreadTask<T> succeedLater(T result) {
        MainThreadTask<T> task = new MainThreadTask<>();
        task.mainHandler.post(() -> task.complete(result));
        return task;
    }

    private synchronized void complete(ResultT value) {
        result = value;
        complete = true;
        for (OnCompleteListener<ResultT> listener : listeners) {
            listener.onComplete(this);
        }
        listeners.clear();
    }

    @Override
    public synchronized Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        if (complete) {
            mainHandler.post(() -> listener.onComplete(this));
        } else {
            listeners.add(listener);
        }
        return this;
    }

    @Override
    public synchronized boolean isSuccessful() {
        return complete;
    }

    @Override
    public synchronized ResultT getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        return result;
    }
}
