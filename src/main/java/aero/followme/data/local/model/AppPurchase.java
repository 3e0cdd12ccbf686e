/*
 * Realm-persisted record of one in-app purchase: store identifiers, receipt, purchase and
 * validation times, the bought AppProduct and an optional expiry in UTC millis. The
 * package-private helpers build on each other from that expiry. getValidToDateTime turns it into a
 * Joda DateTime, and daysRemainingOnSubscription counts whole days up to it.
 * getExpirationDateString formats the date and the count into a localized string, and isExpired
 * checks the expiry against now unless the product is lifelong premium.
 */
package aero.followme.data.local.model;

import aero.followme.R;
import aero.followme.utilities.DateTimeUtils;
import aero.followme.utilities.AppUtils;

import android.content.Context;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class AppPurchase extends RealmObject {
    @PrimaryKey
    private Long id;
    private String platform;
    private AppProduct appProduct;
    private Long validationTime;
    private String originalTransactionId;
    private long purchaseTime;
    private String transactionId;
    private String validationReceipt;
    private Long validTo; // In UTC millis the time when products expire

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof AppPurchase))
            return false;

        AppPurchase purchase = (AppPurchase) obj;

        return !(getPurchaseTime() != purchase.getPurchaseTime() ||
                !AppUtils.equalsNullSafe(getOriginalTransactionId(), purchase.getOriginalTransactionId()) ||
                !AppUtils.equalsNullSafe(getTransactionId(), purchase.getTransactionId()) ||
                !AppUtils.equalsNullSafe(getValidationReceipt(), purchase.getValidationReceipt()) ||
                !AppUtils.equalsNullSafe(getValidationTime(), purchase.getValidationTime()) ||
                !AppUtils.equalsNullSafe(getPlatform(), purchase.getPlatform()) ||
                !AppUtils.equalsNullSafe(getValidTo(), purchase.getValidTo()) ||
                !AppUtils.equalsNullSafe(getAppProduct(), purchase.getAppProduct())
        );
    }

    public AppProduct getAppProduct() {
        return appProduct;
    }

    //region -- Getters & Setters -- //
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public Long getValidationTime() {
        return validationTime;
    }

    public void setValidationTime(Long validationTime) {
        this.validationTime = validationTime;
    }

    public String getOriginalTransactionId() {
        return originalTransactionId;
    }

    public void setOriginalTransactionId(String originalTransactionId) {
        this.originalTransactionId = originalTransactionId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getValidationReceipt() {
        return validationReceipt;
    }

    public void setValidationReceipt(String validationReceipt) {
        this.validationReceipt = validationReceipt;
    }

    public Long getValidTo() {
        return validTo;
    }

    public void setValidTo(Long validTo) {
        this.validTo = validTo;
    }

    public void setAppProduct(AppProduct appProduct) {
        this.appProduct = appProduct;
    }

    /**
     * Returns null when no expiry is set; isExpired checks validTo before relying on this.
     */
    public DateTime getValidToDateTime() {
        if (this.validTo == null)
            return null;

        return new DateTime(getValidTo());
    }

    long daysRemainingOnSubscription() {
        DateTime now = DateTime.now();
        DateTime expirationDate = getValidToDateTime();

        // A missing or past expiry gives 0 rather than a negative count.
        if (null == expirationDate || expirationDate.isBeforeNow())
            return 0;

        // daysBetween counts whole days and drops the remainder, so an expiry 36 hours away gives
        // 1 and one 20 hours away gives 0.
        return Days.daysBetween(now, expirationDate).getDays();
    }

    String getExpirationDateString(Context context) {
        // Without a context no resource can be loaded, so an empty string is returned.
        if (null == context)
            return "";

        long daysLeft = daysRemainingOnSubscription();
        // Exactly one day picks the singular text; 0 and every other count use the general format.
        int resourceId = daysLeft == 1 ? R.string.SUBSCRIBED_PERIOD_FORMAT_TEXT_ONE_DAY :
                R.string.SUBSCRIBED_PERIOD_FORMAT_TEXT;

        // The format gets the expiry date in the device's time zone as its first argument and the
        // day count as its second.
        return String.format(context.getString(resourceId),
                DateTimeUtils.longDateFormat.print(DateTimeUtils.toDeviceZone(getValidToDateTime())),
                daysLeft);
    }

    boolean isExpired() {
        // Lifelong premium products never expire, and a purchase with no validTo is also treated
        // as current; only a set expiry earlier than now returns true.
        if (getAppProduct().getUserPermission() != UserPermission.PREMIUM_LIFELONG &&
                getValidTo() != null) {
            return getValidToDateTime().isBeforeNow();
        } else {
            return false;
        }
    }
    //endregion Getters & Setters
}
