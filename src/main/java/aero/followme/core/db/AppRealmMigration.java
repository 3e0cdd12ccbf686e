package aero.followme.core.db;

import aero.followme.data.local.model.TimeZoneDisplaySetting;
import aero.followme.data.local.model.UserPermission;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Blocks run in ascending order and fall through. For example, a store at version 3 runs the
 * blocks for 3, 4, 5 and onward in a single call.
 */
public class AppRealmMigration implements RealmMigration {

    /**
     * Creates an AppProduct keyed by productId. Realm rejects a second object with the same
     * primary key, so each id may be added only once across all steps.
     */
    private static void addAppProduct(DynamicRealm realm, String productId, boolean isListed, int monthsValid, int permission, boolean forCrew, boolean onGooglePlay) {
        DynamicRealmObject product = realm.createObject("AppProduct", productId);
        product.j("isListed", isListed);
        product.k("monthsValid", monthsValid);
        product.k("permission", permission);
        product.j("forCrew", forCrew);
        product.j("onGooglePlay", onGooglePlay);

    }

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

        // Version 0 seeds the product catalogue. A monthsValid of 0 goes with lifelong permission;
        // 12 and 1 go with time-limited permissions.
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

            // Catch-all entry with permission NOTHING and a validity of one month.
            addAppProduct(realm,
                    "unknown",
                    false,
                    1,
                    UserPermission.NOTHING.value(),
                    false,
                    false
            );
            oldVersion++;
        }

        if(oldVersion == 1){
            realm.getSchema().n("UserFriends");
            oldVersion++;
        }

        if(oldVersion == 2){
            realm.getSchema().n("RealmString");
            realm.getSchema().n("MyDateTime");
            oldVersion++;
        }

        // Existing purchases are removed before AppPurchase is reshaped, so no stored purchase
        // carries over into the new field layout.
        if(oldVersion == 3){
            realm
                    .where("AppPurchase")  // table
                    .w()   // table
                    .e();  // delete

            realm
                    .getSchema()
                    .d("AppPurchase")
                    .n("autoRenewing");

            realm
                    .getSchema()
                    .d("AppPurchase")
                    .addField("validTo",Long.class);

            oldVersion++;
        }

        if(oldVersion == 4){

            clearUserTables(realm);

            realm
                    .getSchema()
                    .d("AppUser")
                    .addField("scrollTime",Long.class, FieldAttribute.REQUIRED);

            realm
                    .getSchema()
                    .d("User")
                    .addField("selected",Boolean.class, FieldAttribute.REQUIRED);

            oldVersion++;
        }

        // Only the two user tables are emptied here; purchases, plan data and settings are kept,
        // unlike in steps 4, 6 and 7.
        if(oldVersion == 5){

            realm
                    .where("AppUser")  // table
                    .w()   // table
                    .e();  // delete

            realm
                    .where("User")
                    .w()
                    .e();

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
                    .d("User")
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

            // AppUser rows already stored get DEVICE through transform, since a REQUIRED integer
            // field has no null to fall back on.
            realm.getSchema().d("AppUser").addField("timeZoneDisplaySettingPrimitiveType", Integer.class, FieldAttribute.REQUIRED)
            .transform(obj -> {
                obj.k("timeZoneDisplaySettingPrimitiveType", TimeZoneDisplaySetting.DEVICE.getValue());
            });

            realm.getSchema().d("Settings")
                    .n("timezoneOfDevice")
                    .n("airport")
                    .n("utc")
                    .n("timezoneOfDeviceGraph")
                    .n("utcGraph");

            oldVersion++;
        }

        if(oldVersion == 9){

            // clear old system table
            realm
                    .where("System")
                    .L("id", 11)
                    .w()
                    .e();

            realm
                    .where("System")
                    .w()
                    .L("id", 1);

            realm.getSchema().d("System").n("planDataVer");

            // System rows already stored get "0.0.0" as their minimum app version.
            realm.getSchema().d("System").addField("minimumAppVersionString", String.class, FieldAttribute.REQUIRED).transform(obj -> {
                obj.m("minimumAppVersionString", "0.0.0");
            });

            realm.getSchema().d("PlanData").n("Airline");
            realm.getSchema().d("PlanData").n("Airline__resolvedKey");

            oldVersion++;
        }

        if(oldVersion == 10){

            realm
                    .getSchema()
                    .d("AppUser")
                    .addField("calendarUrl", String.class);

            oldVersion++;
        }

        if(oldVersion == 11){

            // year is the primary key, so the table holds at most one TaxDeduction row per year.
            realm
                    .getSchema()
                    .c("TaxDeduction")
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
            // RosterRevision is keyed by userId and must exist before User can reference it in the
            // next statement.
            var schema = realm
                .getSchema()
                .c("RosterRevision")
                .addField("userId", Long.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED, FieldAttribute.INDEXED)
                .addField("number", Integer.class, FieldAttribute.REQUIRED);

            // move each user's local roster revision into its own RosterRevision object
            realm
                .getSchema()
                .d("User")
                .b("rosterRevision", schema)
                .transform(obj -> {
                    DynamicRealmObject rev = realm.createObject("RosterRevision", obj.f("Id"));
                    rev.k("number", obj.f("localRosterRevision"));
                    obj.l("rosterRevision", rev);
                });

            oldVersion++;
        }

        if(oldVersion == 14){

            // type is the primary key, so the table holds at most one token row per type.
            realm
                    .getSchema()
                    .c("LufthansaAPIToken")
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
            // Rows whose Code is in this set are marked as supported; every other airline gets
            // false.
            final var codes = new HashSet<>(Arrays.asList("LH", "GEC", "LX", "WK", "EW", "OS", "CL", "KL"));


            realm.getSchema().d("Airline").addField("liveFlightStatusSupported", Boolean.class, FieldAttribute.REQUIRED)
                .transform(obj -> {
                    var supported = codes.contains(obj.h("Code"));
                    obj.j("liveFlightStatusSupported", supported);
                });
        }
    }

    /**
     * Empties AppUser, User, AppPurchase, PlanData and Settings; steps 4, 6 and 7 call it.
     */
    private void clearUserTables(DynamicRealm realm) {
        realm
                .where("AppUser")  // table
                .w()   // table
                .e();  // delete

        realm
                .where("User")
                .w()
                .e();

        realm
                .where("AppPurchase")
                .w()
                .e();

        realm
                .where("PlanData")
                .w()
                .e();

        realm
                .where("Settings")
                .w()
                .e();
    }
}
