/*
 * Orders airlines alphabetically by name, ignoring case, so that sorting puts them in name order.
 */
package aero.followme.utilities;

import aero.followme.data.local.model.Airline;

import java.util.Comparator;

public class AirlineNameComparator implements Comparator<Airline> {

  @Override
  public int compare(Airline a, Airline b) {
    return a.getName().compareToIgnoreCase(b.getName());
  }
}
