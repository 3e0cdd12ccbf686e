/*
 * Status fields plus a single in-app purchase object, which may be null.
 */
package aero.followme.data.remote.followme.model.response;

import aero.followme.data.remote.followme.model.UserInAppPurchaseDTO;

public class InAppPurchaseResponse extends GeneralResponse {
    public UserInAppPurchaseDTO Value;
}
