/*
 * Gson data holder for one airline record. It carries the airline's identity, its activation and
 * promotion flags, the import method set for direct, calendar and PDF import, and five logo images
 * kept as raw byte arrays. Every field is private and bound to a capitalised JSON key through
 * @SerializedName, so each Java name can change freely while the key must stay. Each getter
 * returns its field as stored, and each setter overwrites it without checks.
 */
package aero.followme.data.remote.followme.model;

import aero.followme.data.local.model.CalendarImportMethod;
import aero.followme.data.local.model.DirectImportMethod;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public class AirlineDTO {

    /**
     * A primitive long, so a record whose JSON lacks "Id" ends up with 0 rather than null.
     */
    @SerializedName("Id")
    private long id;
    /**
     * A boxed Boolean, so a missing key leaves null, which differs from false; unboxing that null
     * in a boolean context throws NullPointerException.
     */
    @SerializedName("IsActive")
    private Boolean isActive;
    @SerializedName("Code")
    private String code;
    @SerializedName("Name")
    private String name;
    @SerializedName("Country")
    private String country;
    /**
     * Primitive booleans, so a missing key reads as false.
     */
    @SerializedName("LiveFlightStatus")
    private boolean liveFlightStatus;
    @SerializedName("IsUnlimitedPromo")
    private boolean unlimitedPromo;
    @SerializedName("PromoExpirationDate")
    private DateTime promoExpirationDate;
    @SerializedName("DirectImportMethod")
    private DirectImportMethod directImportMethod;
    @SerializedName("CalendarImportMethod")
    private CalendarImportMethod calendarImportMethod;
    /**
     * Typed as CalendarImportMethod, the same type as the calendar field, though it is filled from
     * the separate "PDFImportMethod" key.
     */
    @SerializedName("PDFImportMethod")
    private CalendarImportMethod pdfImportMethod;

    /**
     * Each logo is a raw byte array with no size or format check here, and any of them may stay
     * null when its key is absent.
     */
    @SerializedName("Logo1xPad")
    private byte[] logo1xPad;
    @SerializedName("Logo1x")
    private byte[] logo1x;
    @SerializedName("Logo2xPad")
    private byte[] logo2xPad;
    @SerializedName("Logo2x")
    private byte[] logo2x;
    @SerializedName("Logo3x")
    private byte[] logo3x;

    public Boolean getActive() {
        return isActive;
    }

    public void setActive(Boolean active) {
        isActive = active;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public CalendarImportMethod getCalendarImportMethod() {
        return calendarImportMethod;
    }

    public void setCalendarImportMethod(CalendarImportMethod calendarImportMethod) {
        this.calendarImportMethod = calendarImportMethod;
    }

    public CalendarImportMethod getPdfImportMethod() {
        return pdfImportMethod;
    }

    public void setPdfImportMethod(CalendarImportMethod pdfImportMethod) {
        this.pdfImportMethod = pdfImportMethod;
    }

    public DirectImportMethod getDirectImportMethod() {
        return directImportMethod;
    }

    public void setDirectImportMethod(DirectImportMethod directImportMethod) {
        this.directImportMethod = directImportMethod;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isLiveFlightStatus() {
        return liveFlightStatus;
    }

    public void setLiveFlightStatus(boolean liveFlightStatus) {
        this.liveFlightStatus = liveFlightStatus;
    }

    public boolean isUnlimitedPromo() {
        return unlimitedPromo;
    }

    public void setUnlimitedPromo(boolean unlimitedPromo) {
        this.unlimitedPromo = unlimitedPromo;
    }

    public DateTime getPromoExpirationDate() {
        return promoExpirationDate;
    }

    public void setPromoExpirationDate(DateTime promoExpirationDate) {
        this.promoExpirationDate = promoExpirationDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the field's own array rather than a copy, so changes a caller makes to its contents
     * show up in this object; the logo setters below store the given array the same way.
     */
    public byte[] getLogo1xPad() {
        return logo1xPad;
    }

    public void setLogo1xPad(byte[] logo1xPad) {
        this.logo1xPad = logo1xPad;
    }

    public byte[] getLogo1x() {
        return logo1x;
    }

    public void setLogo1x(byte[] logo1x) {
        this.logo1x = logo1x;
    }

    public byte[] getLogo2xPad() {
        return logo2xPad;
    }

    public void setLogo2xPad(byte[] logo2xPad) {
        this.logo2xPad = logo2xPad;
    }

    public byte[] getLogo2x() {
        return logo2x;
    }

    public void setLogo2x(byte[] logo2x) {
        this.logo2x = logo2x;
    }

    public byte[] getLogo3x() {
        return logo3x;
    }

    public void setLogo3x(byte[] logo3x) {
        this.logo3x = logo3x;
    }
}
