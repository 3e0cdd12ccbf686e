/*
 * Fetches tax evaluation progress from the API and hands it to the local TaxDeduction store. On
 * success each progress DTO becomes one row holding its year, percentage and status code, written
 * through TaxDeductionStore.replaceAll inside a short-lived Realm, and the callback is dismissed.
 * On error the callback shows the error's message.
 */
package aero.followme.d.sync;

import aero.followme.controller.RepositoryProvider;
import aero.followme.controller.ResultCallback;
import aero.followme.core.db.repository.TaxDeductionStore;
import aero.followme.data.local.model.TaxDeduction;
import aero.followme.data.remote.followme.ApiClient;
import aero.followme.data.remote.followme.FollowMeCallback;
import aero.followme.data.remote.followme.model.response.RosterEvaluationProgressStatusResponse;

import io.realm.Realm;

import java.util.stream.Collectors;

/**
 * Pull latest tax evaluation progress from the API and persist each year-row locally.
 */
public class TaxProgressSync {

    public void syncTaxProgress(final ResultCallback callback) {
        ApiClient api = new ApiClient();

        api.getRosterEvaluationProgressStatus(new FollowMeCallback<RosterEvaluationProgressStatusResponse>() {
            @Override
            public void onSuccess(RosterEvaluationProgressStatusResponse t) {
                try (Realm realm = RepositoryProvider.getRealm();) {
                    TaxDeductionStore deductionService = new TaxDeductionStore(realm);
                    deductionService.replaceAll(
                            t.taxProgressStatusDTOs.stream()
                                    .map(dto -> {
                                        TaxDeduction item = new TaxDeduction();
                                        item.setYear(dto.taxYear);
                                        item.setPercentageCompleted(dto.percentageDone);
                                        item.setStatusCode(dto.status);
                                        return item;
                                    })
                                    .collect(Collectors.toList())
                    );
                } catch (Exception e) {
                }

                // Reached even when the Realm write threw, because that exception is swallowed
                // above, so the caller cannot tell a failed save from a successful one.
                callback.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                // The message may be null for exceptions that carry none.
                callback.showMessage(e.getMessage());
            }
        });
    }
}
