/*
 * No fields of its own; its type alone separates it from other SystemDataUpdateRequest kinds.
 */
package aero.followme.data.remote.followme.model.request;

import aero.followme.data.remote.followme.model.request.base.SystemDataUpdateRequest;

public class GeneralAircraftRequest extends SystemDataUpdateRequest {
}
