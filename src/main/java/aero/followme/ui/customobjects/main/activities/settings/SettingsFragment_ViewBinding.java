/*
 * Fills each @BindView field of a SettingsFragment from a view tree and clears them all on unbind.
 * Each lookup throws if the id is missing or the view has another type, naming the field in the
 * message. An instance can be unbound only once, after which the fragment's view fields are null
 * until it is bound again.
 */
package aero.followme.ui.customobjects.main.activities.settings;

import aero.followme.R;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SettingsFragment_ViewBinding implements Unbinder {
    /**
     * A null target marks the bindings as already cleared.
     */
    private SettingsFragment target;

    /**
     * Must run after the layout is inflated, since every listed id has to be present in source.
     */
    public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
        this.target = target;

        // The quoted field name only appears in the exception message when the view is missing or
        // of the wrong type.
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.exitButton = Utils.findRequiredViewAsType(source, R.id.leftButton, "field 'exitButton'", ImageButton.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollViewSettings, "field 'scrollView'", ScrollView.class);
        target.statisticsContainer = Utils.findRequiredViewAsType(source, R.id.statistics_container, "field 'statisticsContainer'", LinearLayout.class);
        target.statisticsSettings = Utils.findRequiredViewAsType(source, R.id.statistics_settings, "field 'statisticsSettings'", RelativeLayout.class);
        target.usingWifiView = Utils.findRequiredViewAsType(source, R.id.wifi_settings, "field 'usingWifiView'", RelativeLayout.class);
        target.using3g4gView = Utils.findRequiredViewAsType(source, R.id.settings_3g4g, "field 'using3g4gView'", RelativeLayout.class);
        target.timeZoneOfDevice = Utils.findRequiredViewAsType(source, R.id.timezone_of_device, "field 'timeZoneOfDevice'", RelativeLayout.class);
        target.timeZoneOfAirport = Utils.findRequiredViewAsType(source, R.id.timezone_of_airport, "field 'timeZoneOfAirport'", RelativeLayout.class);
        target.timeZoneUTC = Utils.findRequiredViewAsType(source, R.id.timezone_utc, "field 'timeZoneUTC'", RelativeLayout.class);
        target.timeSettingOfGraphContainer = Utils.findRequiredViewAsType(source, R.id.time_setting_of_graph_container, "field 'timeSettingOfGraphContainer'", LinearLayout.class);
        target.graphTimeZoneOfDevice = Utils.findRequiredViewAsType(source, R.id.timezone_settings_graph, "field 'graphTimeZoneOfDevice'", RelativeLayout.class);
        target.graphTimeZoneUTC = Utils.findRequiredViewAsType(source, R.id.utc_settings_graph, "field 'graphTimeZoneUTC'", RelativeLayout.class);
        target.displayRosterCodes = Utils.findRequiredViewAsType(source, R.id.settings_roster, "field 'displayRosterCodes'", RelativeLayout.class);
        target.displayIATACodes = Utils.findRequiredViewAsType(source, R.id.settings_iata, "field 'displayIATACodes'", RelativeLayout.class);
        target.displayAircraftTypes = Utils.findRequiredViewAsType(source, R.id.settings_aircraft, "field 'displayAircraftTypes'", RelativeLayout.class);
        target.infoData = Utils.findRequiredViewAsType(source, R.id.data_info, "field 'infoData'", ImageView.class);
        target.loadAllData = Utils.findRequiredViewAsType(source, R.id.load_all_data, "field 'loadAllData'", Button.class);
        target.deleteMyData = Utils.findRequiredViewAsType(source, R.id.delete_all_data, "field 'deleteMyData'", Button.class);
    }


    @Override
    public void unbind() {
        SettingsFragment target = this.target;
        // A second unbind lands here, so SettingsFragment must call unbind once per binding.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target reference is dropped before the fields are cleared, so this binder no longer
        // holds the fragment.
        this.target = null;

        // After this, the fragment's view fields are null, so any callback arriving after onDestroyView that
        // touches them fails.
        target.toolbarTitle = null;
        target.exitButton = null;
        target.scrollView = null;
        target.statisticsContainer = null;
        target.statisticsSettings = null;
        target.usingWifiView = null;
        target.using3g4gView = null;
        target.timeZoneOfDevice = null;
        target.timeZoneOfAirport = null;
        target.timeZoneUTC = null;
        target.timeSettingOfGraphContainer = null;
        target.graphTimeZoneOfDevice = null;
        target.graphTimeZoneUTC = null;
        target.displayRosterCodes = null;
        target. displayIATACodes = null;
        target.displayAircraftTypes = null;
        target.infoData = null;
        target.loadAllData = null;
        target.deleteMyData = null;
    }
}
