/*
 * Converts a backend AirportDTO into a new local Airport by copying each field one to one.
 */
package aero.followme.controller;

import aero.followme.data.local.model.Airport;
import aero.followme.data.remote.followme.model.AirportDTO;

public class AirportMapper implements Converter<AirportDTO, Airport> {

    @Override
    public Airport convert(AirportDTO dto) {
        // No value is transformed or given a default; each getter's value goes straight to the
        // matching setter. A null dto throws NullPointerException at getId.
        Airport retval = new Airport();
        retval.setId(dto.getId());
        retval.setCode(dto.getCode());
        retval.setName(dto.getName());
        retval.setCity_EN(dto.getCity_EN());
        retval.setCity_DE(dto.getCity_DE());
        retval.setCity_ES(dto.getCity_ES());
        retval.setCity_FR(dto.getCity_FR());
        retval.setCountry(dto.getCountry());
        retval.setDST(dto.getDST());
        retval.setTimezone(dto.getTimezone());
        retval.setTimezoneName(dto.getTimezoneName());
        retval.setTimezoneWindowsName(dto.getTimezoneWindowsName());
        retval.setLatitude(dto.getLatitude());
        retval.setLongitude(dto.getLongitude());
        retval.setAltitude(dto.getAltitude());

        return retval;
    }
}
