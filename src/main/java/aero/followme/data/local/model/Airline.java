/*
 * Holds one airline as a Realm record keyed by Id: its code, name, country, active flag, three
 * import-method references, three logo byte arrays at different scales, and promotion state.
 * getAirlineLogo picks a logo by screen density with fallbacks. The promo helpers read the
 * nullable expiration as epoch milliseconds through Joda-Time. Equality and hashing depend on Id
 * alone, so two instances with different contents but the same Id count as equal in sets and maps.
 */
package aero.followme.data.local.model;

import android.content.Context;
import android.util.DisplayMetrics;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import org.joda.time.DateTime;

public class Airline extends RealmObject {
    public static final String AEROLOGIC_CODE = "3S";
    public static final String GERMAN_WINGS_CODE = "4U";

    @PrimaryKey
    private long Id;

    private String Code;
    private String Name;
    private String Country;
    private Boolean IsActive;
    private CalendarImportMethod PDFImportMethod;
    private CalendarImportMethod CalendarImportMethod;
    private DirectImportMethod DirectImportMethod;
    private byte[] Logo1x;
    private byte[] Logo2x;
    private byte[] Logo3x;
    /**
     * Epoch milliseconds, or null when no expiration is stored.
     */
    private Long promoExpirationDate;
    private boolean unlimitedPromo;
    private boolean liveFlightStatusSupported;

    public Airline() {
    }

    /**
     * Copies Id, code, name, country, the three logos, the promo fields and both flags; the three
     * import-method fields stay null in the copy.
     */
    public Airline(Airline airline) {
        this.Id = airline.getId();
        this.Code = airline.getCode();
        this.Name = airline.getName();
        this.Country = airline.getCountry();
        this.Logo1x = airline.getLogo1x();
        this.Logo2x = airline.getLogo2x();
        this.Logo3x = airline.getLogo3x();
        this.promoExpirationDate = airline.getPromoExpirationDate();
        this.unlimitedPromo = airline.isUnlimitedPromo();
        this.IsActive = airline.getActive();
        this.liveFlightStatusSupported = airline.isLiveFlightStatusSupported();
    }

    public Boolean getActive() {
        return IsActive;
    }

    public void setActive(Boolean active) {
        IsActive = active;
    }

    /**
     * Tries the logo sized for the screen first, then the others, and returns null only when all
     * three are null. Medium density goes 2x, 3x, 1x; low density goes 1x, 2x, 3x; any other
     * density, high ones included, goes 3x, 2x, 1x. For example, a high-density screen with only
     * Logo1x set gets Logo1x.
     */
    public byte[] getAirlineLogo(Context context) {
        int density = context.getResources().getDisplayMetrics().densityDpi;
        switch (density) {
            case DisplayMetrics.DENSITY_MEDIUM:
                if (getLogo2x() != null)
                    return getLogo2x();
                if (getLogo3x() != null)
                    return getLogo3x();
                if (getLogo1x() != null)
                    return getLogo1x();
                return null;

            case DisplayMetrics.DENSITY_LOW:
                if (getLogo1x() != null)
                    return getLogo1x();
                if (getLogo2x() != null)
                    return getLogo2x();
                if (getLogo3x() != null)
                    return getLogo3x();
                return null;

            default:
                if (getLogo3x() != null)
                    return getLogo3x();
                if (getLogo2x() != null)
                    return getLogo2x();
                if (getLogo1x() != null)
                    return getLogo1x();
                return null;
        }
    }


    public CalendarImportMethod getCalendarImportMethod() {
        return CalendarImportMethod;
    }

    public void setCalendarImportMethod(CalendarImportMethod calendarImportMethod) {
        this.CalendarImportMethod = calendarImportMethod;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        this.Code = code;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        this.Country = country;
    }

    public DirectImportMethod getDirectImportMethod() {
        return DirectImportMethod;
    }

    public void setDirectImportMethod(DirectImportMethod directImportMethod) {
        this.DirectImportMethod = directImportMethod;
    }

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        this.Id = id;
    }

    public byte[] getLogo1x() {
        return Logo1x;
    }

    public void setLogo1x(byte[] logo1x) {
        this.Logo1x = logo1x;
    }

    public byte[] getLogo2x() {
        return Logo2x;
    }

    public void setLogo2x(byte[] logo2x) {
        this.Logo2x = logo2x;
    }

    public byte[] getLogo3x() {
        return Logo3x;
    }

    public void setLogo3x(byte[] logo3x) {
        this.Logo3x = logo3x;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public CalendarImportMethod getPDFImportMethod() {
        return PDFImportMethod;
    }

    public void setPDFImportMethod(CalendarImportMethod PDFImportMethod) {
        this.PDFImportMethod = PDFImportMethod;
    }

    /**
     * Joda-Time reads a null argument as the current instant, so with no expiration stored this
     * returns now rather than null.
     */
    public DateTime getPromoDate() {
        return new DateTime(promoExpirationDate);
    }

    public Long getPromoExpirationDate() {
        return promoExpirationDate;
    }

    public void setPromoExpirationDate(Long promoExpirationDate) {
        this.promoExpirationDate = promoExpirationDate;
    }

    public boolean isUnlimitedPromo() {
        return unlimitedPromo;
    }

    public void setUnlimitedPromo(boolean unlimitedPromo) {
        this.unlimitedPromo = unlimitedPromo;
    }

    /**
     * True only for a stored expiration that is still in the future: an expiration one hour ahead
     * gives true, and it turns false once that time passes. unlimitedPromo is not consulted.
     */
    public boolean isTimeLimitedPromo() {
        return promoExpirationDate != null && new DateTime(promoExpirationDate).isAfterNow();
    }

    public boolean isLiveFlightStatusSupported() {
        return liveFlightStatusSupported;
    }

    public void setLiveFlightStatusSupported(boolean liveFlightStatusSupported) {
        this.liveFlightStatusSupported = liveFlightStatusSupported;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof Airline)) {
            return false;
        }

        Airline airline = (Airline) o;

        // Only Id is compared.
        return getId() == airline.getId();
    }

    @Override
    public int hashCode() {
        // Hashes the decimal text of Id, so equal Ids give equal hashes as equals requires; Id 42
        // hashes as the string "42".
        return String.valueOf(getId()).hashCode();
    }

    /**
     * True whenever a PDF import method is set, whatever its contents.
     */
    public boolean isAirlineHavePdfImport() {
        return getPDFImportMethod() != null;
    }
}
