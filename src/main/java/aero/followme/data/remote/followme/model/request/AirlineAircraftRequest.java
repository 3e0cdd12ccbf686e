/*
 * Adds no fields; only its type sets it apart from other SystemDataUpdateRequest subclasses.
 */
package aero.followme.data.remote.followme.model.request;

import aero.followme.data.remote.followme.model.request.base.SystemDataUpdateRequest;

public class AirlineAircraftRequest extends SystemDataUpdateRequest {
}
