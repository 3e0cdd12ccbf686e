/*
 * A single no-argument callback that runs an action and returns nothing.
 */
package aero.followme.ui.customobjects.main.eventschange;

/**
 * What a dialog button runs when it is tapped.
 */
public interface ActionCallback {
    void onAction();
}
