/*
 * Gson data holder for the server's system versions: counters, an ad interval, one version number
 * for each reference table, and minimum app versions for two platforms, each bound to a JSON key.
 */
package aero.followme.data.remote.followme.model;

import com.google.gson.annotations.SerializedName;

public class SystemVersionDTO {

    @SerializedName("TicketCounter")
    public int ticketCounter;

    /**
     * A count in seconds, as the key name says; it is 0 if the key is missing.
     */
    @SerializedName("AdsIntervalTimeSec")
    public int adsIntervalTimeInSec;

    /**
     * Each reference table has its own int version, which reads as 0 when its key is missing.
     */
    @SerializedName("TableAirlineVer")
    public int airlineVersion;

    @SerializedName("TableAirlineEventVer")
    public int airlineEventVersion;

    @SerializedName("TableGeneralEventVer")
    public int generalEventVersion;

    @SerializedName("TableGeneralAircraftVer")
    public int generalAircraftVersion;

    @SerializedName("TableAirlineAircraftVer")
    public int airlineAircraftVersion;

    @SerializedName("TableAirportVer")
    public int airportVersion;

    @SerializedName("TableCrewFunctionVer")
    public int crewFunctionVersion;

    /**
     * The minimum app versions are Strings, not ints, so comparing them needs version parsing
     * rather than numeric comparison.
     */
    @SerializedName("IosMinVersion")
    public String iOSMinVersion;

    @SerializedName("AndroidMinVersion")
    public String androidMinVersion;

    @SerializedName("TableAirlineHomeBaseVer")
    public int airlineHomeBaseVersion;


}
