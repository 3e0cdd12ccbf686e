/*
 * Status fields plus a list of airlines, an integer version and a nullable HasToUpdate flag.
 */
package aero.followme.data.remote.followme.model.response;

import aero.followme.data.remote.followme.model.AirlineDTO;

import java.util.List;

public class AirlineResponse extends GeneralResponse {
    public List<AirlineDTO> Value;
    public int Version;
    public Boolean HasToUpdate;
}
