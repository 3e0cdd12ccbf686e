/*
 * A mutable labelled span between two instants; reset nulls all three fields so the object can be
 * reused.
 */
package aero.followme.utilities;

import org.joda.time.DateTime;

public class TimeRange {

  public String label;
  public DateTime start;
  public DateTime end;

  public void reset() {
    label = null;
    start = null;
    end = null;
  }
}
