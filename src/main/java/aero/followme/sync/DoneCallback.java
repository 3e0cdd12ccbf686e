/*
 * Callback with no arguments, signalling that one sync step has finished.
 */
package aero.followme.sync;

public interface DoneCallback {
    void call();
}
