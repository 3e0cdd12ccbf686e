/*
 * Holds the stored settings of one PDF import method as a Realm object: an id, a list of Airline
 * records, two titles, two descriptions, a name and four optional flags. Within this class every
 * field is read and written only through its realmGet$/realmSet$ pair, which implements the proxy
 * interface, and getName/setName forward to that pair instead of touching the field. A Realm proxy
 * subclass can override those accessors, so a managed instance can serve stored values while an
 * unmanaged one uses these plain fields.
 */
package aero.followme.data.local.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.aero_followme_data_local_model_PdfImportMethodRealmProxyInterface;

public class PdfImportMethod extends RealmObject implements aero_followme_data_local_model_PdfImportMethodRealmProxyInterface {
    private Long                            idPdf;
    /**
     * Declared with the Airline element type, while the accessor pair below uses the raw RealmList
     * type.
     */
    private RealmList<Airline>              airlineList;
    private String                          titleENAndroid;
    private String                          titleDEAndroid;
    private String                          descriptionENAndroid;
    private String                          descriptionDEAndroid;
    private String                          name;
    /**
     * The four flags are boxed Booleans, so each can be null as well as true or false; code that
     * unboxes them must handle null.
     */
    private Boolean                         autoAssignGndToNewCodes;
    private Boolean                         storeNewCodes;
    private Boolean                         localTimeIsDefaultTimezone;
    private Boolean                         showLocalUTCPrompt;


    /**
     * The realm$injectObjectContext() call runs only when this instance is also a
     * RealmObjectProxy. Otherwise construction leaves every field null.
     */
    public PdfImportMethod() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Reads through realmGet$name rather than the field, so an overriding proxy accessor supplies
     * the value when present.
     */
    public String getName() {
        return realmGet$name();
    }

    /**
     * Writes through realmSet$name for the same reason; assigning the field directly would skip
     * any overriding accessor.
     */
    public void setName(final String name) {
        realmSet$name(name);
    }

    /**
     * Returns the raw list type, so callers get no compile-time check that the elements are
     * Airline.
     */
    @Override
    public RealmList realmGet$airlineList() {
        return this.airlineList;
    }

    @Override
    public Boolean realmGet$autoAssignGndToNewCodes() {
        return this.autoAssignGndToNewCodes;
    }

    @Override
    public String realmGet$descriptionDEAndroid() {
        return this.descriptionDEAndroid;
    }

    @Override
    public String realmGet$descriptionENAndroid() {
        return this.descriptionENAndroid;
    }

    @Override
    public Long realmGet$idPdf() {
        return this.idPdf;
    }

    @Override
    public Boolean realmGet$localTimeIsDefaultTimezone() {
        return this.localTimeIsDefaultTimezone;
    }

    @Override
    public String realmGet$name() {
        return this.name;
    }

    @Override
    public Boolean realmGet$showLocalUTCPrompt() {
        return this.showLocalUTCPrompt;
    }

    @Override
    public Boolean realmGet$storeNewCodes() {
        return this.storeNewCodes;
    }

    @Override
    public String realmGet$titleDEAndroid() {
        return this.titleDEAndroid;
    }

    @Override
    public String realmGet$titleENAndroid() {
        return this.titleENAndroid;
    }

    /**
     * Accepts a raw RealmList, so a list of any element type compiles here and is stored in the
     * Airline-typed field.
     */
    @Override
    public void realmSet$airlineList(RealmList airlineList) {
        this.airlineList = airlineList;
    }

    @Override
    public void realmSet$autoAssignGndToNewCodes(Boolean autoAssignGndToNewCodes) {
        this.autoAssignGndToNewCodes = autoAssignGndToNewCodes;
    }

    @Override
    public void realmSet$descriptionDEAndroid(String descriptionDEAndroid) {
        this.descriptionDEAndroid = descriptionDEAndroid;
    }

    @Override
    public void realmSet$descriptionENAndroid(String descriptionENAndroid) {
        this.descriptionENAndroid = descriptionENAndroid;
    }

    /**
     * Takes a boxed Long, so a null id is stored as given.
     */
    @Override
    public void realmSet$idPdf(Long idPdf) {
        this.idPdf = idPdf;
    }

    @Override
    public void realmSet$localTimeIsDefaultTimezone(Boolean localTimeIsDefaultTimezone) {
        this.localTimeIsDefaultTimezone = localTimeIsDefaultTimezone;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$showLocalUTCPrompt(Boolean showLocalUTCPrompt) {
        this.showLocalUTCPrompt = showLocalUTCPrompt;
    }

    @Override
    public void realmSet$storeNewCodes(Boolean storeNewCodes) {
        this.storeNewCodes = storeNewCodes;
    }

    @Override
    public void realmSet$titleDEAndroid(String titleDEAndroid) {
        this.titleDEAndroid = titleDEAndroid;
    }

    @Override
    public void realmSet$titleENAndroid(String titleENAndroid) {
        this.titleENAndroid = titleENAndroid;
    }
}
