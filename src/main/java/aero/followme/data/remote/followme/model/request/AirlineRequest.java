/*
 * A SystemDataUpdateRequest with no extra fields; it exists only as a separate type.
 */
package aero.followme.data.remote.followme.model.request;

import aero.followme.data.remote.followme.model.request.base.SystemDataUpdateRequest;

public class AirlineRequest extends SystemDataUpdateRequest {
}
