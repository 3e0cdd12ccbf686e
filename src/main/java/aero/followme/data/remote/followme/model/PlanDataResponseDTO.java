/*
 * Gson data holder for one plan item returned by the server. It has the same shape as
 * PlanDataRequestDTO: route, times, codes, item type and privacy flag. Every private field is
 * bound to its key through @SerializedName, and the accessors pass values through unchanged. The
 * identifier key here is "Id" rather than "EntityId", and the times come from "DepartureDateTime"
 * and "DestinationDateTime". Copying data from one class to the other must therefore go field by
 * field, not by reusing the JSON.
 */
package aero.followme.data.remote.followme.model;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public class PlanDataResponseDTO {

    /**
     * Filled from "Id"; if the key is missing, this primitive stays 0.
     */
    @SerializedName("Id")
    private long id;
    @SerializedName("UserHomeBaseAirportCode")
    private String userHomeBaseAirportCode;
    @SerializedName("AirlineCode")
    private String airlineCode;
    @SerializedName("FlightNo")
    private String flightNo;
    @SerializedName("Departure")
    private String departure;
    @SerializedName("Destination")
    private String destination;
    /**
     * The Java names match the request class, but the keys add "DateTime", so JSON that uses
     * "DepartureTime" leaves these fields null.
     */
    @SerializedName("DepartureDateTime")
    private DateTime departureTime;
    @SerializedName("DestinationDateTime")
    private DateTime destinationTime;
    @SerializedName("AircraftCode")
    private String aircraftCode;
    @SerializedName("AirlineEventCode")
    private String airlineEventCode;
    @SerializedName("GeneralEventCode")
    private String generalEventCode;
    @SerializedName("GeneralAircraftCode")
    private String generalAircraftCode;
    /**
     * Kept as raw ints; a missing key gives 0, which DutyPlanItemType.getEnum maps to FlightEvent.
     */
    @SerializedName("ItemType")
    private int itemType;
    @SerializedName("FlightEventType")
    private int flightEventType;
    /**
     * A boxed Boolean, left null when the response has no "IsPrivate" key.
     */
    @SerializedName("IsPrivate")
    private Boolean isPrivate;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserHomeBaseAirportCode() {
        return userHomeBaseAirportCode;
    }

    public void setUserHomeBaseAirportCode(String userHomeBaseAirportCode) {
        this.userHomeBaseAirportCode = userHomeBaseAirportCode;
    }

    public String getAirlineCode() {
        return airlineCode;
    }

    public void setAirlineCode(String airlineCode) {
        this.airlineCode = airlineCode;
    }

    public String getFlightNo() {
        return flightNo;
    }

    public void setFlightNo(String flightNo) {
        this.flightNo = flightNo;
    }

    public String getDeparture() {
        return departure;
    }

    public void setDeparture(String departure) {
        this.departure = departure;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public DateTime getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(DateTime departureTime) {
        this.departureTime = departureTime;
    }

    public DateTime getDestinationTime() {
        return destinationTime;
    }

    public void setDestinationTime(DateTime destinationTime) {
        this.destinationTime = destinationTime;
    }

    public String getAircraftCode() {
        return aircraftCode;
    }

    public void setAircraftCode(String aircraftCode) {
        this.aircraftCode = aircraftCode;
    }

    public String getAirlineEventCode() {
        return airlineEventCode;
    }

    public void setAirlineEventCode(String airlineEventCode) {
        this.airlineEventCode = airlineEventCode;
    }

    public String getGeneralEventCode() {
        return generalEventCode;
    }

    public void setGeneralEventCode(String generalEventCode) {
        this.generalEventCode = generalEventCode;
    }

    public String getGeneralAircraftCode() {
        return generalAircraftCode;
    }

    public void setGeneralAircraftCode(String generalAircraftCode) {
        this.generalAircraftCode = generalAircraftCode;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getFlightEventType() {
        return flightEventType;
    }

    public void setFlightEventType(int flightEventType) {
        this.flightEventType = flightEventType;
    }

    /**
     * Hands back the boxed value, so null must be checked before it is used as a boolean.
     */
    public Boolean isPrivate() {
        return isPrivate;
    }

    /**
     * Stores the given value, including null, with no check.
     */
    public void setPrivate(Boolean aPrivate) {
        isPrivate = aPrivate;
    }
}
