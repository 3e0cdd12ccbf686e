/*
 * Reports an issue for one event date, with the user email, airline code and free-text
 * description, on authenticated fields.
 */
package aero.followme.data.remote.followme.model.request;

import aero.followme.data.remote.followme.model.request.base.AuthenticatedBaseRequest;

import org.joda.time.DateTime;

public class ReportEventIssueRequest extends AuthenticatedBaseRequest {
  public DateTime EventDate;
  public String UserEmail;
  public String AirlineCode;
  public String IssueDescription;
}
