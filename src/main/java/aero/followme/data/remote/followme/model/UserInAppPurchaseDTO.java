package aero.followme.data.remote.followme.model;

import f.c.e.y.c;

import org.joda.time.DateTime;

/**
 * One in-app purchase record. It appears inside UserDTO and is also sent on its own in
 * InAppPurchaseRequest.
 */
public class UserInAppPurchaseDTO {
  @c("ValidationTime")
  private DateTime validationTime;
  @c("Platfrom")
  private String platform;
  /**
   * This is the purchase's own id. UserId names the owning user. Both read 0 when unset.
   */
  @c("Id")
  private long id;
  @c("OriginalTransactionId")
  private String OriginalTransactionId;
  /**
   * ValidFrom and ValidTo may each be null. Nothing here checks that ValidFrom comes before
   * ValidTo.
   */
  @c("ValidFrom")
  private DateTime ValidFrom;
  @c("ValidTo")
  private DateTime ValidTo;
  @c("UserId")
  private long UserId;
  @c("UserEmail")
  private String UserEmail;
  @c("PurchaseDate")
  private DateTime PurchaseDate;
  @c("ProductId")
  private String ProductId;
  @c("TransactionId")
  private String TransactionId;
  @c("ValidationReceipt")
  private String ValidationReceipt;

  public long getId() {
    return id;
  }

  public String getOriginalTransactionId() {
    return OriginalTransactionId;
  }

  public String getPlatform() {
    return platform;
  }

  public String getProductId() {
    return ProductId;
  }

  public DateTime getPurchaseDate() {
    return PurchaseDate;
  }

  public String getTransactionId() {
    return TransactionId;
  }

  public String getUserEmail() {
    return UserEmail;
  }

  public long getUserId() {
    return UserId;
  }

  public DateTime getValidFrom() {
    return ValidFrom;
  }

  public DateTime getValidTo() {
    return ValidTo;
  }

  public String getValidationReceipt() {
    return ValidationReceipt;
  }

  public DateTime getValidationTime() {
    return validationTime;
  }

  public void setId(long id) {
    this.id = id;
  }

  public void setOriginalTransactionId(String originalTransactionId) {
    OriginalTransactionId = originalTransactionId;
  }

  public void setPlatform(String platform) {
    this.platform = platform;
  }

  public void setProductId(String productId) {
    ProductId = productId;
  }

  public void setPurchaseDate(DateTime purchaseDate) {
    PurchaseDate = purchaseDate;
  }

  public void setTransactionId(String transactionId) {
    TransactionId = transactionId;
  }

  public void setUserEmail(String userEmail) {
    UserEmail = userEmail;
  }

  public void setUserId(long userId) {
    UserId = userId;
  }

  public void setValidFrom(DateTime validFrom) {
    ValidFrom = validFrom;
  }

  public void setValidTo(DateTime validTo) {
    ValidTo = validTo;
  }

  public void setValidationReceipt(String validationReceipt) {
    ValidationReceipt = validationReceipt;
  }

  public void setValidationTime(DateTime validationTime) {
    this.validationTime = validationTime;
  }
}
