/*
 * Identifies the account to delete by user email and airline code, with authentication fields
 * inherited.
 */
package aero.followme.data.remote.followme.model.request;

import aero.followme.data.remote.followme.model.request.base.AuthenticatedBaseRequest;

public class DeleteAccountRequest extends AuthenticatedBaseRequest {
  public String UserEmail;
  public String AirlineCode;
}
