/*
 * Status fields plus a set of airline aircraft, an integer version and a nullable HasToUpdate
 * flag.
 */
package aero.followme.data.remote.followme.model.response;

import aero.followme.data.remote.followme.model.AirlineAircraftDTO;

import java.util.Set;

public class AirlineAircraftResponse extends GeneralResponse {
    public Set<AirlineAircraftDTO> Value;
    public int Version;
    public Boolean HasToUpdate;
}
