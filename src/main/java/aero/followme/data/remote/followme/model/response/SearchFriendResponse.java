/*
 * Status fields plus one user and a list of users, either of which may be null.
 */
package aero.followme.data.remote.followme.model.response;

import aero.followme.data.remote.followme.model.UserDTO;

import java.util.List;

public class SearchFriendResponse extends GeneralResponse {
     public UserDTO Value;
     public List<UserDTO> Friends;
}
