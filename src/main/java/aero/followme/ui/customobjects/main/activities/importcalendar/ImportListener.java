/*
 * Callbacks through which an import reports success or failure with a message.
 */
package aero.followme.ui.customobjects.main.activities.importcalendar;

public interface ImportListener {
    void onImportSucceeded();
    void onImportFailed(String errorMessage);
}
