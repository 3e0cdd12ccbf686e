/*
 * Adds no fields; it sends only what AuthenticatedBaseRequest provides.
 */
package aero.followme.data.remote.followme.model.request;

import aero.followme.data.remote.followme.model.request.base.AuthenticatedBaseRequest;

public class GetInvitationsRequest extends AuthenticatedBaseRequest {
}
