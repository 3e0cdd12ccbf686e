/*
 * Gives the numeric id of the user to unsubscribe from, with 0 as the default.
 */
package aero.followme.data.remote.followme.model.request;

import aero.followme.data.remote.followme.model.request.base.AuthenticatedBaseRequest;

public class UnsubscribeFromPushOfUserRequest extends AuthenticatedBaseRequest {
  public long UserIdToUnsubscribeFrom;
}
