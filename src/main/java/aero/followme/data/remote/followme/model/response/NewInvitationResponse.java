/*
 * Status fields plus two ints, Value and NumberOfNewInvitation, each zero when unset.
 */
package aero.followme.data.remote.followme.model.response;

public class NewInvitationResponse extends GeneralResponse {
    public int Value;
    public int NumberOfNewInvitation;
}
