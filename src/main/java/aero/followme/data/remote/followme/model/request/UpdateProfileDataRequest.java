/*
 * Authenticated request body carrying a user's email, a user entity and an airline code, alongside
 * the inherited id, token, platform and version.
 */
package aero.followme.data.remote.followme.model.request;

import aero.followme.data.remote.followme.model.AppUserDTO;
import aero.followme.data.remote.followme.model.request.base.AuthenticatedBaseRequest;

public class UpdateProfileDataRequest extends AuthenticatedBaseRequest {
    public String UserEmail;
    public AppUserDTO UserEntity;
    public String AirlineCode;
}
