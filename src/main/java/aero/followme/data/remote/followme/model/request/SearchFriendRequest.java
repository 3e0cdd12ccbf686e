/*
 * Searches by friend email, first name and last name; any of them may be left null.
 */
package aero.followme.data.remote.followme.model.request;

import aero.followme.data.remote.followme.model.request.base.AuthenticatedBaseRequest;

public class SearchFriendRequest extends AuthenticatedBaseRequest {
  public String FriendUserEmail;
  public String FirstName;
  public String LastName;
}
