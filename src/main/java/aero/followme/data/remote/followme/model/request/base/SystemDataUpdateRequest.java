/*
 * Request without user id or token, carrying a nullable version number beside the platform and app
 * version.
 */
package aero.followme.data.remote.followme.model.request.base;

public class SystemDataUpdateRequest extends BaseRequest {
    public Integer Version;
}
