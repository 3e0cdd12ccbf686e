/*
 * A plain enum with no fields or behaviour of its own; a dialog's look depends only on which
 * constant it was created with.
 */
package aero.followme.ui.customobjects.main.eventschange;

/**
 * Kinds of DialogInfo. Each one picks the button labels and which buttons and progress bar show,
 * as DialogInfo.configure rules.
 */
public enum DialogType {
    INFO,
    PROGRESS,
    CONFIRMATION,
    CONFIRMATION_YES_NOW,
    CONFIRMATION_SWISS_IMPORT,
    CONFIRMATION_UPDATE_MAP,
    PURCHASE_EXPIRED,
    DELETE_ALL_DATA,
    LOAD_ALL_DATA
}
