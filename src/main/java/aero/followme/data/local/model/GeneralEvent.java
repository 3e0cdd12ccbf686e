/*
 * Stores an event type as a Realm record keyed by Id, with a code, a colour string, descriptions
 * in four languages and an optional flight-event flag, and is marked for Parceler bean
 * serialization. Callers turn the stored colour into an Android colour int through getColorNumber.
 * getDesc picks the description that matches the device language and falls back to English.
 */
package aero.followme.data.local.model;

import aero.followme.utilities.AppUtils;
import aero.followme.utilities.Language;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import org.parceler.Parcel;

@Parcel(value = Parcel.Serialization.BEAN, analyze = { GeneralEvent.class })
public class GeneralEvent extends RealmObject {

    private String Code;
    private String Color;
    private String Description_DE;
    private String Description_EN;
    private String Description_ES;
    private String Description_FR;
    private Boolean IsFlightEvent;

    @PrimaryKey
    private long Id;

    public GeneralEvent(){}

    // Builds a separate instance field by field from another event; the colour is read through
    // getStringColor, which returns the same Color field as getColor.
    public GeneralEvent(GeneralEvent gE){
        this.setId(gE.getId());
        this.setCode(gE.getCode());
        this.setColor(gE.getStringColor());
        this.setDescription_DE(gE.getDescription_DE());
        this.setDescription_EN(gE.getDescription_EN());
        this.setDescription_ES(gE.getDescription_ES());
        this.setDescription_FR(gE.getDescription_FR());
        this.setFlightEvent(gE.getFlightEvent());
    }

    private String getStringColor() {
        return Color;
    }

    // Identity is the Id alone; hashCode uses the decimal text of that same Id, so events that are
    // equal here always hash alike.
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof GeneralEvent)) return false;

        GeneralEvent item = (GeneralEvent) obj;
        return this.Id == item.Id;
    }

    public String getCode() {
        return Code;
    }

    public String getColor() {
        return Color;
    }

    // Color is stored as RRGGBBAA, parseColor expects #AARRGGBB
    public int getColorNumber(){
        // Color must hold at least eight characters, or substring throws, and a null Color fails
        // as well. For example, FF000080 gives alpha 80 and rgb FF0000, which is parsed as
        // #80FF0000.
        String alpha = Color.substring(6,8);
        String rgb   = Color.substring(0, 6);
        return android.graphics.Color.parseColor("#"+alpha+rgb);
    }

    // English is returned as stored, even when blank. German, Spanish and French return their own
    // text only when AppUtils.isNotBlank accepts it and otherwise return English. Any other
    // language also gets English.
    public String getDesc() {
        switch (Language.fromDeviceLocale()) {
            case ENGLISH:
                return Description_EN;
            case GERMAN:
                return AppUtils.isNotBlank(Description_DE) ? Description_DE : Description_EN;
            case SPANISH:
                return AppUtils.isNotBlank(Description_ES) ? Description_ES : Description_EN;
            case FRENCH:
                return AppUtils.isNotBlank(Description_FR) ? Description_FR : Description_EN;
            default:
                return Description_EN;
        }
    }

    public String getDescription_DE() {
        return Description_DE;
    }

    public String getDescription_EN() {
        return Description_EN;
    }

    public String getDescription_ES() {
        return Description_ES;
    }

    public String getDescription_FR() {
        return Description_FR;
    }

    public Boolean getFlightEvent() {
        return IsFlightEvent;
    }

    public Long getId() {
        return this.Id;
    }

    // Matches equals by hashing only the id's decimal text, so events whose ids match share a
    // hash.
    @Override
    public int hashCode() {
        return String.valueOf(this.getId()).hashCode();
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setColor(String color) {
        Color = color;
    }

    public void setDescription_DE(String description_DE) {
        Description_DE = description_DE;
    }

    public void setDescription_EN(String description_EN) {
        Description_EN = description_EN;
    }

    public void setDescription_ES(String description_ES) {
        Description_ES = description_ES;
    }

    public void setDescription_FR(String description_FR) {
        Description_FR = description_FR;
    }

    public void setFlightEvent(Boolean flightEvent) {
        IsFlightEvent = flightEvent;
    }

    public void setId(Long id) {
        Id = id;
    }

}
