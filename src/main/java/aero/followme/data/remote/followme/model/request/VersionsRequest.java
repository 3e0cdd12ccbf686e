/*
 * Adds no fields, so it sends only the inherited authenticated base fields.
 */
package aero.followme.data.remote.followme.model.request;

import aero.followme.data.remote.followme.model.request.base.AuthenticatedBaseRequest;

public class VersionsRequest extends AuthenticatedBaseRequest {
}
