/*
 * Gson data holder that links one airline's own aircraft code to a general aircraft code, with
 * each field bound to a capitalised JSON key.
 */
package aero.followme.data.remote.followme.model;

import com.google.gson.annotations.SerializedName;

public class AirlineAircraftDTO {

    @SerializedName("Id")
    public int id;

    @SerializedName("AirlineCode")
    public String airlineCode;

    @SerializedName("GeneralAircraftCode")
    public String generalAircraftCode;

    @SerializedName("AirlineAircraftCode")
    public String airlineAircraftCode;

}
