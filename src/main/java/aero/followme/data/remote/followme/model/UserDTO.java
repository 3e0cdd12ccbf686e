/*
 * Holds one user account record as exchanged in JSON. Each field is bound to a server key by
 * Gson's @SerializedName rather than by its Java name. Gson fills the private fields reflectively,
 * starting from the public no-argument constructor, and callers then read or change them through
 * plain getters and setters that perform no checks. Fields marked transient are skipped under
 * Gson's default settings, so they hold only what code sets on them.
 */
package aero.followme.data.remote.followme.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.joda.time.DateTime;

public class UserDTO {

  /**
   * The key string alone decides which JSON member binds, so renaming a field leaves the JSON
   * unchanged, while editing the string changes it.
   */
  @SerializedName("CalendarUrl")
  private String calendarUrl;
  /**
   * An object field, so it stays null when the payload omits "PromoExpirationDate"; Gson only
   * assigns keys that are present.
   */
  @SerializedName("PromoExpirationDate")
  private DateTime promoExpirationDate;
  @SerializedName("IsUnlimitedPromo")
  private boolean unlimitedPromo;
  @SerializedName("SharePushs")
  private boolean sharePushs;
  @SerializedName("ShareStatistics")
  private boolean sharingStatistics;
  /**
   * A primitive int, so a missing "TaxYear" leaves 0, which cannot be told apart from an explicit
   * zero.
   */
  @SerializedName("TaxYear")
  private int taxYear;
  @SerializedName("TaxStatus")
  private int taxStatus;
  /**
   * Holds plain code strings, while UserAircrafts further down holds full GeneralAircraftDTO
   * objects; the two come from different keys and this class does not keep them in step.
   */
  @SerializedName("CodeUserAircrafts")
  private List<String> codeUserAircraft;
  @SerializedName("LastMaxStateUserFriendsInvitationDate")
  private DateTime lastMaxStateUserFriendsInvitationDate;
  @SerializedName("UserInAppPurchases")
  private List<UserInAppPurchaseDTO> userInAppPurchases;


  @SerializedName("Id")
  private long Id;
  @SerializedName("MaxUserFriends")
  private int MaxUserFriends;
  @SerializedName("InvitationId")
  private int InvitationId;
  /**
   * A boxed Boolean has three states: true, false, or null when the key is absent. Unboxing
   * getMyInvitation() without a null check throws a NullPointerException; Subscribed and IsCrew
   * behave the same way.
   */
  @SerializedName("IsMyInvitation")
  private Boolean IsMyInvitation;
  @SerializedName("InvitationStatus")
  private int InvitationStatus;

  /**
   * transient makes Gson skip this field in both directions by default, so the annotation has no
   * effect and the value stays null unless code assigns it.
   */
  @SerializedName("InvitationCreateDateTime")
  private transient DateTime invitationCreateDateTime;

  @SerializedName("FirstName")
  private String FirstName;
  @SerializedName("LastName")
  private String LastName;
  /**
   * Also transient, so sex stays 0 after parsing whatever the "Sex" value in the payload.
   */
  @SerializedName("Sex")
  private transient int sex;
  @SerializedName("Email")
  private String Email;
  /**
   * Not transient, so this string is written out whenever the object is serialized.
   */
  @SerializedName("Password")
  private String Password;
  @SerializedName("AirportHomeBaseCode")
  private String AirportHomeBaseCode;

  @SerializedName("UpdateDate")
  private DateTime UpdateDate;
  @SerializedName("CreateDate")
  private DateTime CreateDate;

  @SerializedName("UserAircrafts")
  private List<GeneralAircraftDTO> UserAircrafts;
  @SerializedName("InvitationAccept")
  private transient String invitationAccept;
  @SerializedName("AirlineCode")
  private String AirlineCode;
  @SerializedName("CrewFunctionCode")
  private String CrewFunctionCode;
  /**
   * A nested object parsed with CrewFunctionDTO's own mappings, next to the flat CrewFunctionCode
   * string; nothing here makes the two agree.
   */
  @SerializedName("CrewFunction")
  private CrewFunctionDTO CrewFunction;
  @SerializedName("Subscribed")
  private Boolean Subscribed;
  @SerializedName("IsCrew")
  private Boolean IsCrew;
  @SerializedName("CurrentInvitedFriendCount")
  private int CurrentInvitedFriendCount;
  @SerializedName("Version")
  private int Version;

  /**
   * Has no key and is transient, so under Gson's defaults it is never read from or written to
   * JSON, and this class has no accessor for it.
   */
  private transient AirlineDTO airline;

  /**
   * Leaves every field at its Java default (null, 0 or false) until Gson or the setters fill it.
   */
  public UserDTO() {

  }

  public String getAirlineCode() {
    return AirlineCode;
  }

  public String getAirportHomeBaseCode() {
    return AirportHomeBaseCode;
  }

  public String getCalendarUrl() {
    return calendarUrl;
  }

  /**
   * Returns the stored list itself rather than a copy, so a caller's changes show up in this DTO;
   * the same holds for the other list getters.
   */
  public List<String> getCodeUserAircraft() {
    return codeUserAircraft;
  }

  public DateTime getCreateDate() {
    return CreateDate;
  }

  /**
   * Despite the name, returns the boxed "IsCrew" value, which may be null.
   */
  public Boolean getCrew() {
    return IsCrew;
  }

  public CrewFunctionDTO getCrewFunction() {
    return CrewFunction;
  }

  public String getCrewFunctionCode() {
    return CrewFunctionCode;
  }

  public int getCurrentInvitedFriendCount() {
    return CurrentInvitedFriendCount;
  }

  public String getEmail() {
    return Email;
  }

  public String getFirstName() {
    return FirstName;
  }

  public long getId() {
    return Id;
  }

  public int getInvitationId() {
    return InvitationId;
  }

  public int getInvitationStatus() {
    return InvitationStatus;
  }

  public String getLastName() {
    return LastName;
  }

  public int getMaxUserFriends() {
    return MaxUserFriends;
  }

  public Boolean getMyInvitation() {
    return IsMyInvitation;
  }

  public String getPassword() {
    return Password;
  }

  public DateTime getPromoExpirationDate() {
    return promoExpirationDate;
  }

  public Boolean getSubscribed() {
    return Subscribed;
  }

  public DateTime getUpdateDate() {
    return UpdateDate;
  }

  public List<GeneralAircraftDTO> getUserAircrafts() {
    return UserAircrafts;
  }

  public List<UserInAppPurchaseDTO> getUserInAppPurchases() {
    return userInAppPurchases;
  }

  public int getVersion() {
    return Version;
  }

  public boolean isSharingStatistics() {
    return sharingStatistics;
  }

  public boolean isUnlimitedPromo() {
    return unlimitedPromo;
  }

  public void setAirlineCode(String airlineCode) {
    AirlineCode = airlineCode;
  }

  public void setAirportHomeBaseCode(String airportHomeBaseCode) {
    AirportHomeBaseCode = airportHomeBaseCode;
  }

  public void setCalendarUrl(String calendarUrl) {
    this.calendarUrl = calendarUrl;
  }

  public void setCodeUserAircraft(List<String> codeUserAircraft) {
    this.codeUserAircraft = codeUserAircraft;
  }

  public void setCreateDate(DateTime createDate) {
    CreateDate = createDate;
  }

  public void setCrew(Boolean crew) {
    IsCrew = crew;
  }

  public void setCrewFunction(CrewFunctionDTO crewFunction) {
    CrewFunction = crewFunction;
  }

  public void setCrewFunctionCode(String crewFunctionCode) {
    CrewFunctionCode = crewFunctionCode;
  }

  public void setCurrentInvitedFriendCount(int currentInvitedFriendCount) {
    CurrentInvitedFriendCount = currentInvitedFriendCount;
  }

  public void setEmail(String email) {
    Email = email;
  }

  public void setFirstName(String firstName) {
    FirstName = firstName;
  }

  public void setId(long id) {
    Id = id;
  }

  public void setInvitationId(int invitationId) {
    InvitationId = invitationId;
  }

  public void setInvitationStatus(int invitationStatus) {
    InvitationStatus = invitationStatus;
  }

  public void setLastName(String lastName) {
    LastName = lastName;
  }

  public void setMaxUserFriends(int maxUserFriends) {
    MaxUserFriends = maxUserFriends;
  }

  public void setMyInvitation(Boolean myInvitation) {
    IsMyInvitation = myInvitation;
  }

  public void setPassword(String password) {
    Password = password;
  }

  public void setPromoExpirationDate(DateTime promoExpirationDate) {
    this.promoExpirationDate = promoExpirationDate;
  }

  public void setSharingStatistics(boolean sharingStatistics) {
    this.sharingStatistics = sharingStatistics;
  }

  public void setSubscribed(Boolean subscribed) {
    Subscribed = subscribed;
  }

  public void setUnlimitedPromo(boolean unlimitedPromo) {
    this.unlimitedPromo = unlimitedPromo;
  }

  public void setUpdateDate(DateTime updateDate) {
    UpdateDate = updateDate;
  }

  public void setUserAircrafts(List<GeneralAircraftDTO> userAircrafts) {
    UserAircrafts = userAircrafts;
  }

  public void setUserInAppPurchases(List<UserInAppPurchaseDTO> userInAppPurchases) {
    this.userInAppPurchases = userInAppPurchases;
  }

  public void setVersion(int version) {
    Version = version;
  }
}
