/*
 * Status fields plus one user and a token string.
 */
package aero.followme.data.remote.followme.model.response;

import aero.followme.data.remote.followme.model.UserDTO;

public class LoginResponse extends GeneralResponse {
    public UserDTO Value;
    public String Token;
}
