/*
 * Adds only a user email to the inherited authenticated request fields.
 */
package aero.followme.data.remote.followme.model.request;

import aero.followme.data.remote.followme.model.request.base.AuthenticatedBaseRequest;

public class DeleteDutyPlanRequest extends AuthenticatedBaseRequest {
  public String UserEmail;
}
