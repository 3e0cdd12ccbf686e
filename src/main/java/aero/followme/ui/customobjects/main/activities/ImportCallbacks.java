/*
 * Callback pair that reports a chosen item string, or that the choice was dismissed.
 */
package aero.followme.ui.customobjects.main.activities;

public interface ImportCallbacks {
    void onItemSelected(String item);

    void onDismissed();
}
