package aero.followme.data.remote.followme.model;

import com.google.gson.annotations.SerializedName;

/**
 * Pairs an airline code with an airport code, read from the SerializedName keys.
 */
public class AirlineHomeBaseDTO {

    @SerializedName("Id")
    public long id;

    @SerializedName("AirlineCode")
    public String airlineCode;

    @SerializedName("AirportCode")
    public String airportCode;

}
