/*
 * General status fields plus a single string Value, which may be null.
 */
package aero.followme.data.remote.followme.model.response;

public class AcceptFriendInvitationResponse extends GeneralResponse {
     public String Value;
}
