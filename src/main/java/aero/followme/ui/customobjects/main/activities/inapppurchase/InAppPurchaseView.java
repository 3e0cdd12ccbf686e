/*
 * Lets purchase results and error texts reach the purchase screen.
 */
package aero.followme.ui.customobjects.main.activities.inapppurchase;

import aero.followme.data.remote.followme.model.response.InAppPurchaseResponse;

public interface InAppPurchaseView {
	void onPurchaseResponse(InAppPurchaseResponse data);
	void showErrorDialog(String err);
}
