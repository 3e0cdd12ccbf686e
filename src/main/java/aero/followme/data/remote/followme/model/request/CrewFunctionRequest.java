/*
 * An empty SystemDataUpdateRequest subclass; the inherited fields make up its whole content.
 */
package aero.followme.data.remote.followme.model.request;

import aero.followme.data.remote.followme.model.request.base.SystemDataUpdateRequest;

public class CrewFunctionRequest extends SystemDataUpdateRequest {
}
