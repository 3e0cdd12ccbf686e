/*
 * Gson data holder for a user's progress on one tax year: user id, year, percent done and an int
 * status code, bound to the same four keys as TaxProgressStatusDTO.
 */
package aero.followme.data.remote.followme.model;

import com.google.gson.annotations.SerializedName;

public class ProgressStatusDTO {

    @SerializedName("UserId")
    public long userId;

    @SerializedName("TaxYear")
    public int taxYear;

    @SerializedName("PercentageDone")
    public int percentageDone;

    @SerializedName("Status")
    public int status;

}
