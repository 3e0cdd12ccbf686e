/*
 * Callbacks for plane position, ground status and route data; FlightMapFragment implements them
 * and registers itself on its status item.
 */
package aero.followme.ui.customobjects.main.flight;

import aero.followme.status.MarkerData;
import aero.followme.status.RouteInfo;
import aero.followme.status.StatusInfo;

public interface FlightMapListener {
    void onPlaneUpdate(MarkerData markerData);

    void onFlightInfo(StatusInfo statusInfo);

    void onRouteUpdate(RouteInfo routeInfo);
}
