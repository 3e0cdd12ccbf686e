/*
 * Wraps an AppUserDTO as UserEntity inside a plain BaseRequest, so no authenticated fields are
 * included.
 */
package aero.followme.data.remote.followme.model.request;

import aero.followme.data.remote.followme.model.AppUserDTO;
import aero.followme.data.remote.followme.model.request.base.BaseRequest;

public class RegisterRequest extends BaseRequest {
  public AppUserDTO UserEntity;
}
