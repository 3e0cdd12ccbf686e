/*
 * Builds a GeneralEvent from a GeneralEventDTO by copying id, code, color, the flight-event flag
 * and four localized descriptions.
 */
package aero.followme.controller;

import aero.followme.data.local.model.GeneralEvent;
import aero.followme.data.remote.followme.model.GeneralEventDTO;

public class GeneralEventMapper implements Converter<GeneralEventDTO, GeneralEvent> {

  @Override
  public GeneralEvent convert(GeneralEventDTO from) {
    GeneralEvent generalEvent = new GeneralEvent();

    generalEvent.setId(from.id);
    generalEvent.setCode(from.code);
    generalEvent.setColor(from.color);
    // Each language field goes to its suffixed setter: German to DE, English to EN, Spanish to ES,
    // French to FR.
    generalEvent.setDescription_DE(from.descriptionGerman);
    generalEvent.setDescription_EN(from.descriptionEnglish);
    generalEvent.setDescription_ES(from.descriptionSpanish);
    generalEvent.setDescription_FR(from.descriptionFrench);
    generalEvent.setFlightEvent(from.isFlightEvent);

    return generalEvent;
  }
}
