/*
 * Status fields plus a list of airline events, an integer version and a nullable HasToUpdate flag.
 */
package aero.followme.data.remote.followme.model.response;

import aero.followme.data.remote.followme.model.AirlineEventDTO;

import java.util.List;

public class AirlineEventResponse extends GeneralResponse {
    public List<AirlineEventDTO> Value;
    public int Version;
    public Boolean HasToUpdate;
}
