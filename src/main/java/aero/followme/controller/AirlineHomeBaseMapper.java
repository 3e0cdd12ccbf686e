/*
 * Copies an airline home base record from the remote service into a new local model, keeping id,
 * airline code and airport code; a null input returns null.
 */
package aero.followme.controller;

import aero.followme.data.local.model.AirlineHomeBase;
import aero.followme.data.remote.followme.model.AirlineHomeBaseDTO;

public class AirlineHomeBaseMapper implements Converter<AirlineHomeBaseDTO, AirlineHomeBase> {
    @Override
    public AirlineHomeBase convert(AirlineHomeBaseDTO from) {
        if (from == null) return null;
        AirlineHomeBase retval = new AirlineHomeBase();
        retval.setId(from.id);
        retval.setAirlineCode(from.airlineCode);
        retval.setAirportCode(from.airportCode);
        return retval;
    }
}
