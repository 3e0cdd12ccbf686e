/*
 * Sends one PlanDataRequestDTO event and a user email, on top of the fields from
 * AuthenticatedBaseRequest.
 */
package aero.followme.data.remote.followme.model.request;

import aero.followme.data.remote.followme.model.PlanDataRequestDTO;
import aero.followme.data.remote.followme.model.request.base.AuthenticatedBaseRequest;

public class AddEventRequest extends AuthenticatedBaseRequest {

  public PlanDataRequestDTO PlanData;
  public String UserEmail;
}
