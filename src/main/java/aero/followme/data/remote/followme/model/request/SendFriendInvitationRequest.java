/*
 * An authenticated request carrying the one email address to invite.
 */
package aero.followme.data.remote.followme.model.request;

import aero.followme.data.remote.followme.model.request.base.AuthenticatedBaseRequest;

public class SendFriendInvitationRequest extends AuthenticatedBaseRequest {
  public String FriendUserEmail;
}
