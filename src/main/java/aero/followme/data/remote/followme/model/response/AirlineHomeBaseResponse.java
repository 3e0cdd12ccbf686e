/*
 * Status fields plus a set of airline home bases, an integer version and a nullable HasToUpdate
 * flag.
 */
package aero.followme.data.remote.followme.model.response;

import aero.followme.data.remote.followme.model.AirlineHomeBaseDTO;

import java.util.Set;

public class AirlineHomeBaseResponse extends GeneralResponse {
    public Set<AirlineHomeBaseDTO> Value;
    public int Version;
    public Boolean HasToUpdate;
}
