/*
 * Builds a roster list row from a User, using the full name as the sort key plus the airline code
 * and logo, the crew-function stripe count, the id and the selection state.
 */
package aero.followme.controller;

import aero.followme.data.local.model.User;
import aero.followme.ui.customobjects.main.roster_list.RosterItem;

import android.content.Context;

public class RosterListItemMapper implements Converter<User, RosterItem> {

  private Context context;

  public RosterListItemMapper(Context context) {
    this.context = context;
  }

  @Override
  public RosterItem convert(User from) {
    RosterItem item = new RosterItem();

    item.setSortName(from.getFirstName() + " " + from.getLastName());

    // The label and logo stay unset unless the airline exists and isValid is true; the Context is
    // used only to load the logo.
    if (from.getAirline() != null && from.getAirline().isValid()) {
      item.setLabel(from.getAirlineCode());
      item.setImage(from.getAirline().getAirlineLogo(context));
    }

    // A user without a crew function shows a count of 0.
    item.setCount(from.getCrewFunction() == null ? 0 : from.getCrewFunction().getStripes());
    item.setUserId(from.getId());
    item.setSelected(from.isSelected());

    return item;
  }
}
