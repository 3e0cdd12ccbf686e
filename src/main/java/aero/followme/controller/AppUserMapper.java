/*
 * Turns the locally stored app user into the DTO sent to the server, combining profile fields from
 * its User with the calendar URL held on the AppUser itself.
 */
package aero.followme.controller;

import aero.followme.data.local.model.AppUser;
import aero.followme.data.local.model.GeneralAircraft;
import aero.followme.data.local.model.User;
import aero.followme.data.remote.followme.model.AppUserDTO;

import java.util.LinkedList;

public class AppUserMapper implements Converter<AppUser, AppUserDTO> {

    @Override
    public AppUserDTO convert(AppUser appUser) {
        // Both appUser and its User must be non-null, as neither is checked.
        User user = appUser.getUser();
        AppUserDTO dto = new AppUserDTO();
        dto.IsCrew = user.isCrew();
        dto.Email = user.getEmail();
        dto.Password = user.getPassword();
        dto.FirstName = user.getFirstName();
        dto.LastName = user.getLastName();
        dto.AirlineCode = user.getAirlineCode();
        dto.AirportHomeBaseCode = user.getAirportHomeBaseCode();
        dto.CrewFunctionCode = user.getCrewFunctionCode();
        // Aircraft are sent as codes only; a null list leaves CodeUserAircrafts unset, while an
        // empty list sends an empty one.
        if (user.getUserAircrafts() != null) {
            dto.CodeUserAircrafts = new LinkedList<>();
            for (GeneralAircraft generalAircraft : user.getUserAircrafts()) {
                dto.CodeUserAircrafts.add(generalAircraft.getCode());
            }
        }
        dto.CalendarUrl = appUser.getCalendarUrl();
        return dto;
    }
}
