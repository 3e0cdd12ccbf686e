/*
 * Builds the purchase record sent to the server from a locally stored purchase, stamping each
 * result with the user id and email given at construction, so one mapper serves every purchase of
 * a single user.
 */
package aero.followme.controller;

import aero.followme.data.local.model.AppPurchase;
import aero.followme.data.remote.followme.model.UserInAppPurchaseDTO;

import org.joda.time.DateTime;

public class UserInAppPurchaseMapper implements Converter<AppPurchase, UserInAppPurchaseDTO> {
    private long userId;
    private String userEmail;

    public UserInAppPurchaseMapper(long userId, String userEmail) {
        this.userId = userId;
        this.userEmail = userEmail;
    }

    @Override
    public UserInAppPurchaseDTO convert(AppPurchase appPurchase) {
        UserInAppPurchaseDTO userInAppPurchaseDTO = new UserInAppPurchaseDTO();
        userInAppPurchaseDTO.setUserId(userId);
        userInAppPurchaseDTO.setUserEmail(userEmail);
        // The purchase time is wrapped in a Joda DateTime.
        userInAppPurchaseDTO.setPurchaseDate(new DateTime(appPurchase.getPurchaseTime()));
        // The purchase must have a product attached, because its id is read without a check.
        userInAppPurchaseDTO.setProductId(appPurchase.getAppProduct().getId());
        userInAppPurchaseDTO.setTransactionId(appPurchase.getTransactionId());
        userInAppPurchaseDTO.setOriginalTransactionId(appPurchase.getOriginalTransactionId());
        userInAppPurchaseDTO.setValidationReceipt(appPurchase.getValidationReceipt());
        // ValidFrom is read back from the DTO, so this line has to run after setPurchaseDate; the
        // validity therefore starts at the purchase date.
        userInAppPurchaseDTO.setValidFrom(userInAppPurchaseDTO.getPurchaseDate());
        userInAppPurchaseDTO.setValidTo(appPurchase.getValidToDateTime());
        userInAppPurchaseDTO.setPlatform(appPurchase.getPlatform());


        return userInAppPurchaseDTO;
    }
}
