/*
 * Same two identifiers as the accept and reject requests: an invitation id and a friend user id.
 */
package aero.followme.data.remote.followme.model.request;

import aero.followme.data.remote.followme.model.request.base.AuthenticatedBaseRequest;

public class RemoveFriendInvitationRequest extends AuthenticatedBaseRequest {
  public int InvitationId;
  public long FriendUserId;
}
