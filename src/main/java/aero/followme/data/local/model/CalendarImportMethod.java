/*
 * Holds one calendar import option as a Realm record: an id, a name, several flags, and title and
 * description texts in German and English for two platforms. Public getters read through the
 * realmGet$ accessors rather than the fields. getTitle and getDescription choose text by the
 * device language from fromDeviceLocale and fall back to English when the German text is blank.
 * Only id and name have public setters; the other values are set through the realmSet$ methods.
 */
package aero.followme.data.local.model;

import static aero.followme.utilities.AppUtils.isNotBlank;
import static aero.followme.utilities.Language.fromDeviceLocale;

import io.realm.RealmObject;
import io.realm.aero_followme_data_local_model_CalendarImportMethodRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class CalendarImportMethod extends RealmObject implements aero_followme_data_local_model_CalendarImportMethodRealmProxyInterface {

  private long Id;

  private boolean AutoAssignGndToNewCodes;
  private String DescriptionDEAndroid;
  private String DescriptionDEiOS;
  private String DescriptionENAndroid;
  private String DescriptionENiOS;
  private String Name;
  private boolean StoreNewCodes;
  private String TitleDEAndroid;
  private String TitleDEiOS;
  private String TitleENAndroid;
  private String TitleENiOS;
  private boolean LocalTimeIsDefaultTimezone;
  private boolean ShowLocalUTCPrompt;

  /**
   * A Realm proxy instance is bound to its Realm context on construction. A plain instance, such
   * as the one created when unparcelling, skips this step.
   */
  public CalendarImportMethod() {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
  }

  /**
   * Reads only the Android description fields. In German, the German text wins unless isNotBlank
   * rejects it, in which case the English text is used. Every other language gets English
   * directly, and that value is returned even when null or blank.
   */
  public String getDescription() {
    String description;
    switch (fromDeviceLocale()) {
      case GERMAN:
        if (isNotBlank(realmGet$DescriptionDEAndroid())) {
          description = realmGet$DescriptionDEAndroid();
        } else {
          description = realmGet$DescriptionENAndroid();
        }
        break;

      default:
        description = realmGet$DescriptionENAndroid();
        break;
    }
    return description;
  }

  /**
   * Like the other public getters, this goes through realmGet$, so a managed proxy that overrides
   * the accessor can serve the stored value, which the plain field would not hold.
   */
  public long getId() {
    return realmGet$Id();
  }

  public String getName() {
    return realmGet$Name();
  }

  /**
   * Applies the same choice as getDescription to the Android title fields: German text when not
   * blank, otherwise English.
   */
  public String getTitle() {
    String title;
    switch (fromDeviceLocale()) {
      case GERMAN:
        if (isNotBlank(realmGet$TitleDEAndroid())) {
          title = realmGet$TitleDEAndroid();
        } else {
          title = realmGet$TitleENAndroid();
        }
        break;

      default:
        title = realmGet$TitleENAndroid();
        break;
    }
    return title;
  }

  /**
   * Both boolean getters return false when the value was never set, since that is the field
   * default.
   */
  public boolean isLocalTimeIsDefaultTimezone() {
    return realmGet$LocalTimeIsDefaultTimezone();
  }

  public boolean isShowLocalUTCPrompt() {
    return realmGet$ShowLocalUTCPrompt();
  }

  /**
   * setId and setName are the setters the parcel reader uses to rebuild an instance.
   */
  public void setId(long id) {
    realmSet$Id(id);
  }

  public void setName(String name) {
    realmSet$Name(name);
  }

  /**
   * Each realmGet$/realmSet$ pair implements the Realm proxy interface with direct field access. A
   * managed proxy overrides these methods, so values assigned to the fields by other means do not
   * reach stored data.
   */
  @Override
  public boolean realmGet$AutoAssignGndToNewCodes() {
    return AutoAssignGndToNewCodes;
  }

  @Override
  public String realmGet$DescriptionDEAndroid() {
    return DescriptionDEAndroid;
  }

  @Override
  public String realmGet$DescriptionDEiOS() {
    return DescriptionDEiOS;
  }

  @Override
  public String realmGet$DescriptionENAndroid() {
    return DescriptionENAndroid;
  }

  @Override
  public String realmGet$DescriptionENiOS() {
    return DescriptionENiOS;
  }

  @Override
  public long realmGet$Id() {
    return Id;
  }

  @Override
  public boolean realmGet$LocalTimeIsDefaultTimezone() {
    return LocalTimeIsDefaultTimezone;
  }

  @Override
  public String realmGet$Name() {
    return Name;
  }

  @Override
  public boolean realmGet$ShowLocalUTCPrompt() {
    return ShowLocalUTCPrompt;
  }

  @Override
  public boolean realmGet$StoreNewCodes() {
    return StoreNewCodes;
  }

  @Override
  public String realmGet$TitleDEAndroid() {
    return TitleDEAndroid;
  }

  @Override
  public String realmGet$TitleDEiOS() {
    return TitleDEiOS;
  }

  @Override
  public String realmGet$TitleENAndroid() {
    return TitleENAndroid;
  }

  @Override
  public String realmGet$TitleENiOS() {
    return TitleENiOS;
  }

  @Override
  public void realmSet$AutoAssignGndToNewCodes(boolean autoAssignGndToNewCodes) {
    AutoAssignGndToNewCodes = autoAssignGndToNewCodes;
  }

  @Override
  public void realmSet$DescriptionDEAndroid(String descriptionDEAndroid) {
    DescriptionDEAndroid = descriptionDEAndroid;
  }

  @Override
  public void realmSet$DescriptionDEiOS(String descriptionDEiOS) {
    DescriptionDEiOS = descriptionDEiOS;
  }

  @Override
  public void realmSet$DescriptionENAndroid(String descriptionENAndroid) {
    DescriptionENAndroid = descriptionENAndroid;
  }

  @Override
  public void realmSet$DescriptionENiOS(String descriptionENiOS) {
    DescriptionENiOS = descriptionENiOS;
  }

  @Override
  public void realmSet$Id(long id) {
    Id = id;
  }

  @Override
  public void realmSet$LocalTimeIsDefaultTimezone(boolean localTimeIsDefaultTimezone) {
    LocalTimeIsDefaultTimezone = localTimeIsDefaultTimezone;
  }

  @Override
  public void realmSet$Name(String name) {
    Name = name;
  }

  @Override
  public void realmSet$ShowLocalUTCPrompt(boolean showLocalUTCPrompt) {
    ShowLocalUTCPrompt = showLocalUTCPrompt;
  }

  @Override
  public void realmSet$StoreNewCodes(boolean storeNewCodes) {
    StoreNewCodes = storeNewCodes;
  }

  @Override
  public void realmSet$TitleDEAndroid(String titleDEAndroid) {
    TitleDEAndroid = titleDEAndroid;
  }

  @Override
  public void realmSet$TitleDEiOS(String titleDEiOS) {
    TitleDEiOS = titleDEiOS;
  }

  @Override
  public void realmSet$TitleENAndroid(String titleENAndroid) {
    TitleENAndroid = titleENAndroid;
  }

  @Override
  public void realmSet$TitleENiOS(String titleENiOS) {
    TitleENiOS = titleENiOS;
  }
}
