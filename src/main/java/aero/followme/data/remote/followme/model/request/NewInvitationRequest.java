/*
 * An authenticated request whose only field, LastTimeRequest, stays null until assigned.
 */
package aero.followme.data.remote.followme.model.request;

import aero.followme.data.remote.followme.model.request.base.AuthenticatedBaseRequest;

import org.joda.time.DateTime;

public class NewInvitationRequest extends AuthenticatedBaseRequest {
  public DateTime LastTimeRequest;
}
