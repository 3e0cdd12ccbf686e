/*
 * Status fields plus one integer, AdsIntervalTimeSec, zero when unset.
 */
package aero.followme.data.remote.followme.model.response;

public class SystemConfigurationResponse extends GeneralResponse {

    public int AdsIntervalTimeSec;

}
