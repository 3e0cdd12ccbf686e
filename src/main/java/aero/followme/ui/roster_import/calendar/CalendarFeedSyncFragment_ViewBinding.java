/*
 * Connects the fragment's view fields to views in an inflated layout and disconnects them again;
 * it is the binding object that ButterKnife.bind returns. The constructor fills each field by id
 * and type, and unbind nulls the same fields. The stored fragment reference records whether the
 * binding is still live.
 */
package aero.followme.ui.roster_import.calendar;

import aero.followme.R;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CalendarFeedSyncFragment_ViewBinding implements Unbinder {

    private CalendarFeedSyncFragment fragment;

    public CalendarFeedSyncFragment_ViewBinding(CalendarFeedSyncFragment target, View source) {
        this.fragment = target;
        // findRequiredViewAsType throws an exception that names the field when the id is missing
        // from the layout or the view has a different type.
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.backButton = Utils.findRequiredViewAsType(source, R.id.leftButton, "field 'backButton'", ImageButton.class);
        target.helpButton = Utils.findRequiredViewAsType(source, R.id.calendar_feed_sync_help_button, "field 'helpButton'", TextView.class);
        target.inputSetting = Utils.findRequiredViewAsType(source, R.id.input_setting, "field 'inputSetting'", ConstraintLayout.class);
        target.settingIcon = Utils.findRequiredViewAsType(source, R.id.setting_icon, "field 'settingIcon'", ImageView.class);
        target.settingTitle = Utils.findRequiredViewAsType(source, R.id.setting_title, "field 'settingTitle'", TextView.class);
        target.settingValue = Utils.findRequiredViewAsType(source, R.id.setting_value, "field 'settingValue'", TextView.class);
        target.activationSwitch = Utils.findRequiredViewAsType(source, R.id.activation_switch, "field 'activationSwitch'", SwitchCompat.class);
    }

    @Override
    public void unbind() {
        // The fragment reference is nulled before the fields. A second unbind call therefore finds
        // null and throws, rather than clearing the fields again.
        CalendarFeedSyncFragment binding = this.fragment;
        if (binding == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.fragment = null;
            binding.toolbarTitle = null;
            binding.backButton = null;
            binding.helpButton = null;
            binding.inputSetting = null;
            binding.settingIcon = null;
            binding.settingTitle = null;
            binding.settingValue = null;
            binding.activationSwitch = null;
        }
    }
}
