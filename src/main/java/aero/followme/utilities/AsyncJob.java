/*
 * Runs one Job off the main thread and hands its result to a ResultConsumer on the main thread.
 * Callers set a job and callback on Builder, call build, then start. start runs runJob on a new
 * thread, or on the executor when one is set. runJob stores the result in a field and posts
 * deliverResult through the shared main-looper Handler. Without a callback the job still runs but
 * nothing is delivered.
 */
package aero.followme.utilities;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;

public class AsyncJob<JobResult> {
    /**
     * One Handler bound to the main looper is shared by every instance, which is what puts each
     * callback on the main thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private Job job;
    private ResultConsumer callback;

    private JobResult result;
    private Thread thread;
    private ExecutorService executor;

    private ExecutorService getExecutor()
    {
        return executor;
    }


    private void deliverResult()
    {
        callback.onResult(result);
    }


    private void runJob()
    {
        // If call throws, the exception ends the worker before postResult, so the callback never
        // runs.
        result = (JobResult) job.call();
        postResult();
    }


    private void postResult() {
        if (callback != null)
        {
            mainHandler.post(() -> deliverResult());
        }
    }


    // Interface for doing tasks using the thread/executor
    public interface Job<ActionResult> {
        ActionResult call();
    }


    public interface ResultConsumer<ActionResult> {
        void onResult(ActionResult result);
    }


    private void setJob(Job job)
    {
        this.job = job;
    }

    private void setCallback(ResultConsumer callback)
    {
        this.callback = callback;
    }

    private void setExecutor(ExecutorService executor) {
        this.executor = executor;
    }


    private AsyncJob() { }

    public void start()
    {
        // Without a job start does nothing.
        if (job != null)
        {
            Runnable task = () -> runJob();

            // An executor is used when set; otherwise each start starts a new thread.
            if (getExecutor() != null)
            {
                @SuppressWarnings("unchecked")
                FutureTask<JobResult> future = (FutureTask<JobResult>) getExecutor().submit(task);
            }
            else
            {
                // The field keeps only the latest thread; calling start again runs the job again
                // and overwrites result.
                thread = new Thread(task);
                thread.start();
            }
        }
    }

    public static class Builder<JobResult> {
        private Job<JobResult> job;
        private ResultConsumer callback;
        private ExecutorService executor;


        public Builder<JobResult> setJob(Job<JobResult> job)
        {
            this.job = job;
            return this;
        }

        public Builder<JobResult> setCallback(ResultConsumer callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Each build creates a fresh AsyncJob from the builder's current settings, so one builder
         * can produce several independent jobs.
         */
        public AsyncJob<JobResult> build()
        {
            AsyncJob asyncJob = new AsyncJob<JobResult>();
            asyncJob.setJob(job);
            asyncJob.setCallback(callback);
            asyncJob.setExecutor(executor);

            return asyncJob;
        }
    }
}
