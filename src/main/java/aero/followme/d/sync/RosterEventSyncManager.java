/*
 * Sends roster edits (add, edit, delete) and raw duty-list imports to the server through
 * ApiClient. After an add, edit or delete succeeds, the matching local PlanData change is applied
 * in a fresh Realm. syncRosterRevision then compares the server's version number with the local
 * roster revision. A version exactly one ahead is recorded directly; any other gap hands over to
 * VersionChecker. Results reach the caller only through ResultCallback, which is dismissed on
 * success and shown a message on failure.
 */
package aero.followme.d.sync;

import aero.followme.controller.PlanDataResponseMapper;
import aero.followme.controller.RepositoryProvider;
import aero.followme.controller.ResultCallback;
import aero.followme.core.db.repository.AppUserStore;
import aero.followme.core.db.repository.PlanDataStore;
import aero.followme.core.db.repository.UserStore;
import aero.followme.sync.VersionChecker;
import aero.followme.data.local.model.AppUser;
import aero.followme.data.local.model.PlanData;
import aero.followme.data.remote.followme.ApiClient;
import aero.followme.data.remote.followme.FollowMeCallback;
import aero.followme.data.remote.followme.model.response.AddEventResponse;
import aero.followme.data.remote.followme.model.response.DeleteEventResponse;
import aero.followme.data.remote.followme.model.response.EditEventResponse;
import aero.followme.data.remote.followme.model.response.ImportListDutyBDFLResponse;
import aero.followme.ui.customobjects.main.ItemSelectionCallback;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles synchronizing roster changes like adding, editing or deleting items in the roster
 */

public class RosterEventSyncManager {

    private final ApiClient apiClient;

    public RosterEventSyncManager() {
        apiClient = new ApiClient();
    }

    /**
     * A server version exactly one above the local revision means this change was the only one, so
     * the new number is stored. For example, local 41 and server 42 stores 42 and dismisses.
     * Server 44, or even 41, means the roster moved some other way, so VersionChecker is started
     * instead.
     */
    private void syncRosterRevision(int versionNo, Realm realm, AppUser appUser, final ResultCallback resultCallback) {

        if (versionNo == appUser.getUser().getRosterRevision().getNumber() + 1) {

            new UserStore(realm).setRosterNumber(appUser.getUser().getId(), versionNo);

            resultCallback.dismiss();

        } else {

            // Both outcomes of VersionChecker, a selection or a cancel, simply dismiss the
            // caller's callback.
            new VersionChecker(new ItemSelectionCallback() {
                @Override
                public void onItemsSelected(List<String> selected) {

                    resultCallback.dismiss();

                }

                @Override
                public void onCancel() {
                    resultCallback.dismiss();
                }
            }).start();

        }

    }

    /**
     * Replaces each bracket and brace with a text marker before the duty text is sent. For
     * example, "[{a}]" becomes
     * ###multipleElementsBegin######elementBegin###a###elementEnd######multipleElementsEnd###. The
     * markers contain no bracket characters, so later replacements never touch earlier ones.
     */
    private String escapeMultipleElements(String inputText){

        inputText = inputText.replaceAll("[\\[]","###multipleElementsBegin###");
        inputText = inputText.replaceAll("[]]","###multipleElementsEnd###");
        inputText = inputText.replaceAll("[{]","###elementBegin###");
        inputText = inputText.replaceAll("[}]","###elementEnd###");

        return inputText;
    }

    /**
     * The server's returned item, not the local planDataItem, is mapped and saved, so local data
     * takes whatever the server assigned.
     */
    public void addRosterEvent(final PlanData planDataItem, final AppUser appUser, final ResultCallback callback) {

        apiClient.addEvent(planDataItem, appUser, new FollowMeCallback<AddEventResponse>() {
            @Override
            public void onSuccess(AddEventResponse addEventResponse) {

                try {

                    Realm realm = RepositoryProvider.getRealm();

                    try {

                        AppUserStore userDao = new AppUserStore(realm);
                        // The app user is reloaded from this Realm instead of using the passed
                        // appUser. Its email and its revision number are what the mapping and the
                        // version check use.
                        AppUser user = userDao.getAppUser();

                        String userEmail = user.getEmail();

                        PlanDataResponseMapper mapper = new PlanDataResponseMapper(realm, userEmail);
                        PlanData planData = mapper.convert(addEventResponse.Value);

                        PlanDataStore planDataDao = new PlanDataStore(realm);
                        planDataDao.saveOrUpdate(planData);

                        syncRosterRevision(addEventResponse.VersionNo, realm, user, callback);

                    } finally {

                        if (realm != null) { realm.close(); }

                    }

                } catch (Exception e) {
                    // Any failure in the local step, including opening the Realm, reaches the
                    // caller as an empty message instead of a dismiss.
                    callback.showMessage("");
                }
                

            }

            @Override
            public void onError(Throwable throwable) {
                // A network or server error is shown with the throwable's own message.
                callback.showMessage(throwable.getMessage());
            }
        });

    }

    public void deleteRosterEvent(final PlanData planDataItem, final AppUser appUser, final ResultCallback callback) {

        // The id is read before the call, so the success callback deletes by this number without
        // reading planDataItem again.
        final long id = planDataItem.getId();

        apiClient.deleteEvent(planDataItem, appUser, new FollowMeCallback<DeleteEventResponse>() {
            @Override
            public void onSuccess(DeleteEventResponse deleteEventResponse) {

                try {

                    Realm realm = RepositoryProvider.getRealm();

                    try {

                        PlanDataStore planDataDao = new PlanDataStore(realm);
                        // Only the local row with the captured id is removed, after the server has
                        // confirmed the delete.
                        planDataDao.deleteById(id);


                        syncRosterRevision(deleteEventResponse.VersionNo, realm, appUser, callback);


                    } finally {

                        if (realm != null) { realm.close(); }

                    }

                } catch (Exception e) {
                    callback.showMessage("");
                }

            }

            @Override
            public void onError(Throwable throwable) {
                callback.showMessage(throwable.getMessage());
            }
        });

    }

    public void editRosterEvent(final PlanData planDataItem, final AppUser appUser, final ResultCallback callback) {

        apiClient.editEvent(planDataItem, appUser, new FollowMeCallback<EditEventResponse>() {
            @Override
            public void onSuccess(EditEventResponse editEventResponse) {

                try {

                    Realm realm = RepositoryProvider.getRealm();

                    try {

                        AppUserStore userDao = new AppUserStore(realm);

                        // The email comes from getCurrentUser here, while the version check below
                        // uses the passed appUser.
                        String userEmail = userDao.getCurrentUser().getEmail();

                        PlanDataResponseMapper mapper = new PlanDataResponseMapper(realm, userEmail);
                        PlanData planData = mapper.convert(editEventResponse.Value);

                        PlanDataStore planDataDao = new PlanDataStore(realm);
                        planDataDao.saveOrUpdate(planData);

                        syncRosterRevision(editEventResponse.VersionNo, realm, appUser, callback);


                    } finally {

                        if (realm != null) { realm.close(); }

                    }

                } catch (Exception e) {
                    callback.showMessage("");
                }

                
            }

            @Override
            public void onError(Throwable throwable) {

                callback.showMessage(throwable.getMessage());

            }
        });

    }

    /**
     * Escapes the duty text and sends it as a single-element list. On success only dismiss is
     * called and nothing is written locally.
     */
    public void importDutyList(String duty, final ResultCallback callback) {

        duty = escapeMultipleElements(duty);

        List<String> dutyList = new ArrayList<>();

        dutyList.add(duty);

        // Stays empty if the Realm lookup of the airline code throws, and the import is still sent
        // with the empty code.
        String airlineCode = "";

        try {
            Realm realm = RepositoryProvider.getRealm();

            try {

                airlineCode = new AppUserStore(realm).getAppUser().getUser().getAirline().getCode();

            } finally {

                if (realm != null) { realm.close(); }

            }

        } catch (Exception e) {
            // the airline code stays empty
        }

        

        // The third argument is passed as false.
        apiClient.directImportTask(dutyList, airlineCode, false, new FollowMeCallback<ImportListDutyBDFLResponse>() {
            @Override
            public void onSuccess(ImportListDutyBDFLResponse importListDutyBDFLResponse) {
                callback.dismiss();
            }

            @Override
            public void onError(Throwable throwable) {
                callback.showMessage(throwable.getMessage());
            }
        });
    }

}
