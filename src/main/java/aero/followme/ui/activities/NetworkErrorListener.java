/*
 * Callback with one hook, onNoInternet, for reacting to missing connectivity.
 */
package aero.followme.ui.activities;

public interface NetworkErrorListener {

    void onNoInternet();
}
