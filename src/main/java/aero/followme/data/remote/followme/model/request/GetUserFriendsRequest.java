/*
 * An empty AuthenticatedBaseRequest subclass, so it carries only the inherited authentication
 * data.
 */
package aero.followme.data.remote.followme.model.request;

import aero.followme.data.remote.followme.model.request.base.AuthenticatedBaseRequest;

public class GetUserFriendsRequest extends AuthenticatedBaseRequest {
}
