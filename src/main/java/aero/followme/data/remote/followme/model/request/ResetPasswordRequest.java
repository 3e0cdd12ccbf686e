/*
 * A plain BaseRequest with a Url string, a password and its repeat; nothing here compares the two
 * passwords.
 */
package aero.followme.data.remote.followme.model.request;

import aero.followme.data.remote.followme.model.request.base.BaseRequest;

public class ResetPasswordRequest extends BaseRequest {
  public String Url;
  public String Password;
  public String RepeatPassword;
}
