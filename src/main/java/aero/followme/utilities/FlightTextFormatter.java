/*
 * Builds display strings for a planned flight or duty: airport labels, flight number prefixes and
 * optional bracketed suffixes. The Settings given to the constructor decide whether IATA codes,
 * aircraft types and roster codes appear, and they are read on each call.
 */
package aero.followme.utilities;

import aero.followme.FollowMe;
import aero.followme.R;
import aero.followme.data.local.model.Airport;
import aero.followme.data.local.model.PlanData;
import aero.followme.data.local.model.Settings;

public class FlightTextFormatter {

  private Settings settings;

  public FlightTextFormatter(Settings settings) {
      this.settings = settings;
  }

  private String formatCityCode(String city, String code) {
      // For example, city "City" and code "ABC" give "City (ABC)".
      return String.format("%s (%s)", city, code);
  }

  private String wrapInParens(String s) {
      if (AppUtils.isNotBlank(s)) {
          // Adds spaces on both sides: "X" gives " (X) ", while blank or null gives an empty
          // string.
          return String.format(" (%s) ", s);
      }
      return "";
  }

  private String prefixWithParens(String s) {
      if (AppUtils.isNotBlank(s)) {
          // Adds only a leading space: "X" gives " (X)".
          return String.format(" (%s)", s);
      }
      return "";
  }

  public String aircraftSuffix(PlanData planData) {
      // Requires a plan, a non-blank aircraft code and the aircraft-type setting turned on.
      if (planData != null && AppUtils.isNotBlank(planData.getAircraftCode())
              && settings.isAircraftType()) {
          return wrapInParens(planData.getAircraftCode());
      }
      return "";
  }

  public String departureCity(PlanData planData) {
      // planData must not be null; a null airport gives an empty label.
      return airportLabel(planData.getDepartureAirport());
  }

  public String destinationCity(PlanData planData) {
      return airportLabel(planData.getDestinationAirport());
  }

  public String flightNumberLabel(PlanData planData, boolean isEvent) {
      final boolean isTablet = FollowMe.getInstance().getResources().getBoolean(R.bool.isTablet);
      String prefix = "";
      // On tablets only the "DH" event code is shown before the number, as in "DH 123". Phones
      // prefix " / " and, for events, add the event code, as in " / XY 123".
      if (isTablet) {
          if (planData.getGeneralEventCode() != null
                  && planData.getGeneralEventCode().equals("DH")) {
              prefix = planData.getGeneralEventCode() + " ";
          }
      } else if (isEvent) {
          prefix = " / " + planData.getGeneralEventCode() + " ";
      } else {
          prefix = " / ";
      }
      return prefix + planData.getFlightNo();
  }

  public String airportLabel(Airport airport) {
      if (airport != null) {
          // With the IATA setting on, the label is "City (ABC)"; otherwise it is just the city.
          return settings.isIata() ? formatCityCode(airport.getCity(), airport
              .getCode()) : airport.getCity();
      }
      return "";
  }

    public String airlineEventSuffix(PlanData planData) {
        if (planData != null && AppUtils.isNotBlank(planData.getAirlineEventCode())
                && settings.isRosterCodes()) {
            return prefixWithParens(planData.getAirlineEventCode());
        }
        return "";
  }

  public String describe(PlanData planData) {
      try {
          // A null plan or general event throws NullPointerException here, which is caught below
          // to give an empty string.
          return departureCity(planData) + " (" + planData.getGeneralEvent().getDesc()
                  + airlineEventSuffix(planData) + ")";
      } catch (NullPointerException ex) {
          return "";
      }
  }
}
