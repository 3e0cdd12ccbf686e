package aero.followme.ui.customobjects.main.activities.importcalendar;

import aero.followme.R;
import aero.followme.ui.customobjects.main.expandableview.ExpandableRelativeLayout;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.c.c;

/**
 * Assigns the fragment's annotated view fields from the inflated layout and clears them again on
 * unbind. calendarTypeContent is in neither list.
 */
public class ImportCalendarFragment_ViewBinding implements Unbinder {
  private ImportCalendarFragment target;

  /**
   * Each field is looked up by the same id as its annotation; the quoted name identifies that
   * field.
   */
  public ImportCalendarFragment_ViewBinding(ImportCalendarFragment target, View source) {
    this.target = target;

    target.calendarContent = c.c(source, R.id.calendar_content, "field 'calendarContent'", LinearLayout.class);
    target.manualButton = c.c(source, R.id.manual_button, "field 'manualButton'", RelativeLayout.class);
    target.calendarButton = c.c(source, R.id.calendar_button, "field 'calendarButton'", RelativeLayout.class);
    target.calendarTypeButton = c.c(source, R.id.calendar_type_button, "field 'calendarTypeButton'", RelativeLayout.class);
    target.autoImportButton = c.c(source, R.id.auto_import_button, "field 'autoImportButton'", RelativeLayout.class);
    target.manualTxt = c.c(source, R.id.manual_txt, "field 'manualTxt'", TextView.class);
    target.manualExpandable = c.c(source, R.id.manual_expandable, "field 'manualExpandable'", ExpandableRelativeLayout.class);
    target.calendarExpandable = c.c(source, R.id.calendars_expandable, "field 'calendarExpandable'", ExpandableRelativeLayout.class);
    target.calendarTypeExpandable = c.c(source, R.id.calendar_type_expandable, "field 'calendarTypeExpandable'", ExpandableRelativeLayout.class);
    target.autoImportExpandable = c.c(source, R.id.auto_import_expandable, "field 'autoImportExpandable'", ExpandableRelativeLayout.class);
    target.autoImportSwitch = c.c(source, R.id.auto_import_switch, "field 'autoImportSwitch'", SwitchCompat.class);
    target.autoImportContent = c.c(source, R.id.auto_import_content, "field 'autoImportContent'", RelativeLayout.class);
    target.airportLocalTimeContainer = c.c(source, R.id.airport_local_time_container, "field 'airportLocalTimeContainer'", LinearLayout.class);
    target.airportLocalTimeSwitch = c.c(source, R.id.airport_local_time_switch, "field 'airportLocalTimeSwitch'", SwitchCompat.class);
    target.localTimeText = c.c(source, R.id.local_time_text, "field 'localTimeText'", TextView.class);
    target.airportLocalTimeContent = c.c(source, R.id.airport_local_time_content, "field 'airportLocalTimeContent'", RelativeLayout.class);
    target.autoImportContainer = c.c(source, R.id.auto_import_container, "field 'autoImportContainer'", LinearLayout.class);
  }

  /**
   * Can run only once: the target is cleared first, and a second call throws
   * IllegalStateException. Nulling the fields stops the fragment from holding views after they are
   * gone.
   */
  @Override
  public void a() {
    ImportCalendarFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.calendarContent = null;
    target.manualButton = null;
    target.calendarButton = null;
    target.calendarTypeButton = null;
    target.autoImportButton = null;
    target.manualTxt = null;
    target.manualExpandable = null;
    target.calendarExpandable = null;
    target.calendarTypeExpandable = null;
    target.autoImportExpandable = null;
    target.autoImportSwitch = null;
    target.autoImportContent = null;
    target.airportLocalTimeContainer = null;
    target.airportLocalTimeSwitch = null;
    target.localTimeText = null;
    target.airportLocalTimeContent = null;
    target.autoImportContainer = null;
  }
}
