/*
 * Sends a list of SearchFriendDTO entries in one authenticated request; the list stays null unless
 * assigned.
 */
package aero.followme.data.remote.followme.model.request;

import aero.followme.data.remote.followme.model.SearchFriendDTO;
import aero.followme.data.remote.followme.model.request.base.AuthenticatedBaseRequest;

import java.util.List;

public class SearchAllFriendsRequest extends AuthenticatedBaseRequest {
  public List<SearchFriendDTO> SearchFriends;
}
