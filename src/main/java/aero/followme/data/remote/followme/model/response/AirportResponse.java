/*
 * Status fields plus a set of airports, an integer version and a nullable HasToUpdate flag.
 */
package aero.followme.data.remote.followme.model.response;

import aero.followme.data.remote.followme.model.AirportDTO;

import java.util.Set;

public class AirportResponse extends GeneralResponse {
    public Set<AirportDTO> Value;
    public int Version;
    public Boolean HasToUpdate;
}
