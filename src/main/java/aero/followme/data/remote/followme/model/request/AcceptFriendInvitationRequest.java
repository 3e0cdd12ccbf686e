/*
 * Names the invitation to accept and the friend's user id, added to the inherited authenticated
 * request fields.
 */
package aero.followme.data.remote.followme.model.request;

import aero.followme.data.remote.followme.model.request.base.AuthenticatedBaseRequest;

public class AcceptFriendInvitationRequest extends AuthenticatedBaseRequest {
  public int InvitationId;
  public long FriendUserId;
}
