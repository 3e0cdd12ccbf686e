/*
 * Callback with onMessage for a text message and onDone for completion.
 */
package aero.followme.ui.activities;

public interface ResultCallback {

    void onMessage(String string);

    void onDone();
}
