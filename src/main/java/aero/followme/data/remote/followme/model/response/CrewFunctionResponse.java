/*
 * Status fields plus a list of crew functions, an integer version and a nullable HasToUpdate flag.
 */
package aero.followme.data.remote.followme.model.response;

import aero.followme.data.remote.followme.model.CrewFunctionDTO;

import java.util.List;

public class CrewFunctionResponse extends GeneralResponse {
    public List<CrewFunctionDTO> Value;
    public int Version;
    public Boolean HasToUpdate;
}
