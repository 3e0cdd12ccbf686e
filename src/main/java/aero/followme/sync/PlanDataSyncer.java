/*
 * Downloads duty plans for users whose plan data version differs from the locally stored roster
 * revision, and gathers the user email from each response. start issues one request per changed
 * user without waiting for earlier ones. Each successful response is saved to the roster store and
 * its email collected. Once as many emails as changed users have been gathered, the full list goes
 * to emailsCallback. A request that cannot be issued, a failed save or a failed request each call
 * onDone instead.
 */
package aero.followme.sync;

import aero.followme.controller.RepositoryProvider;
import aero.followme.core.db.repository.AppUserStore;
import aero.followme.core.db.repository.UserStore;
import aero.followme.d.sync.PlanDataRepository;
import aero.followme.data.local.model.AppUser;
import aero.followme.data.local.model.User;
import aero.followme.data.remote.followme.ApiClient;
import aero.followme.data.remote.followme.FollowMeCallback;
import aero.followme.data.remote.followme.model.UserVersionDTO;
import aero.followme.data.remote.followme.model.response.PlanDataResponse;

import io.realm.Realm;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class PlanDataSyncer {

    /**
     * Filled once in the constructor; its size is the number of emails collectEmail waits for.
     */
    private final Set<UserVersionDTO> pendingUsers = Collections.synchronizedSet(new HashSet<>());
    private final ApiClient apiClient = new ApiClient();
    /**
     * Emails from successfully saved responses, in arrival order; this same list object is handed
     * to emailsCallback.
     */
    private final List<String> collectedEmails = Collections.synchronizedList(new LinkedList<>());
    private final boolean forceRefresh;
    private final ResultCallback<List<String>> emailsCallback;
    private final DoneCallback onDone;

    public PlanDataSyncer(List<UserVersionDTO> userVersions, boolean forceRefresh, ResultCallback<List<String>> emailsCallback, DoneCallback onDone) {
        pendingUsers.addAll(findChangedUsers(userVersions));
        this.forceRefresh = forceRefresh;
        this.emailsCallback = emailsCallback;
        this.onDone = onDone;
    }

    /**
     * Keeps non-null versions with a positive planDataVersion whose user is missing locally or
     * whose roster revision number differs. For example, version 7 against stored revision 6 is
     * kept, version 7 against 7 is skipped, and version 0 is always skipped. Any exception returns
     * an empty set.
     */
    static Set<UserVersionDTO> findChangedUsers(List<UserVersionDTO> userVersions) {
        try (Realm realm = RepositoryProvider.getRealm()) {
            final UserStore userStore = new UserStore(realm);
            return userVersions.stream()
                    .filter(Objects::nonNull)
                    .filter(userVersion -> userVersion.planDataVersion > 0)
                    .filter(userVersion -> {
                        final User userN = userStore.findById(userVersion.userId);
                        return (userN == null || userN.getRosterRevision().getNumber() != userVersion.planDataVersion);
                    })
                    .collect(Collectors.toCollection(HashSet::new));
        } catch (Exception e) {
            return Collections.emptySet();
        }
    }

    /**
     * Synchronized so the add and the size check form one step. For example, with three pending
     * users the list is delivered on the third saved response, and never if any response fails.
     */
    private synchronized void collectEmail(PlanDataResponse response) {
        collectedEmails.add(response.UserEmail);
        if (collectedEmails.size() == pendingUsers.size())
            emailsCallback.onResult(collectedEmails);
    }

    /**
     * Returns true once the request has been issued, and false if the local lookups or the call
     * throw. The outcome of the request arrives later in the callback.
     */
    private boolean fetchPlan(UserVersionDTO userVersion) {
        try (Realm realm = RepositoryProvider.getRealm()) {
            final AppUserStore appUserStore = new AppUserStore(realm);
            final AppUser appUser = appUserStore.getAppUser();
            final User user = new UserStore(realm).findById(userVersion.userId);

            apiClient.getDutyPlan(user, appUser, forceRefresh, new FollowMeCallback<PlanDataResponse>() {
                @Override
                public void onSuccess(PlanDataResponse response) {
                    // A roster that could not be saved ends the sync instead of adding its email,
                    // so the email count can no longer reach the target.
                    if (saveResponse(response)) {
                        collectEmail(response);
                    } else {
                        onDone.call();
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    onDone.call();
                }
            });

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Applies the server roster in its own Realm session; any exception is reported as false.
     */
    public boolean saveResponse(PlanDataResponse response) {
        try (Realm realm = RepositoryProvider.getRealm()) {
            new PlanDataRepository(realm).applyServerRoster(response);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void start() {
        if (pendingUsers.isEmpty()) {
            // With no changed users, the empty list goes to emailsCallback rather than onDone, so
            // the caller still gets a result.
            emailsCallback.onResult(Collections.emptyList());
            return;
        }

        for (UserVersionDTO userVersion : pendingUsers) {
            // Stops issuing requests at the first one that cannot be sent. Requests already sent
            // still complete and may call their own callbacks.
            if (!fetchPlan(userVersion)) {
                onDone.call();
                break;
            }
        }
    }

    /**
     * forceRefresh defaults to false; other unset fields are passed on as null.
     */
    public static class PlanDataSyncerBuilder {
        private List<UserVersionDTO> userVersions;
        private ResultCallback<List<String>> emailsCallback;
        private DoneCallback onDone;
        private boolean forceRefresh;

        public PlanDataSyncer build() {
            return new PlanDataSyncer(userVersions, forceRefresh, emailsCallback, onDone);
        }

        public PlanDataSyncerBuilder setForceRefresh(boolean forceRefresh) {
            this.forceRefresh = forceRefresh;
            return this;
        }

        public PlanDataSyncerBuilder setOnDone(DoneCallback onDone) {
            this.onDone = onDone;
            return this;
        }

        public PlanDataSyncerBuilder setListener(ResultCallback<List<String>> emailsCallback) {
            this.emailsCallback = emailsCallback;
            return this;
        }

        public PlanDataSyncerBuilder setUserVersions(List<UserVersionDTO> userVersions) {
            this.userVersions = userVersions;
            return this;
        }
    }
}
