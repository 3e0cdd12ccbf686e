/*
 * Realm-persisted description of a purchasable product, keyed by its string id, with flags for
 * store listing, crew use and visibility, a validity length in months and a permission level. The
 * permission is kept as a plain int, and getUserPermission and setUserPermission convert it to and
 * from the UserPermission enum, so both views share the one field.
 */
package aero.followme.data.local.model;

import aero.followme.utilities.AppUtils;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class AppProduct implements RealmModel {
    public static final int LIFETIME_VALIDITY = 0;

    @PrimaryKey
    private String id;
    private boolean onGooglePlay;
    private boolean forCrew;
    private boolean isListed;
    private int permission;
    private int monthsValid;

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof AppProduct))
            return false;

        AppProduct product = (AppProduct) obj;

        return AppUtils.equalsNullSafe(getId(), product.getId());
    }

    @Override
    public int hashCode() {
        String productId = getId();
        return productId != null ? productId.hashCode() : 0;
    }

    public String getId() {
        return id;
    }

    public int getMonthsValid() {
        return monthsValid;
    }

    public int getPermission() {
        return permission;
    }

    public UserPermission getUserPermission() {
        // Derived from the stored int on every call rather than kept as a separate field.
        return UserPermission.get(permission);
    }

    public boolean isForCrew() {
        return forCrew;
    }

    public boolean isListed() {
        return isListed;
    }

    public boolean isOnGooglePlay() {
        return onGooglePlay;
    }

    public void setForCrew(boolean forCrew) {
        this.forCrew = forCrew;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setListed(boolean listed) {
        isListed = listed;
    }

    public void setMonthsValid(int monthsValid) {
        this.monthsValid = monthsValid;
    }

    public void setOnGooglePlay(boolean onGooglePlay) {
        this.onGooglePlay = onGooglePlay;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public void setUserPermission(UserPermission permission) {
        // Stores only the enum's int value, overwriting whatever setPermission last put in the
        // same field.
        this.permission = permission.value();
    }
}
