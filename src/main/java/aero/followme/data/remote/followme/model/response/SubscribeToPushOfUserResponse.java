/*
 * Reply to subscribing to a user's pushes; the public UserId field and getUserId read the same
 * stored value.
 */
package aero.followme.data.remote.followme.model.response;

/**
 * Adds the id of the user whose pushes were subscribed to the common status fields.
 */
public class SubscribeToPushOfUserResponse extends GeneralResponse {
    public long UserId;

    public long getUserId() {
        return UserId;
    }
}
