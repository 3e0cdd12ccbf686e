/*
 * Holds one plan data entry, an integer version number and a start and end scope as Joda DateTime
 * values, beside the status fields.
 */
package aero.followme.data.remote.followme.model.response;

import aero.followme.data.remote.followme.model.PlanDataResponseDTO;

import org.joda.time.DateTime;

public class AddEventResponse extends GeneralResponse {
    public PlanDataResponseDTO Value;
    public int VersionNo;
    public DateTime StartScope;
    public DateTime EndScope;
}
