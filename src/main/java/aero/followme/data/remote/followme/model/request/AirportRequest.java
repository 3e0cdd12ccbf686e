/*
 * Adds no fields to SystemDataUpdateRequest, so it differs from its siblings only by type.
 */
package aero.followme.data.remote.followme.model.request;

import aero.followme.data.remote.followme.model.request.base.SystemDataUpdateRequest;

public class AirportRequest extends SystemDataUpdateRequest {
}
