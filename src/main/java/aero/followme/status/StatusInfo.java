/*
 * Plain holder of a grounded friend's map position and status text lines.
 */
package aero.followme.status;

import com.google.android.gms.maps.model.LatLng;

public class StatusInfo {
    public LatLng position;
    public String statusText;
    public String departureTimeText;
    public String nextFlightText;
    public String leavingInText;
}
