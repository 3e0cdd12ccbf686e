/*
 * Drives a version check under a timeout. start arms the timeout and fetches the system
 * configuration, and that fetch's completion requests the server versions. The syncers are built
 * in reverse order so that each one's start can be handed to the previous step as its completion
 * callback, while every failure path is wired to finish. The finished flag is shared by the
 * timeout, the failure paths and deliverEmails, so whichever reaches the view first decides the
 * outcome and later calls are ignored.
 */
package aero.followme.sync;

import aero.followme.data.remote.followme.ApiClient;
import aero.followme.data.remote.followme.FollowMeCallback;
import aero.followme.data.remote.followme.model.response.VersionsResponse;
import aero.followme.ui.customobjects.main.ItemSelectionCallback;

import android.os.Handler;

import java.util.List;

/**
 * Requests the system configuration, then server versions, then runs the system version, friends
 * and plan data syncs in that order. It ends with onItemsSelected(emails) or onCancel.
 */
public class VersionChecker {

    private final ItemSelectionCallback mainView;
    private final ApiClient apiClient = new ApiClient();
    private final int timeoutMs;
    /**
     * Set once a result or cancellation has reached mainView; scheduleTimeout resets it at each
     * start.
     */
    private boolean finished;
    private final boolean forceRefresh;

    public VersionChecker(ItemSelectionCallback mainView) {
        this(mainView, false);
    }

    public VersionChecker(ItemSelectionCallback mainView, boolean forceRefresh) {
        // The default timeout is 20000 ms, that is 20 seconds.
        this(mainView, forceRefresh, 20000);
    }

    public VersionChecker(ItemSelectionCallback mainView, boolean forceRefresh, int timeoutMs) {
        this.mainView = mainView;
        this.timeoutMs = timeoutMs;
        this.forceRefresh = forceRefresh;
    }

    private void finish() {
        // Prevents a second report, for example the timeout firing after emails were delivered, or
        // several syncer failures arriving.
        if (finished)
            return;
        finished = true;
        mainView.onCancel();
    }

    private void deliverEmails(List<String> emails) {
        if (finished)
            return;
        finished = true;
        mainView.onItemsSelected(emails);
    }

    // Cancels the check if no result has been delivered before the timeout.
    private void scheduleTimeout() {
        finished = false;
        // The no-argument Handler binds to the calling thread's Looper, so start must be called on
        // a thread that has one.
        new Handler().postDelayed(this::finish, timeoutMs);
    }

    public void start() {
        scheduleTimeout();
        // The ads interval is stored before the versions are asked for, so the screens that open
        // when this ends read it.
        apiClient.getSystemConfiguration(this::requestVersions);
    }

    private void requestVersions() {
        apiClient.getVersions(new FollowMeCallback<VersionsResponse>() {
            @Override
            public void onSuccess(VersionsResponse response) {
                // Built before the friends syncer because its start becomes the friends syncer's
                // completion callback. Construction already compares the versions with the local
                // store.
                PlanDataSyncer.PlanDataSyncerBuilder planDataSyncerBuilder = new PlanDataSyncer.PlanDataSyncerBuilder();
                planDataSyncerBuilder.setUserVersions(response.userUpdateDates);
                planDataSyncerBuilder.setForceRefresh(forceRefresh);
                planDataSyncerBuilder.setListener(VersionChecker.this::deliverEmails);
                planDataSyncerBuilder.setOnDone(VersionChecker.this::finish);
                PlanDataSyncer planDataSyncer = planDataSyncerBuilder.build();

                // Constructed here, so stale users are judged before the system version sync runs.
                FriendsSyncer.FriendsSyncerBuilder friendsSyncerBuilder = new FriendsSyncer.FriendsSyncerBuilder();
                friendsSyncerBuilder.setUserVersions(response.userUpdateDates);
                friendsSyncerBuilder.setOnComplete(planDataSyncer::start);
                friendsSyncerBuilder.setOnFailure(VersionChecker.this::finish);
                FriendsSyncer friendsSyncer = friendsSyncerBuilder.build();

                DataSyncManager.Builder systemVersionSync = new DataSyncManager.Builder();
                systemVersionSync.setDto(response.systemVersion);
                systemVersionSync.setOnDone(friendsSyncer::sync);
                systemVersionSync.setOnFailure(VersionChecker.this::finish);
                // Only this call starts work; the friends and plan data steps then run through the
                // callbacks wired above.
                systemVersionSync.build().startSync();
            }

            @Override
            public void onError(Throwable throwable) {
                // A failed versions request cancels the check.
                finish();
            }
        });
    }
}
