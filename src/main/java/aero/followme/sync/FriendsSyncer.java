/*
 * Refreshes locally stored users whose server update date differs from the local copy. The stale
 * set is computed once at construction, and sync then picks a path. When the app user's own record
 * is stale, it fetches the profile first and then the friends list. When only other users are
 * stale, it fetches the friends list directly, and when nothing is stale it completes at once. The
 * friends response is written through UserListSyncer, friend counts are updated via
 * OneSignalTagsUpdater, and the step ends in onComplete or onFailure.
 */
package aero.followme.sync;

import aero.followme.controller.RepositoryProvider;
import aero.followme.controller.UserMapper;
import aero.followme.core.db.repository.AppUserStore;
import aero.followme.core.db.repository.UserStore;
import aero.followme.sync2.UserListSyncer;
import aero.followme.data.local.model.AppUser;
import aero.followme.data.local.model.User;
import aero.followme.data.remote.followme.ApiClient;
import aero.followme.data.remote.followme.FollowMeCallback;
import aero.followme.data.remote.followme.model.UserVersionDTO;
import aero.followme.data.remote.followme.model.response.GetUserFriendsResponse;
import aero.followme.data.remote.followme.model.response.UserProfileResponse;
import aero.followme.notifications.OneSignalTagsUpdater;

import io.realm.Realm;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class FriendsSyncer {

    /**
     * Versions found stale at construction; this set is empty when none differ or the lookup
     * failed, which makes sync complete immediately.
     */
    private final Set<UserVersionDTO> pendingUsers;
    private final ApiClient apiClient;
    private final DoneCallback onComplete;
    private final DoneCallback onFailure;

    public FriendsSyncer(List<UserVersionDTO> userVersions, DoneCallback onComplete, DoneCallback onFailure) {
        this.pendingUsers = findStaleUsers(userVersions);
        this.apiClient = new ApiClient();
        this.onComplete = onComplete;
        this.onFailure = onFailure;
    }

    /**
     * Keeps each version whose user is missing locally or whose update date differs from the
     * stored one. Any failure, including a null list, yields an empty set instead of propagating.
     */
    private static Set<UserVersionDTO> findStaleUsers(List<UserVersionDTO> userVersions) {
        try (final Realm realm = RepositoryProvider.getRealm()) {
            final UserStore userStore = new UserStore(realm);
            return userVersions.stream()
                    .filter(userVersion -> {
                        final User user = userStore.findById(userVersion.userId);
                        return (user == null || !userVersion.updateDate.equals(user.getUpdateDateTime()));
                    })
                    .collect(Collectors.toSet());
        } catch (Exception e) {
            return Collections.emptySet();
        }
    }

    /**
     * Handles the friends list by storing it in one Realm session and then continuing with
     * onComplete. Friend counts are updated on every exit path: before onFailure, before
     * rethrowing a non-Exception throwable, or after the Realm closes on success.
     */
    private final FollowMeCallback<GetUserFriendsResponse> friendsCallback = new FollowMeCallback<GetUserFriendsResponse>() {
        @Override
        public void onSuccess(GetUserFriendsResponse response) {
            try (Realm realm = RepositoryProvider.getRealm()) {
                new UserListSyncer(realm).syncUsers(response.Friends);
                // This is called inside the try, so an Exception thrown by the next step also
                // lands in the catch and triggers onFailure.
                onComplete.call();
            } catch (Exception e) {
                new OneSignalTagsUpdater().updateFriendCounts();
                onFailure.call();
                return;
            } catch (Throwable throwable) {
                new OneSignalTagsUpdater().updateFriendCounts();
                throw throwable;
            }
            new OneSignalTagsUpdater().updateFriendCounts();
        }

        @Override
        public void onError(Throwable throwable) {
            onFailure.call();
        }
    };

    /**
     * Stores the app user's own refreshed profile and then always moves on to the friends list. A
     * failed save or a failed request is ignored, so the friends step still runs.
     */
    private final FollowMeCallback<UserProfileResponse> profileCallback = new FollowMeCallback<UserProfileResponse>() {
        @Override
        public void onSuccess(UserProfileResponse response) {
            try (Realm realm = RepositoryProvider.getRealm()) {
                final User user = new UserMapper(realm).convert(response.Value);
                new UserStore(realm).saveUser(user);
            } catch (Exception ignore) {
            }
            apiClient.getUserFriends(friendsCallback);
        }

        @Override
        public void onError(Throwable throwable) {
            apiClient.getUserFriends(friendsCallback);
        }
    };

    public void sync() {
        // Nothing is stale, so both requests are skipped.
        if (pendingUsers.isEmpty()) {
            onComplete.call();
            return;
        }

        try (Realm realm = RepositoryProvider.getRealm()) {
            final AppUser appUser = new AppUserStore(realm).getAppUser();
            // The app user's own record is stale, so the profile is refreshed first. Its callback
            // then fetches friends, so this one branch covers both requests.
            if (pendingUsers.stream().anyMatch(userVersion -> userVersion.userId == appUser.getUser().getId() && !userVersion.updateDate.equals(appUser.getUser().getUpdateDateTime()))) {
                apiClient.userProfile(profileCallback);
                return;
            }

            final UserStore userStore = new UserStore(realm);
            // Re-reads the store now instead of relying on pendingUsers alone, since local users
            // may have changed between construction and this call. Any user that is still stale
            // triggers one friends fetch for all of them.
            if (pendingUsers.stream().anyMatch(userVersion -> {
                final User user = userStore.findById(userVersion.userId);
                return user == null || !userVersion.updateDate.equals(user.getUpdateDateTime());
            })) {
                apiClient.getUserFriends(friendsCallback);
                return;
            }
        } catch (Exception e) {
            // A local lookup failure, such as a missing app user, is treated as nothing to
            // refresh.
            onComplete.call();
            return;
        }
        // Nothing to refresh: continue with the next step.
        onComplete.call();
    }

    /**
     * Unset fields are passed on as null. A null version list ends in an empty stale set, so sync
     * completes at once.
     */
    public static class FriendsSyncerBuilder {
        private List<UserVersionDTO> userVersions;
        private DoneCallback onComplete;
        private DoneCallback onFailure;

        public FriendsSyncer build() {
            return new FriendsSyncer(userVersions, onComplete, onFailure);
        }

        public FriendsSyncerBuilder setOnFailure(DoneCallback onFailure) {
            this.onFailure = onFailure;
            return this;
        }

        public FriendsSyncerBuilder setOnComplete(DoneCallback onComplete) {
            this.onComplete = onComplete;
            return this;
        }

        public FriendsSyncerBuilder setUserVersions(List<UserVersionDTO> userVersions) {
            this.userVersions = userVersions;
            return this;
        }
    }
}
