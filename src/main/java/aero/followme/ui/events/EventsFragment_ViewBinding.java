/*
 * Binds EventsFragment's four view fields from the inflated layout. Binding fails when an id is
 * missing or has the wrong view type. unbind clears the fields again.
 */
package aero.followme.ui.events;

import aero.followme.R;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class EventsFragment_ViewBinding implements Unbinder {
  private EventsFragment target;

  public EventsFragment_ViewBinding(EventsFragment target, View source) {
    this.target = target;

    target.eventsTable = Utils.findRequiredViewAsType(source, R.id.eventsDatesTable, "field 'eventsTable'", EventsTable.class);
    target.flightsButton = Utils.findRequiredViewAsType(source, R.id.events_header_flights_button, "field 'flightsButton'", TextView.class);
    target.layoversButton = Utils.findRequiredViewAsType(source, R.id.events_header_layovers_button, "field 'layoversButton'", TextView.class);
    target.daysOffButton = Utils.findRequiredViewAsType(source, R.id.events_header_days_off_button, "field 'daysOffButton'", TextView.class);
  }

  @Override
  public void unbind() {
    EventsFragment target = this.target;
    // Unbinding is allowed once per binding; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped first, so this binding no longer holds the fragment.
    this.target = null;

    target.eventsTable = null;
    target.flightsButton = null;
    target.layoversButton = null;
    target.daysOffButton = null;
  }
}
