/*
 * Names, by numeric id, the user whose pushes to subscribe to; it defaults to 0.
 */
package aero.followme.data.remote.followme.model.request;

import aero.followme.data.remote.followme.model.request.base.AuthenticatedBaseRequest;

public class SubscribeToPushOfUserRequest extends AuthenticatedBaseRequest {

  public long UserIdToSubscribeTo;
}
