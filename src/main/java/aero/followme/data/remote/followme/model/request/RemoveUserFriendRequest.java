/*
 * Carries an invitation id and a friend user id, like the invitation accept, reject and remove
 * requests.
 */
package aero.followme.data.remote.followme.model.request;

import aero.followme.data.remote.followme.model.request.base.AuthenticatedBaseRequest;

public class RemoveUserFriendRequest extends AuthenticatedBaseRequest {

  public int InvitationId;
  public long FriendUserId;
}
