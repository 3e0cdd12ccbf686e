/*
 * Wraps a single UserInAppPurchaseDTO in an authenticated request; it is null until assigned.
 */
package aero.followme.data.remote.followme.model.request;

import aero.followme.data.remote.followme.model.UserInAppPurchaseDTO;
import aero.followme.data.remote.followme.model.request.base.AuthenticatedBaseRequest;

public class InAppPurchaseRequest extends AuthenticatedBaseRequest {
  public UserInAppPurchaseDTO InAppPurchase;
}
