/*
 * Defines a user record stored with Realm. It holds profile, crew, invitation, roster revision,
 * airline and airport data, plus the user's app purchases and promo flags. A copy constructor
 * duplicates a user, giving the copy its own aircraft list and its own airport but sharing the
 * other referenced objects. Access level is worked out from the non-expired purchases, then raised
 * by any user or airline promo, using UserPermission's ordering. Timestamps are stored as
 * epoch-millisecond Longs and exposed as Joda DateTime values. Users also act as a Comparator that
 * orders them by last name.
 */
package aero.followme.data.local.model;

import android.content.Context;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Comparator;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * As a Comparator, each argument is cast to User, so passing any other type throws
 * ClassCastException.
 */
public class User extends RealmObject implements Comparator {

    /**
     * Realm primary key, so it identifies one stored user row.
     */
    @PrimaryKey
    private long Id;
    private String Email;
    private String FirstName;
    private String LastName;
    private String Password;

    /**
     * Epoch milliseconds. setCreateDateTime stores DateTime.getMillis() here, and null means
     * unset.
     */
    private Long createDate;

    private Long updateDate;

    /**
     * Three-state flag: true, false, or null for unknown. The parcel code keeps the null case with
     * a marker.
     */
    private Boolean IsCrew;
    private Airline airline;
    private String AirlineCode;
    private String AirportHomeBaseCode;
    private String CrewFunctionCode;
    private CrewFunction CrewFunction;
    private RealmList<GeneralAircraft> UserAircrafts;
    private RealmList<AppPurchase> appPurchases;
    private int CurrentInvitedFriendCount;
    private int MaxUserFriends;
    private Boolean IsMyInvitation;
    private int InvitationStatus;
    private int InvitationId;
    private int Sort;
    private int localRosterRevision;
    private RosterRevision rosterRevision;
    private int serverRosterRevision;

    private Airport airport;

    private boolean unlimitedPromo;
    /**
     * Epoch milliseconds. isTimeLimitedPromo treats the promo as active only while this moment is
     * still in the future.
     */
    private Long promoExpirationDate;
    /**
     * Nullable in storage, but isSubscribed reports null as false.
     */
    private Boolean Subscribed;
    private boolean selected;
    private boolean sharingStatistics;


    @Override
    public int compare(Object lhs, Object rhs) {
        User left = (User) lhs;
        User right = (User) rhs;
        // Comparison ignores case. For example, "adams" and "Baker" give a negative result, so
        // "adams" sorts first. A null last name on the left side throws.
        return left.getLastName().compareToIgnoreCase(right.getLastName());
    }


    /**
     * Field-by-field copy. Most referenced objects, including airline, crew function, roster
     * revision and the purchases list, are shared with the source rather than duplicated.
     */
    public User(User source){
        setId(source.getId());
        setEmail(source.getEmail());
        setFirstName(source.getFirstName());
        setLastName(source.getLastName());
        setPassword(source.getPassword());
        setCreateDate(source.getCreateDate());
        setUpdateDate(source.getUpdateDate());
        setCrew(source.isCrew());
        setAirline(source.getAirline());
        setAirlineCode(source.getAirlineCode());
        setCrewFunctionCode(source.getCrewFunctionCode());
        setCrewFunction(source.getCrewFunction());
        setAirportHomeBaseCode(source.getAirportHomeBaseCode());
        // The copy gets its own RealmList holding the same aircraft elements, so adding to or
        // removing from one user's list does not change the other's. getUserAircrafts never
        // returns null, so addAll always gets a list.
        setUserAircrafts(new RealmList<GeneralAircraft>());
        getUserAircrafts().addAll(source.getUserAircrafts());
        setCurrentInvitedFriendCount(source.getCurrentInvitedFriendCount());
        setMaxUserFriends(source.getMaxUserFriends());
        setAppPurchases(source.getAppPurchases());
        setMyInvitation(source.getIsMyInvitation());
        setInvitationStatus(source.getInvitationStatus());
        setInvitationId(source.getInvitationId());
        setSort(source.getSort());
        setLocalRosterRevision(source.getLocalRosterRevision());
        setRosterRevision(source.getRosterRevision());
        setServerRosterRevision(source.getServerRosterRevision());
        // The airport is duplicated through Airport's copy constructor only when present.
        // Otherwise the copy's airport stays null.
        if(source.getAirport()!=null){
            setAirport(new Airport(source.getAirport()));
        }
        setPromoExpirationDate(source.getPromoExpirationDate());
        setUnlimitedPromo(source.isUnlimitedPromo());
        setSubscribed(source.isSubscribed());
        setSelected(source.isSelected());
        setSharingStatistics(source.isSharingStatistics());
    }

    public User() {
    }

    public Airline getAirline() {
        return airline;
    }

    public void setAirline(Airline airline) {
        this.airline = airline;
    }

    public String getAirlineCode() {
        return AirlineCode;
    }

    public void setAirlineCode(String airlineCode) {
        AirlineCode = airlineCode;
    }

    public String getAirportHomeBaseCode() {
        return AirportHomeBaseCode;
    }

    public void setAirportHomeBaseCode(String airportHomeBaseCode) {
        AirportHomeBaseCode = airportHomeBaseCode;
    }

    public RealmList<AppPurchase> getAppPurchases() {
        return appPurchases;
    }

    public void setAppPurchases(RealmList<AppPurchase> appPurchases) {
        this.appPurchases = appPurchases;
    }

    public Long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Long createDate) {
        this.createDate = createDate;
    }

    public void setCreateDateTime(DateTime dateTime){
        this.createDate = dateTime.getMillis();
    }

    public CrewFunction getCrewFunction() {
        return CrewFunction;
    }

    public void setCrewFunction(CrewFunction crewFunction) {
        CrewFunction = crewFunction;
    }

    public String getCrewFunctionCode() {
        return CrewFunctionCode;
    }

    public void setCrewFunctionCode(String crewFunctionCode) {
        CrewFunctionCode = crewFunctionCode;
    }

    public int getCurrentInvitedFriendCount() {
        return CurrentInvitedFriendCount;
    }

    public void setCurrentInvitedFriendCount(int currentInvitedFriendCount) {
        CurrentInvitedFriendCount = currentInvitedFriendCount;
    }

    public Boolean isCrew() {
        return IsCrew;
    }

    public boolean isCabinCrew() {
        // Only the two code literals count as cabin crew. A null or any other code gives false.
        return "FA".equals(CrewFunctionCode) || "SFA".equals(CrewFunctionCode);
    }

    public boolean isFriendsAndFamily() {
        // Unboxes IsCrew, so the crew flag must be set before calling this.
        return !isCrew();
    }

    public void setCrew(Boolean crew) {
        IsCrew = crew;
    }

    public String getEmail() {
        // reading a detached or invalid managed object may throw
        try {
            return Email;
        } catch (Exception e) {
            return "";
        }
    }

    public void setEmail(String email) {
        Email = email;
    }

    /**
     * Returns the expiration text of the first purchase, in list order, whose product grants
     * PREMIUM_SUBSCRIPTION and still has days remaining. Returns an empty string when none
     * qualifies.
     */
    public String getExpirationOfPurchaseString(Context context) {
        for (AppPurchase purchase : getAppPurchases()) {
            if (purchase.getAppProduct().getUserPermission() == UserPermission.PREMIUM_SUBSCRIPTION) {
                // Passes only when more than zero days remain. For example, 0 days skips the
                // purchase and 3 days returns its date.
                if (!(purchase.daysRemainingOnSubscription() <= 0)) {

                    return purchase.getExpirationDateString(context);
                }
            }
        }

        return "";
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getFullName() {
        // A null name part is formatted as the text "null". For example, a null first name with
        // last name "Lee" gives "null Lee".
        return String.format("%s %s", getFirstName(), getLastName());
    }

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public int getInvitationId() {
        return InvitationId;
    }

    public void setInvitationId(int invitationId) {
        InvitationId = invitationId;
    }

    public int getInvitationStatus() {
        return InvitationStatus;
    }

    public void setInvitationStatus(int invitationStatus) {
        InvitationStatus = invitationStatus;
    }

    public Boolean getIsMyInvitation() {
        return IsMyInvitation;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public int getLocalRosterRevision() {
        return localRosterRevision;
    }

    public void setLocalRosterRevision(int localRosterRevision) {
        this.localRosterRevision = localRosterRevision;
    }

    public int getMaxUserFriends() {
        return MaxUserFriends;
    }

    public void setMaxUserFriends(int maxUserFriends) {
        MaxUserFriends = maxUserFriends;
    }

    /**
     * Scans the non-expired purchases and keeps the product whose permission is highest. Returns
     * null when there are no purchases or none ranks above NOTHING.
     */
    public AppProduct getMostPrivilegedPurchasedAppProduct() {
        UserPermission mostPrivilegedUserPermissionSoFar = UserPermission.NOTHING;
        AppProduct persistentMostPrivilegedALChkProduct = null;

        if (appPurchases != null) {
            for (AppPurchase purchase : getAppPurchases()) {
                if (!purchase.isExpired()) {
                    AppProduct alChkProduct = purchase.getAppProduct();
                    UserPermission userPermission = alChkProduct.getUserPermission();
                    // The comparison is strict, so when two products have equal permission the
                    // first one in the list is kept.
                    if (userPermission.isMorePrivilegedThan(mostPrivilegedUserPermissionSoFar)) {
                        mostPrivilegedUserPermissionSoFar = userPermission;
                        persistentMostPrivilegedALChkProduct = alChkProduct;
                    }
                }
            }
        }

        return persistentMostPrivilegedALChkProduct;
    }

    public Boolean getMyInvitation() {
        return IsMyInvitation;
    }

    public void setMyInvitation(Boolean myInvitation) {
        IsMyInvitation = myInvitation;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public DateTime getPromoDate() {
        // The stored millis are turned into a DateTime in the default zone. Joda reads a null
        // instant as the current time.
        return new DateTime(promoExpirationDate);
    }

    public Long getPromoExpirationDate() {
        return promoExpirationDate;
    }

    public void setPromoExpirationDate(Long promoExpirationDate) {
        this.promoExpirationDate = promoExpirationDate;
    }

    public RosterRevision getRosterRevision() {
        return rosterRevision;
    }

    public void setRosterRevision(RosterRevision rosterRevision) {
        this.rosterRevision = rosterRevision;
    }

    public int getServerRosterRevision() {
        return serverRosterRevision;
    }

    public void setServerRosterRevision(int serverRosterRevision) {
        this.serverRosterRevision = serverRosterRevision;
    }

    public int getSort() {
        return Sort;
    }

    public void setSort(int sort) {
        Sort = sort;
    }

    public Long getUpdateDate() {
        return updateDate;
    }

    public DateTime getUpdateDateTime() {
        // The same instant, expressed in UTC. As with getPromoDate, a null updateDate is read by
        // Joda as now.
        return new DateTime(updateDate).toDateTime(DateTimeZone.UTC);
    }

    public void setUpdateDate(Long updateDate) {
        this.updateDate = updateDate;
    }

    public void setUpdateDateTime(DateTime dateTime) {
        this.updateDate = dateTime.getMillis();
    }

    public RealmList<GeneralAircraft> getUserAircrafts() {
        // Fills in an empty list the first time it is read, so callers such as the copy
        // constructor can iterate or add without checking for null.
        if (UserAircrafts == null) {
            UserAircrafts = new RealmList<>();
        }
        return UserAircrafts;
    }

    public void setUserAircrafts(RealmList<GeneralAircraft> userAircrafts) {
        UserAircrafts = userAircrafts;
    }

    public Airport getAirport() {
        return airport;
    }

    public void setAirport(Airport airport) {
        this.airport = airport;
    }

    public boolean isUnlimitedPromo() {
        return unlimitedPromo;
    }

    public void setUnlimitedPromo(boolean unlimitedPromo) {
        this.unlimitedPromo = unlimitedPromo;
    }

    public boolean isTimeLimitedPromo() {
        // Both conditions must hold. A null date or a date already passed gives false, even if
        // unlimitedPromo is set.
        return promoExpirationDate != null && new DateTime(promoExpirationDate).isAfterNow();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected){
        this.selected=selected;
    }

    public Boolean isSubscribed() {
        // Returns false for a null field, so the Boolean result is never null.
        return Subscribed !=null && Subscribed;
    }

    public void setSubscribed(Boolean subscribed) {
        Subscribed = subscribed;
    }

    public boolean isSharingStatistics() {
        return sharingStatistics;
    }

    public void setSharingStatistics(boolean sharingStatistics) {
        this.sharingStatistics = sharingStatistics;
    }

    /**
     * Starts at NOTHING and raises the level in steps through UserPermission.mostPrivileged, so
     * the result never drops below any single source. For example, an expired premium purchase is
     * skipped, and if unlimitedPromo is true the result becomes mostPrivileged(NOTHING,
     * USER_PROMO).
     */
    public UserPermission getUserPermission() {
        UserPermission mostPrivilegedUserPermissionSoFar = UserPermission.NOTHING;

        if (appPurchases != null) {
            for (AppPurchase purchase : getAppPurchases()) {
                if (!purchase.isExpired()) {
                    UserPermission userPermission = purchase.getAppProduct().getUserPermission();
                    mostPrivilegedUserPermissionSoFar = UserPermission.mostPrivileged(mostPrivilegedUserPermissionSoFar, userPermission);
                }
            }
        }
        // An unlimited promo and a still-running time-limited promo both add USER_PROMO, so having
        // both ranks the same as having either one.
        if (isUnlimitedPromo()) {
            mostPrivilegedUserPermissionSoFar = UserPermission.mostPrivileged(mostPrivilegedUserPermissionSoFar, UserPermission.USER_PROMO);
        }
        if (isTimeLimitedPromo()) {
            mostPrivilegedUserPermissionSoFar = UserPermission.mostPrivileged(mostPrivilegedUserPermissionSoFar, UserPermission.USER_PROMO);
        }
        // Airline promos count only when an airline is set, and they add AIRLINE_PROMO instead of
        // USER_PROMO.
        if ((getAirline() != null) && (getAirline().isUnlimitedPromo())) {
            mostPrivilegedUserPermissionSoFar = UserPermission.mostPrivileged(mostPrivilegedUserPermissionSoFar, UserPermission.AIRLINE_PROMO);
        }
        if ((getAirline() != null) && (getAirline().isTimeLimitedPromo())) {
            mostPrivilegedUserPermissionSoFar = UserPermission.mostPrivileged(mostPrivilegedUserPermissionSoFar, UserPermission.AIRLINE_PROMO);
        }

        return mostPrivilegedUserPermissionSoFar;
    }

    @Override
    public String toString() {
        // Returns the raw Email field without the exception guard in getEmail, and may be null.
        return Email;
    }
}
