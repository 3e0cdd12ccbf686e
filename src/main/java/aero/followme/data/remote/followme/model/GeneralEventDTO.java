/*
 * Gson data holder for a general event type: its id, code, color, a description in four languages
 * and a flight-event flag, as public fields bound to capitalised JSON keys.
 */
package aero.followme.data.remote.followme.model;

import com.google.gson.annotations.SerializedName;

public class GeneralEventDTO {

    @SerializedName("Id")
    public long id;

    @SerializedName("Code")
    public String code;

    @SerializedName("Color")
    public String color;

    @SerializedName("Description_EN")
    public String descriptionEnglish;

    @SerializedName("Description_DE")
    public String descriptionGerman;

    @SerializedName("Description_FR")
    public String descriptionFrench;

    @SerializedName("Description_ES")
    public String descriptionSpanish;

    /**
     * A boxed Boolean, so null means the key was absent, which differs from false.
     */
    @SerializedName("IsFlightEvent")
    public Boolean isFlightEvent;

}
