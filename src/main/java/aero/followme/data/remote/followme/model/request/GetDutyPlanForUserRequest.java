/*
 * Extends plain BaseRequest but carries its own Token and two user ids. DaysPeriod starts at 0 and
 * Version at 0 unless set.
 */
package aero.followme.data.remote.followme.model.request;

import aero.followme.data.remote.followme.model.request.base.BaseRequest;

public class GetDutyPlanForUserRequest extends BaseRequest {

  public long AppUserId;
  public int DaysPeriod = 0;
  public String Token;
  public long UserId;
  public int Version;
}
