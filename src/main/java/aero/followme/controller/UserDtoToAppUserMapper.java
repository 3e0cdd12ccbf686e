/*
 * Builds an AppUser from a UserDTO. Account fields are copied directly, and the nested User comes
 * from UserMapper, which reads reference data through stores opened on the given Realm.
 */
package aero.followme.controller;

import aero.followme.core.db.repository.AirlineStore;
import aero.followme.core.db.repository.AirportStore;
import aero.followme.core.db.repository.AppProductStore;
import aero.followme.core.db.repository.RosterRevisionStore;
import aero.followme.data.local.model.AppUser;
import aero.followme.data.local.model.TimeZoneDisplaySetting;
import aero.followme.data.local.model.User;
import aero.followme.data.remote.followme.model.UserDTO;

import io.realm.Realm;

/**
 * Wraps a UserDTO in an AppUser and uses UserMapper for the nested user.
 */
public class UserDtoToAppUserMapper implements Converter<UserDTO, AppUser> {

  private final Converter<UserDTO, User> userMapper;

  public UserDtoToAppUserMapper(Realm realm) {
    // All four stores share the caller's Realm, so this mapper can be used only while that Realm
    // is open and only on its thread.
    userMapper = new UserMapper(new AirlineStore(realm), new AirportStore(realm), new AppProductStore(realm), new RosterRevisionStore(realm));
  }

  @Override
  public AppUser convert(UserDTO from) {
    AppUser appUser = new AppUser();
    // The email and id come from the same DTO that UserMapper converts, so the AppUser and its
    // User describe one account.
    appUser.setEmail(from.getEmail());

    appUser.setUserId(from.getId());
    // The lines below read isCrew from this converted user, so it must be set first.
    appUser.setUser(userMapper.convert(from));
    // Crew users start selected and are shown in UTC. All others start unselected and use the
    // device time zone.
    appUser.getUser().setSelected(appUser.getUser().isCrew());
    appUser.setTimeZoneDisplaySetting(appUser.getUser().isCrew() ? TimeZoneDisplaySetting.UTC : TimeZoneDisplaySetting.DEVICE);
    appUser.setAirlineCode(from.getAirlineCode());
    appUser.setCalendarUrl(from.getCalendarUrl());

    return appUser;
  }

}
