/*
 * Copies an airline event record from the remote service into a new local model object; the DTO's
 * public fields are capitalised and are read directly.
 */
package aero.followme.controller;

import aero.followme.data.local.model.AirlineEvent;
import aero.followme.data.remote.followme.model.AirlineEventDTO;

public class AirlineEventMapper implements Converter<AirlineEventDTO, AirlineEvent> {

    public AirlineEventMapper() {
    }

    @Override
    public AirlineEvent convert(AirlineEventDTO dto) {
        // Null in, null out.
        if (dto == null) return null;
        AirlineEvent retval = new AirlineEvent();
        retval.setId(dto.Id);
        retval.setAirlineCode(dto.AirlineCode);
        retval.setAirlineEventCode(dto.AirlineEventCode);
        retval.setGeneralEventCode(dto.GeneralEventCode);
        return retval;
    }

}
