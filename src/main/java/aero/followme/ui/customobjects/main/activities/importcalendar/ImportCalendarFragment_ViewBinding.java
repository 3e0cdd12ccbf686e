/*
 * Binds each of ImportCalendarFragment's 17 annotated view fields to the view with its ID under a
 * root view, and clears those same fields again. The constructor looks up every field once and
 * fails if any is missing. unbind nulls the same set and leaves the binder usable only once.
 */
package aero.followme.ui.customobjects.main.activities.importcalendar;

import aero.followme.R;
import aero.followme.ui.customobjects.main.expandableview.ExpandableRelativeLayout;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ImportCalendarFragment_ViewBinding implements Unbinder {
  private ImportCalendarFragment target;

  /**
   * findRequiredViewAsType throws if the ID is absent from source or the view has a different
   * type. The description string names the field in that error, so a layout missing any of these
   * IDs fails here.
   */
  public ImportCalendarFragment_ViewBinding(ImportCalendarFragment target, View source) {
    this.target = target;

    target.calendarContent = Utils.findRequiredViewAsType(source, R.id.calendar_content, "field 'calendarContent'", LinearLayout.class);
    target.manualButton = Utils.findRequiredViewAsType(source, R.id.manual_button, "field 'manualButton'", RelativeLayout.class);
    target.calendarButton = Utils.findRequiredViewAsType(source, R.id.calendar_button, "field 'calendarButton'", RelativeLayout.class);
    target.calendarTypeButton = Utils.findRequiredViewAsType(source, R.id.calendar_type_button, "field 'calendarTypeButton'", RelativeLayout.class);
    target.autoImportButton = Utils.findRequiredViewAsType(source, R.id.auto_import_button, "field 'autoImportButton'", RelativeLayout.class);
    target.manualTxt = Utils.findRequiredViewAsType(source, R.id.manual_txt, "field 'manualTxt'", TextView.class);
    target.manualExpandable = Utils.findRequiredViewAsType(source, R.id.manual_expandable, "field 'manualExpandable'", ExpandableRelativeLayout.class);
    target.calendarExpandable = Utils.findRequiredViewAsType(source, R.id.calendars_expandable, "field 'calendarExpandable'", ExpandableRelativeLayout.class);
    target.calendarTypeExpandable = Utils.findRequiredViewAsType(source, R.id.calendar_type_expandable, "field 'calendarTypeExpandable'", ExpandableRelativeLayout.class);
    target.autoImportExpandable = Utils.findRequiredViewAsType(source, R.id.auto_import_expandable, "field 'autoImportExpandable'", ExpandableRelativeLayout.class);
    target.autoImportSwitch = Utils.findRequiredViewAsType(source, R.id.auto_import_switch, "field 'autoImportSwitch'", SwitchCompat.class);
    target.autoImportContent = Utils.findRequiredViewAsType(source, R.id.auto_import_content, "field 'autoImportContent'", RelativeLayout.class);
    target.airportLocalTimeContainer = Utils.findRequiredViewAsType(source, R.id.airport_local_time_container, "field 'airportLocalTimeContainer'", LinearLayout.class);
    target.airportLocalTimeSwitch = Utils.findRequiredViewAsType(source, R.id.airport_local_time_switch, "field 'airportLocalTimeSwitch'", SwitchCompat.class);
    target.localTimeText = Utils.findRequiredViewAsType(source, R.id.local_time_text, "field 'localTimeText'", TextView.class);
    target.airportLocalTimeContent = Utils.findRequiredViewAsType(source, R.id.airport_local_time_content, "field 'airportLocalTimeContent'", RelativeLayout.class);
    target.autoImportContainer = Utils.findRequiredViewAsType(source, R.id.auto_import_container, "field 'autoImportContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ImportCalendarFragment target = this.target;
    // The target is read and then cleared, so a second call to unbind throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the fragment's references to the old view tree.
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
