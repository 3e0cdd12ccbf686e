/*
 * Uploads an array of CalendarPlanData entries for an airline, bounded by a start and end scope
 * date. IsLocalTime is a boxed Boolean, so it stays null unless set.
 */
package aero.followme.data.remote.followme.model.request;

import aero.followme.data.remote.followme.model.CalendarPlanData;
import aero.followme.data.remote.followme.model.request.base.AuthenticatedBaseRequest;

import org.joda.time.DateTime;

public class ImportDutyCalendarRequest extends AuthenticatedBaseRequest {

  public String AirlineCode;

  public CalendarPlanData[] CalendarPlanDatas;
  public Boolean IsLocalTime;
  public DateTime ScopeEndDate;
  public DateTime ScopeStartDate;
}
