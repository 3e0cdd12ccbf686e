/*
 * Plain holder of a flight's two end positions, city labels and time labels.
 */
package aero.followme.status;

import com.google.android.gms.maps.model.LatLng;

public class RouteInfo {
    public LatLng departurePosition, destinationPosition;
    public String departureCity, arrivalCity;
    public String departureTime, arrivalTime;
}
