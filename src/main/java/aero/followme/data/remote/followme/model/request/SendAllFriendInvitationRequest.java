/*
 * Lists several friend emails in one authenticated request, unlike the single-email
 * SendFriendInvitationRequest.
 */
package aero.followme.data.remote.followme.model.request;

import aero.followme.data.remote.followme.model.request.base.AuthenticatedBaseRequest;

import java.util.List;

public class SendAllFriendInvitationRequest extends AuthenticatedBaseRequest {
  public List<String> FriendsUserEmail;
}
