/*
 * Sends an array of BdflDatas strings for an airline; IsLocalTime here is a primitive that
 * defaults to false.
 */
package aero.followme.data.remote.followme.model.request;

import aero.followme.data.remote.followme.model.request.base.AuthenticatedBaseRequest;

public class ImportListDutyBDFLRequest extends AuthenticatedBaseRequest {
  public String AirlineCode;
  public boolean IsLocalTime;
  public String[] BdflDatas;
}
