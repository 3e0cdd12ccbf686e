package aero.followme.data.remote.followme.model;

/**
 * There are no annotations, so Gson matches JSON keys to these field names exactly, case included.
 */
public class AirlineEventDTO {

    public long Id;

    public String AirlineCode;

    public String AirlineEventCode;

    public String GeneralEventCode;

}
