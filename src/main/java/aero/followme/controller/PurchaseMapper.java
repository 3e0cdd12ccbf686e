/*
 * Converts a billing-library Purchase into a local AppPurchase. The order id fills both
 * transaction ids, the purchase token becomes the receipt, the product is looked up by SKU, and
 * the expiry is then derived from that product.
 */
package aero.followme.controller;

import aero.followme.core.db.repository.AppProductStore;
import aero.followme.data.local.model.AppProduct;
import aero.followme.data.local.model.AppPurchase;
import aero.followme.data.local.model.UserPermission;

import com.android.billingclient.api.Purchase;

import org.joda.time.DateTime;
import org.joda.time.Months;

public class PurchaseMapper implements Converter<Purchase, AppPurchase> {

  private AppProductStore productDao;

  public PurchaseMapper(AppProductStore productDao) {
    this.productDao = productDao;
  }

  /**
   * Counts the whole monthsValid-long periods between the two times, then adds one.
   */
  private static int countElapsedPeriods(DateTime earlierTime, DateTime laterTime, int monthsValid) {
    return (Months.monthsBetween(earlierTime, laterTime).getMonths() / monthsValid) + 1;
  }

  /**
   * Lifelong premium products return null, meaning no expiry. Otherwise the first expiry is the
   * purchase time plus monthsValid, and if that is already past it is rolled forward to the end of
   * the current period. For example, with monthsValid 12 and a purchase 30 months ago, validTo is
   * 18 months ago; 18/12 gives 1, plus one gives 2, so the result is validTo plus 24 months, six
   * months from now.
   */
  public Long getValidToMillis(AppPurchase appPurchase) {
    AppProduct appProduct = appPurchase.getAppProduct();
    if (appPurchase.getAppProduct().getUserPermission() == UserPermission.PREMIUM_LIFELONG) {
      return null;
    } else {
      DateTime purchaseTime = new DateTime(appPurchase.getPurchaseTime());
      DateTime validTo = purchaseTime.plusMonths(appProduct.getMonthsValid());
      if (validTo.isBeforeNow()) {
        int countOfIntervalsSinceFirstPurchaseTime = countElapsedPeriods(validTo, DateTime.now(), appProduct.getMonthsValid());
        DateTime lastPurchaseTimeOfProduct = validTo.plusMonths(countOfIntervalsSinceFirstPurchaseTime * appProduct.getMonthsValid());
        return lastPurchaseTimeOfProduct.getMillis();
      } else {
        return new DateTime(appPurchase.getPurchaseTime()).plusMonths(appProduct.getMonthsValid()).getMillis();
      }
    }
  }

  @Override
  public AppPurchase convert(Purchase from) {
    AppPurchase appPurchase = new AppPurchase();

    appPurchase.setPurchaseTime(from.getPurchaseTime());
    appPurchase.setOriginalTransactionId(from.getOrderId());
    appPurchase.setTransactionId(from.getOrderId());
    appPurchase.setValidationReceipt(from.getPurchaseToken());
    appPurchase.setPlatform("Android");

    appPurchase.setAppProduct(productDao.findById(from.getSku()));

    // This must come after setAppProduct, because getValidToMillis reads the product.
    appPurchase.setValidTo(getValidToMillis(appPurchase));

    return appPurchase;
  }
}
