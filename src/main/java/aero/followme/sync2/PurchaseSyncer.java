/*
 * Records in-app purchases against the signed-in user in the local Realm and reports new ones to
 * the server. processPurchase handles a billing-library Purchase: it maps it, stops if the user
 * already holds an equal AppPurchase, and otherwise stores it and then sends it. savePurchase
 * takes a purchase that came from the server and only stores it locally.
 */
package aero.followme.sync2;

import aero.followme.controller.PurchaseMapper;
import aero.followme.controller.UserInAppPurchaseMapper;
import aero.followme.controller.PurchaseDtoToAppPurchaseMapper;
import aero.followme.core.db.repository.AppProductStore;
import aero.followme.core.db.repository.AppUserStore;
import aero.followme.data.local.model.AppPurchase;
import aero.followme.data.local.model.User;
import aero.followme.data.remote.followme.ApiClient;
import aero.followme.data.remote.followme.model.UserInAppPurchaseDTO;

import com.android.billingclient.api.Purchase;

import io.realm.Realm;

public class PurchaseSyncer {

    private AppUserStore currentUserStore;
    private AppProductStore purchaseStore;

    public PurchaseSyncer(Realm realm) {
        currentUserStore = new AppUserStore(realm);
        purchaseStore = new AppProductStore(realm);
    }

    private void sendPurchaseToServer(AppPurchase appPurchase, User user) {
        // The outgoing DTO carries the user's id and email along with the purchase.
        UserInAppPurchaseMapper mapper = new UserInAppPurchaseMapper(user.getId(), user.getEmail());
        UserInAppPurchaseDTO userInAppPurchase = mapper.convert(appPurchase);

        ApiClient apiClient = new ApiClient();
        apiClient.requestInAppPurchase(userInAppPurchase);
    }

    public void savePurchase(UserInAppPurchaseDTO userInAppPurchaseDTO) {
        PurchaseDtoToAppPurchaseMapper inAppPurchaseMapper = new PurchaseDtoToAppPurchaseMapper(purchaseStore);
        AppPurchase appPurchase = inAppPurchaseMapper.convert(userInAppPurchaseDTO);

        currentUserStore.addAppPurchase(appPurchase);
    }

    /**
     * A purchase that compares equal to one the user already holds is neither stored nor sent
     * again. The purchase is added locally before the request runs, so an exception from the
     * request comes after it is already stored.
     */
    public void processPurchase(Purchase purchase) {
        AppPurchase appPurchase = new PurchaseMapper(purchaseStore).convert(purchase);

        if (currentUserStore.getAppUser().getUser().getAppPurchases().contains(appPurchase))
            return;

        currentUserStore.addAppPurchase(appPurchase);
        sendPurchaseToServer(appPurchase, currentUserStore.getCurrentUser());
    }
}
