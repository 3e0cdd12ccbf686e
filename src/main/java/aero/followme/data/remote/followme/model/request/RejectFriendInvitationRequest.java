/*
 * Gives the invitation id and friend user id to reject, over the authenticated base fields.
 */
package aero.followme.data.remote.followme.model.request;

import aero.followme.data.remote.followme.model.request.base.AuthenticatedBaseRequest;

public class RejectFriendInvitationRequest extends AuthenticatedBaseRequest {
  public int InvitationId;
  public long FriendUserId;
}
