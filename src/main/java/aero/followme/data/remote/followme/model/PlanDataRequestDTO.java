/*
 * Gson data holder for one plan item sent to the server. It covers a flight or event with its
 * airline, route, times, aircraft and event codes, item type and privacy flag. Every private field
 * is bound to its JSON key through @SerializedName, and the accessors pass values through
 * unchanged. The fields mirror PlanDataResponseDTO, but the keys differ in places. The request
 * uses "EntityId", "DepartureTime" and "DestinationTime", while the response uses "Id",
 * "DepartureDateTime" and "DestinationDateTime", so the two classes cannot be swapped for each
 * other.
 */
package aero.followme.data.remote.followme.model;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public class PlanDataRequestDTO {

    /**
     * A primitive long, so an unset entity id is sent as 0.
     */
    @SerializedName("EntityId")
    private long entityId;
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
     * Bound to "DepartureTime" and "DestinationTime"; the response class reads the same data from
     * "DepartureDateTime" and "DestinationDateTime".
     */
    @SerializedName("DepartureTime")
    private DateTime departureTime;
    @SerializedName("DestinationTime")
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
     * Plain ints rather than enums, so any number is sent unchecked and an unset value goes out as
     * 0. DutyPlanItemType.getEnum maps 0 or 1 back to a constant and returns null for other
     * numbers.
     */
    @SerializedName("ItemType")
    private int itemType;
    @SerializedName("FlightEventType")
    private int flightEventType;
    /**
     * A boxed Boolean, so it can be left null. Under Gson's default settings a null field is left
     * out of the JSON.
     */
    @SerializedName("IsPrivate")
    private Boolean isPrivate;


    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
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
     * Returns the boxed value as it is, so a caller that unboxes it while it is still null gets a
     * NullPointerException.
     */
    public Boolean isPrivate() {
        return isPrivate;
    }

    /**
     * Accepts null, which returns the field to its unset state.
     */
    public void setPrivate(Boolean aPrivate) {
        isPrivate = aPrivate;
    }
}
