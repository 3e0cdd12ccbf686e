/*
 * Bundles the user email, airline code, old password and the new password typed twice; no
 * comparison of the two happens here.
 */
package aero.followme.data.remote.followme.model.request;

import aero.followme.data.remote.followme.model.request.base.AuthenticatedBaseRequest;

public class ChangePasswordRequest extends AuthenticatedBaseRequest {
  public String UserEmail;
  public String AirlineCode;
  public String OldPassword;
  public String NewPassword;
  public String RetypePassword;
}
