/*
 * Public Gson-bound fields give a user's last update time, plan data version and user id; the
 * primitive fields default to 0 when their keys are absent.
 */
package aero.followme.data.remote.followme.model;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public class UserVersionDTO {
  @SerializedName("UpdateDate")
  public DateTime updateDate;
  @SerializedName("PlanDataVersion")
  public long planDataVersion;
  @SerializedName("UserId")
  public long userId;
}
