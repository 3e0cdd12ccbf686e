/*
 * Represents a crew function as a Realm record keyed by an integer Id, carrying a code, a stripe
 * count, a sort value and names in four languages. Identity comes from Id alone: equals and
 * hashCode ignore every other field. getName picks a localized name with English as the fallback,
 * and stripesBitmapId turns the stripe count into a drawable resource id.
 */
package aero.followme.data.local.model;

import static aero.followme.utilities.AppUtils.isNotBlank;
import static aero.followme.utilities.Language.fromDeviceLocale;

import aero.followme.R;

import io.realm.RealmObject;
import io.realm.aero_followme_data_local_model_CrewFunctionRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;
import io.realm.annotations.PrimaryKey;

import java.util.Arrays;

public class CrewFunction extends RealmObject implements aero_followme_data_local_model_CrewFunctionRealmProxyInterface {

  /**
   * Unique per stored record. Two objects with the same Id compare equal even if their other
   * fields differ.
   */
  @PrimaryKey
  private int Id;

  private String Code;
  private int Stripes;
  private String Name_DE;
  private String Name_EN;
  private String Name_ES;
  private String Name_FR;
  private int Sort;

  /**
   * A Realm proxy instance is bound to its Realm context here. A plain instance, such as one built
   * by the parcel reader, skips the binding.
   */
  public CrewFunction() {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof CrewFunction)) return false;
    CrewFunction that = (CrewFunction) o;
    // Reads the Id through realmGet$, so a managed proxy compares its stored value rather than the
    // plain field.
    return realmGet$Id() == that.realmGet$Id();
  }

  @Override
  public int hashCode() {
    // Arrays.hashCode over one element gives 31 plus the Id's hash, so Id 5 hashes to 36. This
    // stays consistent with equals because both use only the Id.
    return Arrays.hashCode(new Object[] { realmGet$Id() });
  }

  public int getId() {
    return realmGet$Id();
  }

  public String getCode() {
    return realmGet$Code();
  }

  public int getStripes() {
    return realmGet$Stripes();
  }

  /**
   * German and French use their own name when isNotBlank accepts it, and otherwise English.
   * Spanish has no case, so it falls to the default and gets English even though Name_ES is
   * stored. The English value is returned as is, even if blank.
   */
  public String getName() {
    String name;
    switch (fromDeviceLocale()) {
      case GERMAN:
        if (isNotBlank(getName_DE())) {
          name = getName_DE();
        } else {
          name = getName_EN();
        }
        break;

      case FRENCH:
        if (isNotBlank(getName_FR())) {
          name = getName_FR();
        } else {
          name = getName_EN();
        }
        break;

      default:
        name = getName_EN();
        break;
    }
    return name;
  }

  public String getName_DE() {
    return realmGet$Name_DE();
  }

  public String getName_EN() {
    return realmGet$Name_EN();
  }

  public String getName_ES() {
    return realmGet$Name_ES();
  }

  public String getName_FR() {
    return realmGet$Name_FR();
  }

  public int getSort() {
    return realmGet$Sort();
  }

  public void setId(int id) {
    realmSet$Id(id);
  }

  public void setCode(String code) {
    realmSet$Code(code);
  }

  public void setStripes(int stripes) {
    realmSet$Stripes(stripes);
  }

  public void setName_DE(String name_DE) {
    realmSet$Name_DE(name_DE);
  }

  public void setName_EN(String name_EN) {
    realmSet$Name_EN(name_EN);
  }

  public void setName_ES(String name_ES) {
    realmSet$Name_ES(name_ES);
  }

  public void setName_FR(String name_FR) {
    realmSet$Name_FR(name_FR);
  }

  public void setSort(int sort) {
    realmSet$Sort(sort);
  }

  /**
   * Stripe counts 1 to 4 map to matching drawables, and 5 and 6 share strip5. Any other count,
   * including 0 or a negative value, returns 0, which is not a valid resource id.
   */
  public int stripesBitmapId() {
    switch (realmGet$Stripes()) {
      case 1:
        return R.drawable.strip1;

      case 2:
        return R.drawable.strip2;

      case 3:
        return R.drawable.strip3;

      case 4:
        return R.drawable.strip4;

      case 5:
      case 6:
        return R.drawable.strip5;

      default:
        return 0;
    }
  }

  /**
   * The realmGet$/realmSet$ pairs implement the Realm proxy interface with direct field access. A
   * managed proxy overrides them to read and write stored data.
   */
  @Override
  public String realmGet$Code() {
    return Code;
  }

  @Override
  public int realmGet$Id() {
    return Id;
  }

  @Override
  public String realmGet$Name_DE() {
    return Name_DE;
  }

  @Override
  public String realmGet$Name_EN() {
    return Name_EN;
  }

  @Override
  public String realmGet$Name_ES() {
    return Name_ES;
  }

  @Override
  public String realmGet$Name_FR() {
    return Name_FR;
  }

  @Override
  public int realmGet$Sort() {
    return Sort;
  }

  @Override
  public int realmGet$Stripes() {
    return Stripes;
  }

  @Override
  public void realmSet$Code(String code) {
    Code = code;
  }

  @Override
  public void realmSet$Id(int id) {
    Id = id;
  }

  @Override
  public void realmSet$Name_DE(String name_DE) {
    Name_DE = name_DE;
  }

  @Override
  public void realmSet$Name_EN(String name_EN) {
    Name_EN = name_EN;
  }

  @Override
  public void realmSet$Name_ES(String name_ES) {
    Name_ES = name_ES;
  }

  @Override
  public void realmSet$Name_FR(String name_FR) {
    Name_FR = name_FR;
  }

  @Override
  public void realmSet$Sort(int sort) {
    Sort = sort;
  }

  @Override
  public void realmSet$Stripes(int stripes) {
    Stripes = stripes;
  }
}
