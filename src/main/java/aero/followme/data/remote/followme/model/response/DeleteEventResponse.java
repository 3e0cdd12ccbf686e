/*
 * Status fields plus an integer VersionNo, which is zero when never set.
 */
package aero.followme.data.remote.followme.model.response;

public class DeleteEventResponse extends GeneralResponse {
    public int VersionNo;
}
