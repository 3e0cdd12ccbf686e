/*
 * Copies an airline aircraft record received from the remote service into a new local model
 * object, field by field, keeping the id unchanged.
 */
package aero.followme.controller;

import aero.followme.data.local.model.AirlineAircraft;
import aero.followme.data.remote.followme.model.AirlineAircraftDTO;

public class AirlineAircraftMapper implements Converter<AirlineAircraftDTO, AirlineAircraft> {

    public AirlineAircraftMapper() {
    }

    @Override
    public AirlineAircraft convert(AirlineAircraftDTO dto) {
        // A null input yields null rather than an empty object.
        if (dto == null) return null;
        AirlineAircraft retval = new AirlineAircraft();
        retval.setId(dto.id);
        retval.setAirlineCode(dto.airlineCode);
        retval.setAirlineAircraftCode(dto.airlineAircraftCode);
        retval.setGeneralAircraftCode(dto.generalAircraftCode);
        return retval;
    }
}
