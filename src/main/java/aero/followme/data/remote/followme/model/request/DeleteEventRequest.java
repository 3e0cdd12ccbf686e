/*
 * Same shape as AddEventRequest and EditEventRequest: one PlanDataRequestDTO and a user email over
 * the authenticated fields.
 */
package aero.followme.data.remote.followme.model.request;

import aero.followme.data.remote.followme.model.PlanDataRequestDTO;
import aero.followme.data.remote.followme.model.request.base.AuthenticatedBaseRequest;

public class DeleteEventRequest extends AuthenticatedBaseRequest {
  public PlanDataRequestDTO PlanData;
  public String UserEmail;
}
