/*
 * Gson data holder with the same four keys as ProgressStatusDTO: user id, tax year, percent done
 * and an int status.
 */
package aero.followme.data.remote.followme.model;

import com.google.gson.annotations.SerializedName;

public class TaxProgressStatusDTO {

    @SerializedName("UserId")
    public long userId;

    @SerializedName("TaxYear")
    public int taxYear;

    @SerializedName("PercentageDone")
    public int percentageDone;

    @SerializedName("Status")
    public int status;

}
