/*
 * Realm-persisted profile of the signed-in account: the linked User, session token, calendar link,
 * ad interval, invitation count, the other users shown in an overview, and a saved scroll position
 * with the user's time zone display choice. The time zone setting and the scroll time are kept as
 * primitives and turned into TimeZoneDisplaySetting and DateTime by their accessors, so Realm
 * stores only ints and longs. getPromoExpirationDate combines the premium flag with user and
 * airline promotions, through four private helpers, to decide when free access ends.
 */
package aero.followme.data.local.model;

import aero.followme.utilities.DateTimeUtils;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import org.joda.time.DateTime;

public class AppUser extends RealmObject {

    @PrimaryKey
    private int id;
    private User user;
    private RealmList<User> usersInOverview;
    private String email;
    private String airlineCode;
    private int numOfInvitations;
    private long userId;
    private String token;
    private String calendarHash;
    private String calendarUrl;
    private int calendarId;
    private int timeZoneDisplaySettingPrimitiveType;
    private int adsIntervalTimeSec;
    private long scrollTime;

    /**
     * Starts with an empty list so that addUserToOverview can iterate it on a freshly built
     * instance.
     */
    public AppUser() {
        usersInOverview = new RealmList<>();
    }

    /**
     * Users are deduplicated by email with a linear scan; a null argument, or one whose email is
     * already listed, leaves the list unchanged.
     */
    public void addUserToOverview(User aUser) {
        if (aUser == null)
            return;

        for (User user : getUsersInOverview()) {
            if (user.getEmail().equals(aUser.getEmail()))
                return;
        }

        getUsersInOverview().add(aUser);
    }

    /**
     * The four promo helpers read through getUser() and its airline without null checks, so they
     * expect a user whose airline is set.
     */
    private boolean isAirlinePromo() {
        return getUser().getAirline().getPromoDate() != null;
    }

    private boolean isAirlinePromoLifelong() {
        return getUser().getAirline().isUnlimitedPromo();
    }

    private boolean isUserPromo() {
        return getUser().getPromoDate() != null;
    }

    private boolean isUserPromoLifelong() {
        return getUser().isUnlimitedPromo();
    }

    //region -- Getters and Setters -- //
    public int getAdsIntervalTimeSec() {
        return adsIntervalTimeSec;
    }

    public String getAirlineCode() {
        return airlineCode;
    }

    public String getCalendarHash() {
        return calendarHash;
    }

    public int getCalendarId() {
        return calendarId;
    }

    public String getCalendarUrl() {
        return calendarUrl;
    }

    public String getEmail() {
        return email;
    }

    public int getId() {
        return id;
    }

    public int getNumOfInvitations() {
        return numOfInvitations;
    }

    public DateTime getPromoExpirationDate() {
        // Premium users and any lifelong promotion, user or airline, have no end date, so null
        // here means no expiry as well as no promotion.
        if (getUser().getUserPermission().isPremium()) {
            return null;

        } else {
            if (isUserPromoLifelong()) {
                return null;

            } else if (isAirlinePromoLifelong()) {
                return null;

            } else if (isUserPromo() && !isAirlinePromo()) {
                return DateTimeUtils.toDeviceZone(getUser().getPromoDate());

            } else if (!isUserPromo() && isAirlinePromo()) {
                return DateTimeUtils.toDeviceZone(getUser().getAirline().getPromoDate());

            } else if (isUserPromo() && isAirlinePromo()) {
                // With both promotions set, the later one wins; for example, user millis 2000
                // against airline millis 1500 returns the user date, and equal millis fall to the
                // airline date because the test is strictly greater.
                return getUser().getPromoDate().getMillis() > getUser().getAirline().getPromoDate().getMillis() ?
                        DateTimeUtils.toDeviceZone(getUser().getPromoDate()) : DateTimeUtils.toDeviceZone(getUser().getAirline().getPromoDate());

            } else {
                return null;
            }
        }
    }

    public DateTime getScrollDateTime() {
        // Rebuilds the saved scroll position from its millis and the time zone display setting, so
        // the returned DateTime follows whatever setting is stored at call time.
        return DateTimeUtils.createDateTime(getScrollTime(), getTimeZoneDisplaySetting());
    }

    public long getScrollTime() {
        return scrollTime;
    }

    public TimeZoneDisplaySetting getTimeZoneDisplaySetting() {
        // Stored as an int through getValue and mapped back with fromInteger on each read.
        return TimeZoneDisplaySetting.fromInteger(getTimeZoneDisplaySettingPrimitiveType());
    }

    public int getTimeZoneDisplaySettingPrimitiveType() {
        return timeZoneDisplaySettingPrimitiveType;
    }

    public String getToken() {
        return token;
    }

    public User getUser() {
        return user;
    }

    public long getUserId() {
        return userId;
    }

    public RealmList<User> getUsersInOverview() {
        return usersInOverview;
    }

    public void setAdsIntervalTimeSec(int adsIntervalTimeSec) {
        this.adsIntervalTimeSec = adsIntervalTimeSec;
    }

    public void setAirlineCode(String airlineCode) {
        this.airlineCode = airlineCode;
    }

    public void setCalendarHash(String calendarHash) {
        this.calendarHash = calendarHash;
    }

    public void setCalendarId(int calendarId) {
        this.calendarId = calendarId;
    }

    public void setCalendarUrl(String calendarUrl) {
        this.calendarUrl = calendarUrl;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNumOfInvitations(int numOfInvitations) {
        this.numOfInvitations = numOfInvitations;
    }

    public void setScrollTime(long scrollTime) {
        this.scrollTime = scrollTime;
    }

    public void setScrollTimeDateTime(DateTime scrollDateTime) {
        // Only the instant is kept; the DateTime's zone is dropped, and getScrollDateTime applies
        // the display setting instead.
        this.scrollTime = scrollDateTime.getMillis();
    }

    public void setTimeZoneDisplaySetting(TimeZoneDisplaySetting timeZoneDisplaySetting) {
        this.timeZoneDisplaySettingPrimitiveType = timeZoneDisplaySetting.getValue();
    }

    public void setTimeZoneDisplaySettingPrimitiveType(int timeZoneDisplaySettingPrimitiveType) {
        this.timeZoneDisplaySettingPrimitiveType = timeZoneDisplaySettingPrimitiveType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUsersInOverview(RealmList<User> usersInOverview) {
        this.usersInOverview = usersInOverview;
    }
    //endregion Getters and Setters
}
