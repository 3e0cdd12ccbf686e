/*
 * Holds the shared state of one friend's status, either on the ground or in flight. A subclass
 * fills in the start and end instants, the positions and the total duration in its constructor.
 * updateProgress then sets the elapsed time from startTime. The subclass uses these values to
 * build list rows and to send map data to the listener set through setCallback.
 */
package aero.followme.status;

import aero.followme.data.local.model.Airport;
import aero.followme.data.local.model.User;
import aero.followme.ui.customobjects.main.flight.FlightMapListener;
import aero.followme.ui.customobjects.main.overview.FriendOverviewListAdapter;

import com.google.android.gms.maps.model.LatLng;

import io.realm.Realm;

import org.joda.time.DateTime;

public abstract class FriendStatusItem {

    protected float elapsedMillis;
    protected double distance;
    protected FlightMapListener callback;
    User user;
    LatLng departurePosition, destinationPosition;

    LatLng currentPosition;
    DateTime startTime;
    DateTime endTime;
    float totalDuration;

    Airport destinationAirport;

    public FriendStatusItem(User user) {
        this.user = user;
    }

    public Airport getDestinationAirport() {
        return destinationAirport;
    }

    public void setCallback(FlightMapListener flightCallback) {
        this.callback = flightCallback;
    }

    /**
     * startTime must already be set. The result is in milliseconds, held as a float, and is
     * negative before startTime.
     */
    public void updateProgress(DateTime timeNow) {
        elapsedMillis = timeNow.getMillis() - startTime.getMillis();
    }

    public abstract String getPlaceText(Realm realm);
    public abstract String getNextFlightText(Realm realm);

    public abstract FriendOverviewListAdapter.ViewHolder bindViewHolder(FriendOverviewListAdapter.ViewHolder holder, Realm realm);

    public abstract void publishMarker();

    public abstract void publishDetails(Realm realm);
}
