/*
 * Status fields plus a list of progress status entries.
 */
package aero.followme.data.remote.followme.model.response;

import aero.followme.data.remote.followme.model.TaxProgressStatusDTO;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RosterEvaluationProgressStatusResponse extends GeneralResponse {

    /**
     * Gson reads the ProgressStatus key into this differently named list, so renaming the field is
     * safe but the annotation must keep that key.
     */
    @SerializedName("ProgressStatus")
    public List<TaxProgressStatusDTO> taxProgressStatusDTOs;

}
