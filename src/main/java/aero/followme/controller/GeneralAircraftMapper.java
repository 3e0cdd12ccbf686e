/*
 * Copies id, code and name from a GeneralAircraftDTO into a new GeneralAircraft; UserMapper runs
 * it once for each entry in a user's aircraft list.
 */
package aero.followme.controller;

import aero.followme.data.local.model.GeneralAircraft;
import aero.followme.data.remote.followme.model.GeneralAircraftDTO;

public class GeneralAircraftMapper implements Converter<GeneralAircraftDTO, GeneralAircraft> {


    @Override
    public GeneralAircraft convert(GeneralAircraftDTO from) {
        GeneralAircraft generalAircraft = new GeneralAircraft();

        generalAircraft.setId(from.getId());
        generalAircraft.setCode(from.getCode());
        generalAircraft.setName(from.getName());

        return generalAircraft;
    }
}
