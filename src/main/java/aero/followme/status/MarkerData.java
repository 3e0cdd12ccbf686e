/*
 * Plain holder of one plane marker's position, callsign and bearing.
 */
package aero.followme.status;

import com.google.android.gms.maps.model.LatLng;

public class MarkerData {
    public LatLng position;
    public String callsign;
    public double bearing;
}
