/*
 * Carries one in-app purchase record: store transaction identifiers, receipt text and a validity
 * window, each bound to a JSON key through @SerializedName. It has only plain getters and setters,
 * and InAppPurchaseRequest carries an instance of it as its InAppPurchase field.
 */
package aero.followme.data.remote.followme.model;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public class UserInAppPurchaseDTO {
  @SerializedName("ValidationTime")
  private DateTime validationTime;
  /**
   * The JSON key is exactly "Platfrom", so platform is filled from, and written under, only that
   * spelling.
   */
  @SerializedName("Platfrom")
  private String platform;
  /**
   * A primitive, so id and UserId read 0 when their keys are missing.
   */
  @SerializedName("Id")
  private long id;
  @SerializedName("OriginalTransactionId")
  private String OriginalTransactionId;
  /**
   * ValidFrom and ValidTo are independent values; this class checks neither their order nor
   * whether they are null.
   */
  @SerializedName("ValidFrom")
  private DateTime ValidFrom;
  @SerializedName("ValidTo")
  private DateTime ValidTo;
  @SerializedName("UserId")
  private long UserId;
  @SerializedName("UserEmail")
  private String UserEmail;
  /**
   * PurchaseDate and validationTime come from separate keys, and either may be null.
   */
  @SerializedName("PurchaseDate")
  private DateTime PurchaseDate;
  @SerializedName("ProductId")
  private String ProductId;
  @SerializedName("TransactionId")
  private String TransactionId;
  /**
   * Kept as a String exactly as received; the class neither parses nor verifies it.
   */
  @SerializedName("ValidationReceipt")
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
