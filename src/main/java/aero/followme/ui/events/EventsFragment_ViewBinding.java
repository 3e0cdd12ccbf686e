package aero.followme.ui.events;

import aero.followme.R;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.c.c;

/**
 * Fills the fragment's four view fields by id from the inflated layout. unbind sets them back to
 * null.
 */
public class EventsFragment_ViewBinding implements Unbinder {
  private EventsFragment target;

  public EventsFragment_ViewBinding(EventsFragment target, View source) {
    this.target = target;

    target.eventsTable = c.c(source, R.id.eventsDatesTable, "field 'eventsTable'", EventsTable.class);
    target.flightsButton = c.c(source, R.id.events_header_flights_button, "field 'flightsButton'", TextView.class);
    target.layoversButton = c.c(source, R.id.events_header_layovers_button, "field 'layoversButton'", TextView.class);
    target.daysOffButton = c.c(source, R.id.events_header_days_off_button, "field 'daysOffButton'", TextView.class);
  }

  @Override
  public void unbind() {
    EventsFragment target = this.target;
    // target is cleared on the first unbind, so a second call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.eventsTable = null;
    target.flightsButton = null;
    target.layoversButton = null;
    target.daysOffButton = null;
  }
}
