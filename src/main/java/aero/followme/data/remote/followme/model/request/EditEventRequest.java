/*
 * One PlanDataRequestDTO and a user email; structurally identical to AddEventRequest and
 * DeleteEventRequest.
 */
package aero.followme.data.remote.followme.model.request;

import aero.followme.data.remote.followme.model.PlanDataRequestDTO;
import aero.followme.data.remote.followme.model.request.base.AuthenticatedBaseRequest;

public class EditEventRequest extends AuthenticatedBaseRequest {

  public PlanDataRequestDTO PlanData;
  public String UserEmail;
}
