/*
 * Holds a date and a list of codes for it; the list starts empty and is filled through getCodes,
 * as there is no list setter.
 */
package aero.followme.ui.events;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class DateSelection {
    private DateTime date;
    private List<String> codes;

    DateSelection() {
        this.codes = new ArrayList<>();
    }

    public DateTime getDate() {
        return date;
    }

    public List<String> getCodes() {
        return codes;
    }

    public void setDate(DateTime date) {
        this.date = date;
    }
}
