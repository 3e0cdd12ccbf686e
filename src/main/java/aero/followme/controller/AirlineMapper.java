/*
 * Builds a local Airline from the remote airline record, copying its identity, status, import
 * methods, logo fields and flags one by one.
 */
package aero.followme.controller;

import aero.followme.data.local.model.Airline;
import aero.followme.data.remote.followme.model.AirlineDTO;

public class AirlineMapper implements Converter<AirlineDTO, Airline> {

    @Override
    public Airline convert(AirlineDTO dto) {
        // The dto must be non-null, because it is dereferenced without a check.
        Airline retval = new Airline();
        retval.setId(dto.getId());
        retval.setName(dto.getName());
        retval.setCode(dto.getCode());
        retval.setCountry(dto.getCountry());
        retval.setActive(dto.getActive());
        // The promo date is stored as a millisecond count from getMillis(); when it is absent the
        // setter is skipped and the Airline keeps its default value.
        if (dto.getPromoExpirationDate() != null)
            retval.setPromoExpirationDate(dto.getPromoExpirationDate().getMillis());
        retval.setUnlimitedPromo(dto.isUnlimitedPromo());
        retval.setCalendarImportMethod(dto.getCalendarImportMethod());
        retval.setDirectImportMethod(dto.getDirectImportMethod());
        retval.setPDFImportMethod(dto.getPdfImportMethod());
        retval.setLogo1x(dto.getLogo1x());
        retval.setLogo2x(dto.getLogo2x());
        retval.setLogo3x(dto.getLogo3x());
        retval.setLiveFlightStatusSupported(dto.isLiveFlightStatus());

        return retval;
    }
}
