/*
 * Status fields plus a single user and two separate user lists, MyInvitations and
 * FromUserInvitations, either of which may be null.
 */
package aero.followme.data.remote.followme.model.response;

import aero.followme.data.remote.followme.model.UserDTO;

import java.util.List;

public class GetInvitationsResponse extends GeneralResponse {
    public UserDTO Value;
    public List<UserDTO> MyInvitations;
    public List<UserDTO> FromUserInvitations;
}
