package aero.followme.data.remote.followme.model;

import f.c.e.y.c;

import org.joda.time.DateTime;

/**
 * Public fields with no accessors. The longs read 0 and updateDate reads null when absent.
 */
public class UserVersionDTO {
  @c("UpdateDate")
  public DateTime updateDate;
  @c("PlanDataVersion")
  public long planDataVersion;
  @c("UserId")
  public long userId;
}
