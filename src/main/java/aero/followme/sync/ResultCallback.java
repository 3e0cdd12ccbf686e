/*
 * Callback receiving the single result of an asynchronous step.
 */
package aero.followme.sync;

public interface ResultCallback<T> {
    void onResult(T result);
}
