/*
 * Converts DateTime values into the zone chosen by a TimeZoneDisplaySetting, handing each
 * conversion to DateTimeUtils. The setting is fixed at construction, and the three methods differ
 * in which settings they accept and in the order they test them.
 */
package aero.followme.utilities;

import aero.followme.data.local.model.Airport;
import aero.followme.data.local.model.TimeZoneDisplaySetting;

import org.joda.time.DateTime;

import static aero.followme.data.local.model.TimeZoneDisplaySetting.AIRPORT_WITH_DEVICE_ON_GRAPH;
import static aero.followme.data.local.model.TimeZoneDisplaySetting.AIRPORT_WITH_UTC_ON_GRAPH;
import static aero.followme.data.local.model.TimeZoneDisplaySetting.DEVICE;
import static aero.followme.data.local.model.TimeZoneDisplaySetting.UTC;

public class TimeZoneConverter {
    private TimeZoneDisplaySetting displaySetting;

    public TimeZoneConverter(TimeZoneDisplaySetting displaySetting) {
        this.displaySetting = displaySetting;
    }

    public DateTime toDisplayZone(DateTime t) {
        // The two airport-with-graph settings convert like their plain UTC and device counterparts
        // here; any other setting throws IllegalStateException.
        if (displaySetting == UTC || displaySetting == AIRPORT_WITH_UTC_ON_GRAPH) {
            return DateTimeUtils.toUtc(t);
        } else if (displaySetting == DEVICE || displaySetting == AIRPORT_WITH_DEVICE_ON_GRAPH) {
            return DateTimeUtils.toDeviceZone(t);
        } else {
            throw new IllegalStateException();
        }
    }

    public DateTime toAirportOrDisplayZone(DateTime t, Airport airport) {
        // Airport settings win when isAirportTimeZone is true, and a setting that is neither that
        // nor UTC falls through to the device zone instead of throwing.
        if (displaySetting.isAirportTimeZone()) {
            return DateTimeUtils.toAirportZone(t, airport);
        } else if (displaySetting == UTC) {
            return DateTimeUtils.toUtc(t);
        } else {
            return DateTimeUtils.toDeviceZone(t);
        }
    }

    public DateTime toAirportOrDisplayZoneChecked(DateTime t, Airport airport, boolean isChecked) {
        // DEVICE is tested before isAirportTimeZone, and unlike toAirportOrDisplayZone a setting
        // matching no branch throws IllegalStateException.
        if (displaySetting == DEVICE) {
            return DateTimeUtils.toDeviceZone(t);
        } else if (displaySetting.isAirportTimeZone()) {
            return DateTimeUtils.toAirportZone(t, airport);
        } else if (displaySetting == UTC) {
            return DateTimeUtils.toUtc(t);
        } else {
            throw new IllegalStateException();
        }
    }
}
