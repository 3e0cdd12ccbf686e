/*
 * Wires the views of a StatisticsFragment to its fields and clears them again. The constructor
 * looks up each view by id inside the given root and assigns it to a field of the fragment.
 * unbind() sets all of those fields back to null. Calls must follow that order: construct once
 * after the layout exists, then unbind once. A second unbind throws. ButterKnife's
 * findRequiredViewAsType throws IllegalStateException when an id is absent or the view has another
 * type, so a layout that lacks any of these ids fails at construction.
 */
package aero.followme.ui.customobjects.main.activities.statistics;

import aero.followme.R;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;

public class StatisticsFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind(). A null value is the marker that the bindings are already cleared.
   */
  private StatisticsFragment target;

  /**
   * source must be a view whose subtree holds every id below. Usually that is the fragment's
   * inflated root.
   */
  public StatisticsFragment_ViewBinding(StatisticsFragment target, View source) {
    this.target = target;

    // The quoted string only names the field in the exception message when the lookup or the cast
    // fails.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancel_button, "field 'cancelButton'", Button.class);
    target.uploadButton = Utils.findRequiredViewAsType(source, R.id.upload_button, "field 'uploadButton'", ImageButton.class);
    // Bound as a MapView. Any MapView lifecycle handling happens outside this class.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mapView'", MapView.class);
    // The five period selectors are bound as TextView, not Button, so the layout must declare them
    // as TextView or a subclass.
    target.priorYearButton = Utils.findRequiredViewAsType(source, R.id.prior_year_button, "field 'priorYearButton'", TextView.class);
    target.thisYearButton = Utils.findRequiredViewAsType(source, R.id.this_year_button, "field 'thisYearButton'", TextView.class);
    target.priorMonthButton = Utils.findRequiredViewAsType(source, R.id.prior_month_button, "field 'priorMonthButton'", TextView.class);
    target.thisMonthButton = Utils.findRequiredViewAsType(source, R.id.this_month_button, "field 'thisMonthButton'", TextView.class);
    target.allTimeButton = Utils.findRequiredViewAsType(source, R.id.all_time_button, "field 'allTimeButton'", TextView.class);
    // Each statistics row is bound as a LinearLayout. A layout that changes a row's container type
    // breaks the cast.
    target.statisticsFlights = Utils.findRequiredViewAsType(source, R.id.item_flights, "field 'statisticsFlights'", LinearLayout.class);
    target.statisticsDetails = Utils.findRequiredViewAsType(source, R.id.statistics_details, "field 'statisticsDetails'", LinearLayout.class);
    target.statisticsFlightTime = Utils.findRequiredViewAsType(source, R.id.item_flight_time, "field 'statisticsFlightTime'", LinearLayout.class);
    target.statisticsAirports = Utils.findRequiredViewAsType(source, R.id.item_airports, "field 'statisticsAirports'", LinearLayout.class);
    target.statisticsCountries = Utils.findRequiredViewAsType(source, R.id.item_countries, "field 'statisticsCountries'", LinearLayout.class);
    target.statisticsMostFlownRoute = Utils.findRequiredViewAsType(source, R.id.item_most_flown_route, "field 'statisticsMostFlownRoute'", LinearLayout.class);
    target.statisticsHotelNights = Utils.findRequiredViewAsType(source, R.id.item_hotel_nights, "field 'statisticsHotelNights'", LinearLayout.class);
    target.statisticsHotelMost = Utils.findRequiredViewAsType(source, R.id.item_hotel_most, "field 'statisticsHotelMost'", LinearLayout.class);
    target.statisticsTimePercentageInAirplane = Utils.findRequiredViewAsType(source, R.id.item_time_percentage_in_airplane, "field 'statisticsTimePercentageInAirplane'", LinearLayout.class);
    target.statisticsFlightLongest = Utils.findRequiredViewAsType(source, R.id.item_longest_flight, "field 'statisticsFlightLongest'", LinearLayout.class);
    target.statisticsFlightShortest = Utils.findRequiredViewAsType(source, R.id.item_shortest_flight, "field 'statisticsFlightShortest'", LinearLayout.class);
    target.statisticsDistanceTotal = Utils.findRequiredViewAsType(source, R.id.item_distance_total, "field 'statisticsDistanceTotal'", LinearLayout.class);
    target.statisticsDistanceAroundTheWorld = Utils.findRequiredViewAsType(source, R.id.item_distance_around_the_world, "field 'statisticsDistanceAroundTheWorld'", LinearLayout.class);
    target.statisticsDistanceToTheMoon = Utils.findRequiredViewAsType(source, R.id.item_distance_to_the_moon, "field 'statisticsDistanceToTheMoon'", LinearLayout.class);
    target.statisticsAirportNorthernmost = Utils.findRequiredViewAsType(source, R.id.item_airports_northernmost, "field 'statisticsAirportNorthernmost'", LinearLayout.class);
    target.statisticsAirportEasternmost = Utils.findRequiredViewAsType(source, R.id.item_airports_easternmost, "field 'statisticsAirportEasternmost'", LinearLayout.class);
    target.statisticsAirportSouthernmost = Utils.findRequiredViewAsType(source, R.id.item_airports_southernmost, "field 'statisticsAirportSouthernmost'", LinearLayout.class);
    target.statisticsAirportWesternmost = Utils.findRequiredViewAsType(source, R.id.item_airports_westernmost, "field 'statisticsAirportWesternmost'", LinearLayout.class);
    // Two separate ids: a container view and an inner comparison view, each bound to its own
    // field.
    target.statisticsFriendComparisonContainer = Utils.findRequiredViewAsType(source, R.id.statistics_friend_comparison_container, "field 'statisticsFriendComparisonContainer'", LinearLayout.class);
    target.statisticsFriendComparison = Utils.findRequiredViewAsType(source, R.id.statistics_friend_comparison, "field 'statisticsFriendComparison'", LinearLayout.class);
  }

  /**
   * Must run at most once per binding, normally when the fragment's view is destroyed.
   */
  @Override
  public void unbind() {
    // The target is copied to a local first, so the fields can still be cleared after this.target
    // is nulled.
    StatisticsFragment target = this.target;
    // This guard makes a second unbind fail loudly instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so even a partly completed unbind still counts
    // as unbound.
    this.target = null;

    // Nulling each field drops the fragment's references to the views once unbind has run.
    target.toolbarTitle = null;
    target.cancelButton = null;
    target.uploadButton = null;
    target.mapView = null;
    target.priorYearButton = null;
    target.thisYearButton = null;
    target.priorMonthButton = null;
    target.thisMonthButton = null;
    target.allTimeButton = null;
    target.statisticsFlights = null;
    target.statisticsDetails = null;
    target.statisticsFlightTime = null;
    target.statisticsAirports = null;
    target.statisticsCountries = null;
    target.statisticsMostFlownRoute = null;
    target.statisticsHotelNights = null;
    target.statisticsHotelMost = null;
    target.statisticsTimePercentageInAirplane = null;
    target.statisticsFlightLongest = null;
    target.statisticsFlightShortest = null;
    target.statisticsDistanceTotal = null;
    target.statisticsDistanceAroundTheWorld = null;
    target.statisticsDistanceToTheMoon = null;
    target.statisticsAirportNorthernmost = null;
    target.statisticsAirportEasternmost = null;
    target.statisticsAirportSouthernmost = null;
    target.statisticsAirportWesternmost = null;
    target.statisticsFriendComparisonContainer = null;
    target.statisticsFriendComparison = null;
  }
}
