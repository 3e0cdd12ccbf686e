/*
 * A single-method callback that hands the chosen GeneralEvent to the listener that registered for
 * it.
 */
package aero.followme.ui.customobjects.main.eventschange;

import aero.followme.data.local.model.GeneralEvent;

/**
 * Receives the event type confirmed in DialogEventTypeSelector.
 */
public interface EventSelectedListener {
    void onEventSelected(GeneralEvent event);
}
