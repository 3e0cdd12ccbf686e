/*
 * Extends BaseRequest rather than AuthenticatedBaseRequest and carries a user email and a language
 * string.
 */
package aero.followme.data.remote.followme.model.request;

import aero.followme.data.remote.followme.model.request.base.BaseRequest;

public class ForgotPasswordRequest extends BaseRequest {
  public String UserEmail;
  public String Language;
}
