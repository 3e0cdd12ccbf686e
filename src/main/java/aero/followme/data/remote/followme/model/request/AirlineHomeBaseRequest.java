/*
 * Declares nothing of its own; everything it carries comes from SystemDataUpdateRequest.
 */
package aero.followme.data.remote.followme.model.request;

import aero.followme.data.remote.followme.model.request.base.SystemDataUpdateRequest;

public class AirlineHomeBaseRequest extends SystemDataUpdateRequest {
}
