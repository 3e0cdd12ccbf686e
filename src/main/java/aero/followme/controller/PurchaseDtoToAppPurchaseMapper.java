/*
 * Copies a server-side purchase DTO into a new AppPurchase. Joda dates become epoch milliseconds,
 * and the product is linked by id through AppProductStore.
 */
package aero.followme.controller;

import aero.followme.core.db.repository.AppProductStore;
import aero.followme.data.local.model.AppPurchase;
import aero.followme.data.remote.followme.model.UserInAppPurchaseDTO;

/**
 * Maps a purchase held by the server to the local model. Unlike PurchaseMapper, it takes validTo
 * from the server instead of computing it.
 */
public class PurchaseDtoToAppPurchaseMapper implements Converter<UserInAppPurchaseDTO, AppPurchase> {

  /**
   * Used only for the single AppProduct lookup in convert.
   */
  private AppProductStore productDao;

  public PurchaseDtoToAppPurchaseMapper(AppProductStore productDao) {
    this.productDao = productDao;
  }

  @Override
  public AppPurchase convert(UserInAppPurchaseDTO from) {
    AppPurchase toAppPurchase = new AppPurchase();

    // The id comes from the server, so converting the same DTO twice gives two objects with the
    // same id.
    toAppPurchase.setId(from.getId());
    // The purchase date must be non-null. Validation time and validTo are optional and stay unset
    // when missing.
    toAppPurchase.setPurchaseTime(from.getPurchaseDate().getMillis());
    toAppPurchase.setOriginalTransactionId(from.getOriginalTransactionId());
    toAppPurchase.setTransactionId(from.getTransactionId());
    toAppPurchase.setValidationReceipt(from.getValidationReceipt());
    // When the server sends no validation time or validTo, the setter is skipped and the
    // AppPurchase keeps its initial value.
    if (from.getValidationTime() != null)
      toAppPurchase.setValidationTime(from.getValidationTime().getMillis());
    if (from.getValidTo() != null)
      toAppPurchase.setValidTo(from.getValidTo().getMillis());
    toAppPurchase.setPlatform(from.getPlatform());

    // The product is resolved by id from the local store.
    toAppPurchase.setAppProduct(productDao.findById(from.getProductId()));

    return toAppPurchase;
  }

}
