/*
 * Adds a user id and token to the base platform and version fields.
 */
package aero.followme.data.remote.followme.model.request.base;

public class AuthenticatedBaseRequest extends BaseRequest {
    public long UserId;
    public String Token;
}
