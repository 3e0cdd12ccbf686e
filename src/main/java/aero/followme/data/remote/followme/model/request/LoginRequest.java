/*
 * A BaseRequest without inherited authentication, carrying email, password and a device id.
 */
package aero.followme.data.remote.followme.model.request;

import aero.followme.data.remote.followme.model.request.base.BaseRequest;

public class LoginRequest extends BaseRequest {
  public String Email;
  public String Password;
  public String DeviceId;
}
