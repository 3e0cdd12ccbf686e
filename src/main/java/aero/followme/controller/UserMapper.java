/*
 * Maps a server UserDTO into a local User. It copies the scalar fields and resolves linked
 * records: the airline and home-base airport from Realm stores by code, the crew function,
 * aircraft list and in-app purchases through nested converters, and the roster revision by user
 * id. The Realm constructor builds all four stores from one Realm and passes them to the other
 * constructor, which also creates the three nested converters.
 */
package aero.followme.controller;

import aero.followme.core.db.repository.AirlineStore;
import aero.followme.core.db.repository.AirportStore;
import aero.followme.core.db.repository.AppProductStore;
import aero.followme.core.db.repository.RosterRevisionStore;
import aero.followme.data.local.model.AppPurchase;
import aero.followme.data.local.model.CrewFunction;
import aero.followme.data.local.model.GeneralAircraft;
import aero.followme.data.local.model.User;
import aero.followme.data.remote.followme.model.CrewFunctionDTO;
import aero.followme.data.remote.followme.model.GeneralAircraftDTO;
import aero.followme.data.remote.followme.model.UserDTO;
import aero.followme.data.remote.followme.model.UserInAppPurchaseDTO;

import io.realm.Realm;
import io.realm.RealmList;

public class UserMapper implements Converter<UserDTO, User> {

  private AirlineStore airlineDao;
  private AirportStore airportDao;
  private RosterRevisionStore rosterRevisionDao;
  /**
   * The nested converters are created in the constructor, and only the purchase converter gets a
   * store, the product store, which this class does not otherwise keep.
   */
  private Converter<CrewFunctionDTO, CrewFunction> crewFunctionMapper;
  private Converter<UserInAppPurchaseDTO, AppPurchase> appPurchaseMapper;
  private Converter<GeneralAircraftDTO, GeneralAircraft> generalAircraftMapper;

  public UserMapper(Realm realm) {
    this(new AirlineStore(realm), new AirportStore(realm), new AppProductStore(realm), new RosterRevisionStore(realm));
  }

  /**
   * Package-private so stores can be passed in directly, as UserDtoToAppUserMapper does.
   */
  UserMapper(AirlineStore airlineDao, AirportStore airportDao, AppProductStore appProductDao, RosterRevisionStore rosterRevisionDao) {
    this.airlineDao = airlineDao;
    this.airportDao = airportDao;
    this.rosterRevisionDao = rosterRevisionDao;

    crewFunctionMapper = new CrewFunctionMapper();
    appPurchaseMapper = new PurchaseDtoToAppPurchaseMapper(appProductDao);
    generalAircraftMapper = new GeneralAircraftMapper();
  }

  /**
   * Returns null for a null DTO.
   */
  @Override
  public User convert(UserDTO from) {
    if (from == null)
      return null;

    User toUser = new User();

    toUser.setId(from.getId());
    toUser.setEmail(from.getEmail());
    toUser.setFirstName(from.getFirstName());
    toUser.setLastName(from.getLastName());
    toUser.setPassword(from.getPassword());
    toUser.setCreateDateTime(from.getCreateDate());
    toUser.setUpdateDateTime(from.getUpdateDate());
    toUser.setCrew(from.getCrew());
    toUser.setAirlineCode(from.getAirlineCode());
    // Linked lookups run only when their code is present, so a null code leaves the related object
    // unset instead of querying with null.
    if (toUser.getAirlineCode() != null)
      toUser.setAirline(airlineDao.findByCode(from.getAirlineCode()));
    toUser.setCrewFunctionCode(from.getCrewFunctionCode());
    // The crew function object is converted from the DTO's nested crew function, but only when the
    // separate code field is non-null.
    if (toUser.getCrewFunctionCode() != null)
      toUser.setCrewFunction(crewFunctionMapper.convert(from.getCrewFunction()));

    // A null aircraft list leaves the user's list untouched. Otherwise a new RealmList gets one
    // converted GeneralAircraft per DTO, in order, and an empty DTO list gives an empty list.
    if (from.getUserAircrafts() != null) {
      RealmList<GeneralAircraft> userAircrafts = new RealmList<>();
      for (GeneralAircraftDTO dto : from.getUserAircrafts()) {
        userAircrafts.add(generalAircraftMapper.convert(dto));
      }
      toUser.setUserAircrafts(userAircrafts);
    }

    toUser.setServerRosterRevision(from.getVersion());
    toUser.setAirportHomeBaseCode(from.getAirportHomeBaseCode());
    if (toUser.getAirportHomeBaseCode() != null) {
      toUser.setAirport(airportDao.findByCode(from.getAirportHomeBaseCode()));
    }
    toUser.setCurrentInvitedFriendCount(from.getCurrentInvitedFriendCount());
    toUser.setMaxUserFriends(from.getMaxUserFriends());

    // Purchases follow the same rule: they are skipped when null, otherwise each
    // UserInAppPurchaseDTO is converted by the purchase converter backed by the product store.
    if (from.getUserInAppPurchases() != null) {
      RealmList<AppPurchase> appPurchases = new RealmList<>();
      for (UserInAppPurchaseDTO purchaseDTO : from.getUserInAppPurchases()) {
        appPurchases.add(appPurchaseMapper.convert(purchaseDTO));
      }
      toUser.setAppPurchases(appPurchases);
    }

    toUser.setMyInvitation(from.getMyInvitation());
    toUser.setInvitationStatus(from.getInvitationStatus());
    toUser.setInvitationId(from.getInvitationId());
    // The promo expiration arrives as a DateTime and is stored as epoch milliseconds; without one,
    // the field keeps its default.
    if (from.getPromoExpirationDate() != null) {
      toUser.setPromoExpirationDate(from.getPromoExpirationDate().getMillis());
    }
    toUser.setUnlimitedPromo(from.isUnlimitedPromo());
    toUser.setSubscribed(from.getSubscribed());
    // Always starts unselected; callers such as UserDtoToAppUserMapper set selection afterwards.
    toUser.setSelected(false);
    toUser.setSharingStatistics(from.isSharingStatistics());

    // Looks up the roster revision record by user id through findOrCreate; this is separate from
    // the server revision number copied from getVersion.
    toUser.setRosterRevision(rosterRevisionDao.findOrCreate(from.getId()));

    return toUser;
  }
}
