/*
 * Base of the request types here; each new instance starts with fixed platform and app version
 * strings.
 */
package aero.followme.data.remote.followme.model.request.base;

public class BaseRequest {
    public String Platform = "Android";
    public String AppVersion = "2.6.16";
}
