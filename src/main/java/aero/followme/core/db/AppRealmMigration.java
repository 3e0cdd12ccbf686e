/*
 * Upgrades the app's on-disk Realm schema and data from whatever version the device holds to the
 * newest one. migrate is a chain of if blocks, one per old version. Each block makes its changes
 * and increments oldVersion, so the next block runs in the same call; a version 0 database passes
 * through every step in order. Steps seed AppProduct rows through addAppProduct, add or drop
 * classes and fields, and wipe user-related tables through clearUserTables. newVersion is not
 * read, and the chain ends with the version 15 step, which does not increment.
 */
package aero.followme.core.db;

import aero.followme.data.local.model.TimeZoneDisplaySetting;
import aero.followme.data.local.model.UserPermission;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;

import java.util.Arrays;
import java.util.HashSet;

public class AppRealmMigration implements RealmMigration {

    /**
     * Creates one AppProduct row through the dynamic API, with productId as its primary key, so
     * each id passed here must not already be in the table; the five flags are then set on the new
     * row.
     */
    private static void addAppProduct(DynamicRealm realm, String productId, boolean isListed, int monthsValid, int permission, boolean forCrew, boolean onGooglePlay) {
        DynamicRealmObject product = realm.createObject("AppProduct", productId);
        product.setBoolean("isListed", isListed);
        product.setInt("monthsValid", monthsValid);
        product.setInt("permission", permission);
        product.setBoolean("forCrew", forCrew);
        product.setBoolean("onGooglePlay", onGooglePlay);

    }

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

        // Seeds the product catalogue. Only the two subscription products are listed. For example,
        // the crew subscription row gets isListed true, 12 months, PREMIUM_SUBSCRIPTION, forCrew
        // true and onGooglePlay true. The lifetime products use 0 months, and the "unknown" row
        // carries NOTHING with 1 month.
        if(oldVersion == 0){

            addAppProduct(realm,
                    "com.followme.aero.crew.lifetime",
                    false,
                    0,
                    UserPermission.PREMIUM_LIFELONG.value(),
                    true,
                    true
            );

            addAppProduct(realm,
                    "com.followme.aero.ff.lifetime",
                    false,
                    0,
                    UserPermission.PREMIUM_LIFELONG.value(),
                    false,
                    true
            );

            addAppProduct(realm,
                    "com.followme.aero.followme.adsfree1year.item",
                    false,
                    12,
                    UserPermission.ADD_FREE.value(),
                    false,
                    false
            );

            addAppProduct(realm,
                    "com.followme.aero.FollowMe.adsfree",
                    false,
                    12,
                    UserPermission.ADD_FREE.value(),
                    false,
                    false
            );

            addAppProduct(realm,
                    "com.followme.aero.FollowMe.adsfree1year",
                    false,
                    12,
                    UserPermission.ADD_FREE.value(),
                    false,
                    false
            );

            addAppProduct(realm,
                    "com.followme.aero.FollowMe.unlimitedfriends",
                    false,
                    0,
                    UserPermission.PREMIUM_LIFELONG.value(),
                    false,
                    false
            );

            addAppProduct(realm,
                    "com.followme.aero.crew.subscription",
                    true,
                    12,
                    UserPermission.PREMIUM_SUBSCRIPTION.value(),
                    true,
                    true
            );

            addAppProduct(realm,
                    "com.followme.aero.ff.subscription",
                    true,
                    12,
                    UserPermission.PREMIUM_SUBSCRIPTION.value(),
                    false,
                    true
            );

            addAppProduct(realm,
                    "com.followme.aero.crew.1year",
                    false,
                    12,
                    UserPermission.PREMIUM_SUBSCRIPTION.value(),
                    false,
                    false
            );

            addAppProduct(realm,
                    "com.followme.aero.ff.1year",
                    false,
                    12,
                    UserPermission.PREMIUM_SUBSCRIPTION.value(),
                    false,
                    false
            );

            addAppProduct(realm,
                    "com.followme.aero.crew.auto.1year",
                    false,
                    12,
                    UserPermission.PREMIUM_SUBSCRIPTION.value(),
                    false,
                    false
            );

            addAppProduct(realm,
                    "com.followme.aero.ff.auto.1year",
                    false,
                    12,
                    UserPermission.PREMIUM_SUBSCRIPTION.value(),
                    false,
                    false
            );

            addAppProduct(realm,
                    "unknown",
                    false,
                    1,
                    UserPermission.NOTHING.value(),
                    false,
                    false
            );
            // Advancing the local copy is what lets the version 1 block, and every later one, run
            // within this same call.
            oldVersion++;
        }

        if(oldVersion == 1){
            realm.getSchema().remove("UserFriends");
            oldVersion++;
        }

        if(oldVersion == 2){
            realm.getSchema().remove("RealmString");
            realm.getSchema().remove("MyDateTime");
            oldVersion++;
        }

        // Every purchase row is deleted before autoRenewing is dropped and validTo is added, so no
        // old purchase is left without a validTo value. validTo is a boxed Long without REQUIRED,
        // so it is nullable.
        if(oldVersion == 3){
            realm
                    .where("AppPurchase")  // table
                    .findAll()   // table
                    .deleteAllFromRealm();  // delete

            realm
                    .getSchema()
                    .get("AppPurchase")
                    .removeField("autoRenewing");

            realm
                    .getSchema()
                    .get("AppPurchase")
                    .addField("validTo",Long.class);

            oldVersion++;
        }

        // The user tables are emptied first, so the new required fields scrollTime and selected
        // are never filled with defaults on old rows.
        if(oldVersion == 4){

            clearUserTables(realm);

            realm
                    .getSchema()
                    .get("AppUser")
                    .addField("scrollTime",Long.class, FieldAttribute.REQUIRED);

            realm
                    .getSchema()
                    .get("User")
                    .addField("selected",Boolean.class, FieldAttribute.REQUIRED);

            oldVersion++;
        }

        // Deletes only AppUser and User rows, a subset of what clearUserTables removes.
        if(oldVersion == 5){

            realm
                    .where("AppUser")  // table
                    .findAll()   // table
                    .deleteAllFromRealm();  // delete

            realm
                    .where("User")
                    .findAll()
                    .deleteAllFromRealm();

            oldVersion++;
        }

        if(oldVersion == 6){

            clearUserTables(realm);

            oldVersion++;
        }

        if(oldVersion == 7){

            clearUserTables(realm);

            realm
                    .getSchema()
                    .get("User")
                    .addField("sharingStatistics", Boolean.class, FieldAttribute.REQUIRED);

            oldVersion++;
        }

        if(oldVersion == 8){

            addAppProduct(
                    realm,
                    "com.followme.aero.crew.1month",
                    false,
                    1,
                    UserPermission.PREMIUM_SUBSCRIPTION.value(),
                    true,
                    false
            );

            addAppProduct(
                    realm,
                    "com.followme.aero.ff.1month",
                    false,
                    1,
                    UserPermission.PREMIUM_SUBSCRIPTION.value(),
                    false,
                    false
            );

            addAppProduct(
                    realm,
                    "com.followme.aero.live.1month",
                    false,
                    1,
                    UserPermission.PREMIUM_SUBSCRIPTION.value(),
                    true,
                    false
            );

            addAppProduct(
                    realm,
                    "com.followme.aero.live.1year",
                    false,
                    12,
                    UserPermission.PREMIUM_SUBSCRIPTION.value(),
                    true,
                    false
            );

            addAppProduct(
                    realm,
                    "com.followme.aero.tax",
                    false,
                    12,
                    UserPermission.PREMIUM_SUBSCRIPTION.value(),
                    true,
                    false
            );

            // timeZoneDisplaySettingPrimitiveType is required, and the transform sets every
            // existing AppUser to the DEVICE setting. The per-setting time zone fields on Settings
            // are then dropped; each removeField returns the schema, which allows the chain.
            realm.getSchema().get("AppUser").addField("timeZoneDisplaySettingPrimitiveType", Integer.class, FieldAttribute.REQUIRED)
            .transform(obj -> {
                obj.setInt("timeZoneDisplaySettingPrimitiveType", TimeZoneDisplaySetting.DEVICE.getValue());
            });

            realm.getSchema().get("Settings")
                    .removeField("timezoneOfDevice")
                    .removeField("airport")
                    .removeField("utc")
                    .removeField("timezoneOfDeviceGraph")
                    .removeField("utcGraph");

            oldVersion++;
        }

        // Keeps only System rows whose id is 11 and renumbers what remains to id 1. If no row had
        // id 11, the table ends up empty and the setInt step changes nothing.
        if(oldVersion == 9){

            // clear old system table
            realm
                    .where("System")
                    .notEqualTo("id", 11)
                    .findAll()
                    .deleteAllFromRealm();

            realm
                    .where("System")
                    .findAll()
                    .setInt("id", 1);

            realm.getSchema().get("System").removeField("planDataVer");

            // The new required string is filled with "0.0.0" on every existing System row by the
            // transform.
            realm.getSchema().get("System").addField("minimumAppVersionString", String.class, FieldAttribute.REQUIRED).transform(obj -> {
                obj.setString("minimumAppVersionString", "0.0.0");
            });

            realm.getSchema().get("PlanData").removeField("Airline");
            realm.getSchema().get("PlanData").removeField("Airline__resolvedKey");

            oldVersion++;
        }

        if(oldVersion == 10){

            // calendarUrl is added without REQUIRED, so existing AppUser rows get null.
            realm
                    .getSchema()
                    .get("AppUser")
                    .addField("calendarUrl", String.class);

            oldVersion++;
        }

        if(oldVersion == 11){

            // Creates the TaxDeduction class keyed by year, with all three int fields required.
            realm
                    .getSchema()
                    .create("TaxDeduction")
                    .addField("year", Integer.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED, FieldAttribute.INDEXED)
                    .addField("percentageCompleted", Integer.class, FieldAttribute.REQUIRED)
                    .addField("statusCode", Integer.class, FieldAttribute.REQUIRED)
            ;

            oldVersion++;
        }

        if(oldVersion == 12){

            addAppProduct(
                    realm,
                    "com.followme.aero.cbalt",
                    false,
                    12,
                    UserPermission.PREMIUM_SUBSCRIPTION.value(),
                    true,
                    false
            );

            addAppProduct(
                    realm,
                    "com.followme.aero.cbneu",
                    false,
                    12,
                    UserPermission.PREMIUM_SUBSCRIPTION.value(),
                    true,
                    false
            );

            addAppProduct(
                    realm,
                    "com.followme.aero.cb",
                    false,
                    12,
                    UserPermission.PREMIUM_SUBSCRIPTION.value(),
                    true,
                    false
            );

            oldVersion++;
        }

        if (oldVersion == 13) {
            // The returned class schema is kept so that User can reference it as an object link
            // below.
            var schema = realm
                .getSchema()
                .create("RosterRevision")
                .addField("userId", Long.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED, FieldAttribute.INDEXED)
                .addField("number", Integer.class, FieldAttribute.REQUIRED);

            // move each user's local roster revision into its own RosterRevision object
            realm
                .getSchema()
                .get("User")
                .addRealmObjectField("rosterRevision", schema)
                .transform(obj -> {
                    // For each User, this creates a RosterRevision keyed by the user's Id, copies
                    // localRosterRevision into number, and links it back to the user. Two users
                    // with the same Id would collide on the primary key.
                    DynamicRealmObject rev = realm.createObject("RosterRevision", obj.getInt("Id"));
                    rev.setInt("number", obj.getInt("localRosterRevision"));
                    obj.setObject("rosterRevision", rev);
                });

            oldVersion++;
        }

        if(oldVersion == 14){

            // The token class is keyed by type; among the other fields, only expirationTime is
            // required, so the string fields may be null.
            realm
                    .getSchema()
                    .create("LufthansaAPIToken")
                    .addField("type", Integer.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
                    .addField("token", String.class)
                    .addField("expirationTime", Long.class, FieldAttribute.REQUIRED)
                    .addField("refreshToken", String.class)
                    .addField("scope", String.class)
                    .addField("codeVerifier", String.class)
            ;
            oldVersion++;
        }

        if(oldVersion == 15){
            // The airline codes that get live flight status; a lookup is an exact, case-sensitive
            // string match.
            final var codes = new HashSet<>(Arrays.asList("LH", "GEC", "LX", "WK", "EW", "OS", "CL", "KL"));


            // Adds a required boolean and sets it per Airline row. For example, a row with Code
            // "LH" gets true, "lh" gets false, and a null Code gets false, because
            // HashSet.contains(null) is false here.
            realm.getSchema().get("Airline").addField("liveFlightStatusSupported", Boolean.class, FieldAttribute.REQUIRED)
                .transform(obj -> {
                    var supported = codes.contains(obj.getString("Code"));
                    obj.setBoolean("liveFlightStatusSupported", supported);
                });
        }
    }

    /**
     * Deletes every row of AppUser, User, AppPurchase, PlanData and Settings but leaves their
     * schemas in place; steps 4, 6 and 7 call it before changing user fields.
     */
    private void clearUserTables(DynamicRealm realm) {
        realm
                .where("AppUser")  // table
                .findAll()   // table
                .deleteAllFromRealm();  // delete

        realm
                .where("User")
                .findAll()
                .deleteAllFromRealm();

        realm
                .where("AppPurchase")
                .findAll()
                .deleteAllFromRealm();

        realm
                .where("PlanData")
                .findAll()
                .deleteAllFromRealm();

        realm
                .where("Settings")
                .findAll()
                .deleteAllFromRealm();
    }
}
