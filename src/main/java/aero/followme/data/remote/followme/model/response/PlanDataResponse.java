/*
 * Status fields plus a list of plan data entries, a user email and id, an integer version, a date
 * range, and the minimum and maximum of an import data scope, all dates as Joda DateTime.
 */
package aero.followme.data.remote.followme.model.response;

import aero.followme.data.remote.followme.model.PlanDataResponseDTO;

import java.util.List;

import org.joda.time.DateTime;

public class PlanDataResponse extends GeneralResponse {
    public List<PlanDataResponseDTO> Value;
    public String UserEmail;
    public long UserId;
    public int Version;
    public DateTime DateFrom;
    public DateTime DateTo;
    public DateTime MinDateTimeImportDataScope;
    public DateTime MaxDateTimeImportDataScope;
    /**
     * Boxed, so it may stay null; callers unboxing it must check first.
     */
    public Boolean HasToUpdate;
}
