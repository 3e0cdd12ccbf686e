/*
 * Copies a crew function record from the remote service into a new local model, including its four
 * language names, sort value and stripes; a null input returns null.
 */
package aero.followme.controller;

import aero.followme.data.local.model.CrewFunction;
import aero.followme.data.remote.followme.model.CrewFunctionDTO;

public class CrewFunctionMapper implements Converter<CrewFunctionDTO, CrewFunction> {

    public CrewFunctionMapper() {
    }

    @Override
    public CrewFunction convert(CrewFunctionDTO dto) {
        if (dto == null) return null;
        CrewFunction retval = new CrewFunction();
        retval.setId(dto.getId());
        retval.setCode(dto.getCode());
        retval.setName_DE(dto.getNameDE());
        retval.setName_EN(dto.getNameEN());
        retval.setName_ES(dto.getNameES());
        retval.setName_FR(dto.getNameFR());
        retval.setSort(dto.getSort());
        retval.setStripes(dto.getStripes());
        return retval;
    }
}
