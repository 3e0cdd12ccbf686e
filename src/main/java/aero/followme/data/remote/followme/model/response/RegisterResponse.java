/*
 * Status fields plus a single user, which may be null.
 */
package aero.followme.data.remote.followme.model.response;

import aero.followme.data.remote.followme.model.UserDTO;

public class RegisterResponse extends GeneralResponse {
    public UserDTO Value;
}
