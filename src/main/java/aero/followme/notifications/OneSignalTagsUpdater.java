/*
 * Pushes the local user's profile and friend counts to OneSignal as tags. Each public method opens
 * its own Realm, reads through AppUserStore or UserStore and sends tags. Any exception, including
 * a missing user, is swallowed, so a caller never sees a failure. updateUserTags also links the
 * OneSignal device to the user id.
 */
package aero.followme.notifications;

import aero.followme.controller.RepositoryProvider;
import aero.followme.core.db.repository.AppUserStore;
import aero.followme.core.db.repository.UserStore;
import aero.followme.data.local.model.AppProduct;
import aero.followme.data.local.model.AppUser;
import aero.followme.data.local.model.User;

import android.os.Build;

import com.onesignal.OneSignal;

import io.realm.Realm;

public class OneSignalTagsUpdater {

    public void updateUserTags() {
        try (Realm r = RepositoryProvider.getRealm()) {
            AppUserStore appUserStore = new AppUserStore(r);
            User user = appUserStore.getCurrentUser();
            sendUserTags(user);
        } catch (Exception ex) {}
    }

    /**
     * Counts every stored User except the app user and splits them by isCrew. With five users,
     * including the app user and two other crew, it sends FlyingFriends 2 and FamilyFriends 2.
     */
    public void updateFriendCounts() {
        try (Realm r = RepositoryProvider.getRealm()) {
            AppUser appUser = new AppUserStore(r).getAppUser();
            Iterable<User> users = new UserStore(r).findAll();
            int familyFriendCount = 0;
            int flyingFriendCount = 0;
            for (User user : users) {
                if (user.getId() == appUser.getUser().getId()) continue;
                if (user.isCrew()) {
                    flyingFriendCount++;
                } else {
                    familyFriendCount++;
                }
            }
            sendFriendCounts(flyingFriendCount, familyFriendCount);
        } catch (Exception ex) {}
    }

    private void sendFriendCounts(int flyingFriendCount, int familyFriendCount) {
        // update flying friend count
        OneSignal.sendTag("FlyingFriends", String.valueOf(flyingFriendCount));
        // update family friend count
        OneSignal.sendTag("FamilyFriends", String.valueOf(familyFriendCount));
    }

    /**
     * Crew users get their airline and crew function code, and everyone else gets Function
     * Non-Flying. The Purchase tag is sent only when a purchased product exists.
     */
    private void sendUserTags(User user) {
        if (user == null) return;
        // pass the user id to OneSignal
        OneSignal.setExternalUserId(Long.toString(user.getId()));
        // update InstallVersion
        setInstallVersionIfMissing();

        // update android version
        OneSignal.sendTag("AndroidVersion", String.valueOf(Build.VERSION.SDK_INT));

        // update Purchase
        AppProduct mostPrivilegedPurchasedAppProduct = user.getMostPrivilegedPurchasedAppProduct();
        if (mostPrivilegedPurchasedAppProduct != null) {
            OneSignal.sendTag("Purchase", mostPrivilegedPurchasedAppProduct.getId());
        }

        // update Flying user data
        if (user.isCrew()) {
            // update Airline
            OneSignal.sendTag("Airline", user.getAirlineCode());

            // update Function
            OneSignal.sendTag("Function", user.getCrewFunctionCode());
        } else {
            OneSignal.sendTag("Function", "Non-Flying");
        }
    }

    /**
     * getTags answers asynchronously, so the check runs in the callback. installVersion is written
     * only when it is absent, so the first value sent is kept on later calls.
     */
    private void setInstallVersionIfMissing() {
        OneSignal.getTags((tags) -> {
            if (!tags.has("installVersion")) {
                OneSignal.sendTag("installVersion", "2.6.16");
            }
        });
    }
}
