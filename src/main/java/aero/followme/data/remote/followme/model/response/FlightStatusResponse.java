/*
 * Status fields plus a single flight status object, which may be null.
 */
package aero.followme.data.remote.followme.model.response;

import aero.followme.data.remote.followme.model.FlightStatusDTO;

public class FlightStatusResponse extends GeneralResponse {
    public FlightStatusDTO Value;
}
