/*
 * Wraps the AppUser row, treated as a single record through findFirst, with setters that each run
 * their own Realm write transaction. It also has reads for the current user, their airline and
 * promo status, and an observable query for UI use. Most mutators return quietly when no AppUser
 * row exists. The promo logic takes the later of the user and airline promo dates, turns it into a
 * day count and checks it against Constants.DEFAULT_LIMIT.
 */
package aero.followme.core.db.repository;

import aero.followme.FollowMe;
import aero.followme.core.db.RealmLiveData;
import aero.followme.data.local.model.Airline;
import aero.followme.data.local.model.AppPurchase;
import aero.followme.data.local.model.AppUser;
import aero.followme.data.local.model.TimeZoneDisplaySetting;
import aero.followme.data.local.model.User;
import aero.followme.utilities.Constants;
import aero.followme.utilities.DateTimeUtils;

import io.realm.Realm;
import io.realm.RealmList;

import org.joda.time.DateTime;
import org.joda.time.Period;

public class AppUserStore {

    private Realm realm;

    public AppUserStore(Realm realm) {
        this.realm = realm;
    }

    public void setAdsIntervalTimeSec(int adsIntervalTimeSec) {
        realm.executeTransaction(realm -> {
            AppUser appUser = realm.where(AppUser.class).findFirst();
            appUser.setAdsIntervalTimeSec(adsIntervalTimeSec);
        });
    }

    public void setCalendar(int calendarId, String calendarHash) {
        // The calendar id and hash are set in one transaction, so both change together or not at
        // all.
        realm.executeTransaction(realm -> {
            AppUser appUser = realm.where(AppUser.class).findFirst();
            if (appUser == null) {
                return;
            }
            appUser.setCalendarId(calendarId);
            appUser.setCalendarHash(calendarHash);
        });
    }

    public void setCalendarUrl(String calendarUrl) {
        realm.executeTransaction(realm -> {
            AppUser appUser = realm.where(AppUser.class).findFirst();
            if (appUser == null) {
                return;
            }
            appUser.setCalendarUrl(calendarUrl);
        });
    }

    public void setScrollTime(DateTime scrollTime) {
        realm.executeTransaction(realm -> {
            AppUser appUser = realm.where(AppUser.class).findFirst();
            if (appUser == null) {
                return;
            }
            appUser.setScrollTimeDateTime(scrollTime);
        });
    }

    public void setSharingStatistics(boolean isChecked) {
        realm.executeTransaction(realm -> {
            AppUser appUser = realm.where(AppUser.class).findFirst();
            if (appUser == null) {
                return;
            }
            appUser.getUser().setSharingStatistics(isChecked);
        });
    }

    public void setTimeZoneDisplay(TimeZoneDisplaySetting timeZoneDisplay) {
        realm.executeTransaction(realm -> {
            AppUser appUser = realm.where(AppUser.class).findFirst();
            if (appUser == null) {
                return;
            }

            appUser.setTimeZoneDisplaySetting(timeZoneDisplay);
            // After the setting changes, the stored scroll time is converted into the zone that
            // matches it: the device zone for the device-based options and UTC for the UTC-based
            // ones. Any other value leaves it as it is.
            switch (timeZoneDisplay) {
                case AIRPORT_WITH_DEVICE_ON_GRAPH:
                case DEVICE:
                    appUser.setScrollTimeDateTime(DateTimeUtils.toDeviceZone(appUser.getScrollDateTime()));
                    break;
                case AIRPORT_WITH_UTC_ON_GRAPH:
                case UTC:
                    appUser.setScrollTimeDateTime(DateTimeUtils.toUtc(appUser.getScrollDateTime()));
                    break;
                default:
                    break;
            }
        });
    }

    public void moveUserInOverview(int from, int to) {
        realm.executeTransaction(realm -> {
            AppUser appUser = realm.where(AppUser.class).findFirst();
            if (appUser == null) {
                return;
            }
            // RealmList.move takes the element at index from out of the list and inserts it at
            // index to, shifting the elements between them; both indexes must be within the list.
            appUser.getUsersInOverview().move(from, to);
        });
    }

    public void addAppPurchase(AppPurchase appPurchase) {
        realm.executeTransaction(realm -> realm.where(AppUser.class).findFirst().getUser().getAppPurchases().add(appPurchase));
    }

    public void addUserToOverview(User newUser) {
        realm.executeTransaction(realm -> {
            AppUser appUser = realm.where(AppUser.class).findFirst();
            if (appUser == null) {
                return;
            }
            appUser.addUserToOverview(newUser);
        });
    }

    public void setUsersInOverviewByIds(long[] userIdsInOverview) {
        realm.executeTransaction(realm -> {
            // UserStore is built on the transaction's Realm, so the lookups below run inside the
            // same write.
            UserStore userStore = new UserStore(realm);
            AppUser appUser = realm.where(AppUser.class).findFirst();
            if (appUser == null) {
                return;
            }
            RealmList<User> newUserInOverview = new RealmList<>();
            // The new overview keeps the order of userIdsInOverview and replaces the whole
            // previous list, not merging with it.
            for (long id : userIdsInOverview) {
                newUserInOverview.add(userStore.findById(id));
            }
            appUser.setUsersInOverview(newUserInOverview);
        });
    }

    public int getPromoDaysLeft() {
        // Returns days until the later of the two promo dates, whichever exists, or 0 when neither
        // does; for example, a user date 3 days out and an airline date 10 days out give the
        // airline's count.
        DateTime userLimit = getCurrentUser().getPromoDate();
        DateTime airlineLimit = getUserAirline() != null ? getUserAirline().getPromoDate() : null;
        if (userLimit != null && airlineLimit != null) {
            DateTime maximum = userLimit.getMillis() > airlineLimit.getMillis() ? userLimit : airlineLimit;
            return daysUntil(maximum);
        } else if (userLimit != null) {
            return daysUntil(userLimit);
        } else if (airlineLimit != null) {
            return daysUntil(airlineLimit);
        } else {
            return 0;
        }
    }

    public void decrementInvitations() {
        realm.executeTransaction(realm -> {
            AppUser appUser = realm.where(AppUser.class).findFirst();
            if (appUser == null) {
                return;
            }
            appUser.setNumOfInvitations(appUser.getNumOfInvitations() - 1);
        });
    }

    public void deleteAllAppUsers() {
        realm.executeTransaction(realm -> realm.where(AppUser.class).findAll().deleteAllFromRealm());
    }

    public AppUser getAppUser() {
        return realm.where(AppUser.class).findFirst();
    }

    public RealmLiveData<AppUser> observeAppUsers() {
        // findAllAsync runs the query in the background; RealmLiveData wraps the result for
        // observers.
        return new RealmLiveData<>(realm.where(AppUser.class).findAllAsync());
    }

    public User getCurrentUser() {
        return getAppUser().getUser();
    }

    private Airline getUserAirline() {
        // Returns null when the AppUser has no User or the User has no airline.
        return getAppUser().getUser() != null ? getAppUser().getUser().getAirline() : null;
    }

    public boolean isEligibleForPromo() {
        if (!getCurrentUser().isCrew()) return false;
        if (FollowMe.isPromoDisabled() || !getCurrentUser().getUserPermission().isPromo()) return false;
        long daysLeft = getPromoDaysLeft();
        // Eligible only for crew, with promo enabled globally and in the user's permission, and
        // with 1 to DEFAULT_LIMIT days left inclusive; a lapsed date counts as 0 and fails.
        return daysLeft <= Constants.DEFAULT_LIMIT && daysLeft > 0;
    }

    private int daysUntil(DateTime dateTime) {
        // A past date gives 0. Otherwise whole 24-hour days are counted plus one, so 36 hours
        // ahead gives 1 + 1 = 2 and exactly now gives 1.
        long milliseconds = dateTime.getMillis() - new DateTime().getMillis();
        if (milliseconds < 0) return 0;
        return new Period(milliseconds).toStandardDays().getDays() + 1;
    }

    public void removeUserFromOverview(String email) {
        realm.executeTransaction(realm -> {
            AppUser appUser = realm.where(AppUser.class).findFirst();
            if (appUser == null) {
                return;
            }
            RealmList<User> users = appUser.getUsersInOverview();
            // Only the first user with a matching email is removed; later duplicates stay because
            // the loop breaks.
            for (int i = 0; i < users.size(); i++) {
                User user = users.get(i);
                if (user.getEmail().equals(email)) {
                    appUser.getUsersInOverview().remove(user);
                    break;
                }
            }
        });
    }
}
