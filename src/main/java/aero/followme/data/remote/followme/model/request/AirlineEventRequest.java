/*
 * An empty SystemDataUpdateRequest subclass whose body is only the inherited fields.
 */
package aero.followme.data.remote.followme.model.request;

import aero.followme.data.remote.followme.model.request.base.SystemDataUpdateRequest;

public class AirlineEventRequest extends SystemDataUpdateRequest {
}
