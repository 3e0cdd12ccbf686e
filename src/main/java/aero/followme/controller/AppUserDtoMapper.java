/*
 * Turns a local User into an AppUserDTO by wrapping it in a new AppUser and letting AppUserMapper
 * do the actual field mapping.
 */
package aero.followme.controller;

import aero.followme.data.local.model.AppUser;
import aero.followme.data.local.model.User;
import aero.followme.data.remote.followme.model.AppUserDTO;

public class AppUserDtoMapper implements Converter<User, AppUserDTO> {
  @Override
  public AppUserDTO convert(User from) {
    AppUser appUser = new AppUser();
    appUser.setUser(from);
    return new AppUserMapper().convert(appUser);
  }
}
