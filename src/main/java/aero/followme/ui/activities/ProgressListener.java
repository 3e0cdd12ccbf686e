/*
 * Callback marking an operation's start, finish or cancellation as separate events.
 */
package aero.followme.ui.activities;

public interface ProgressListener {

    void onStarted();

    void onFinished();

    void onCancelled();
}
