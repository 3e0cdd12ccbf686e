/*
 * Carries the PdfBytes string together with an airline code and a boxed local-time flag that may
 * be null.
 */
package aero.followme.data.remote.followme.model.request;

import aero.followme.data.remote.followme.model.request.base.AuthenticatedBaseRequest;

public class ImportDutyPDFRequest extends AuthenticatedBaseRequest {
  public String PdfBytes;
  public String AirlineCode;
  public Boolean IsLocalTime;
}
