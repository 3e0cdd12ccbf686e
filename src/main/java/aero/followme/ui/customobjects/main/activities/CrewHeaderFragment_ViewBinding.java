/*
 * Links the views of a CrewHeaderFragment layout to the fragment's fields and clears those links
 * later. The constructor looks up twenty-four views by id in the given root view and assigns each
 * one, cast to its expected class, to a field of the target. unbind sets the same twenty-four
 * fields to null. The binder holds the fragment between the two calls, and unbind may run only
 * once.
 */
package aero.followme.ui.customobjects.main.activities;

import aero.followme.R;
import aero.followme.ui.customobjects.AutoResizeTextView;
import aero.followme.ui.customobjects.MainActivityTodayCustomButton;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.grantland.widget.AutofitTextView;

public class CrewHeaderFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; a null value marks the bindings as already cleared.
     */
    private CrewHeaderFragment target;

    /**
     * source must be the root view that holds every id below. Each lookup is required, so a
     * missing view, or one of another class, fails the whole binding with an exception that names
     * the field given in the quoted text.
     */
    public CrewHeaderFragment_ViewBinding(CrewHeaderFragment target, View source) {
        this.target = target;
        target.crewInformation = Utils.findRequiredViewAsType(source, R.id.crewInformation, "field 'crewInformation'", ConstraintLayout.class);
        target.featurePanel = Utils.findRequiredViewAsType(source, R.id.featurePanel, "field 'featurePanel'", LinearLayout.class);
        target.ongoingFlightStatus = Utils.findRequiredViewAsType(source, R.id.ongoing_flight_status, "field 'ongoingFlightStatus'", RelativeLayout.class);
        target.departureTimeText = Utils.findRequiredViewAsType(source, R.id.departureTimeText, "field 'departureTimeText'", TextView.class);
        target.planeBar = Utils.findRequiredViewAsType(source, R.id.planeBar, "field 'planeBar'", SeekBar.class);
        target.destinationTimeText = Utils.findRequiredViewAsType(source, R.id.destinationTimeText, "field 'destinationTimeText'", TextView.class);
        target.featurePanelLivetimes = Utils.findRequiredViewAsType(source, R.id.feature_panel_livetimes, "field 'featurePanelLivetimes'", LinearLayout.class);
        target.featurePanelPushNotifications = Utils.findRequiredViewAsType(source, R.id.feature_panel_push_notification, "field 'featurePanelPushNotifications'", LinearLayout.class);
        // Both the on icon and the off icon are bound; which one shows is left to the fragment.
        target.featurePanelPushNotificationsOnIcon = Utils.findRequiredViewAsType(source, R.id.push_notification_on_img, "field 'featurePanelPushNotificationsOnIcon'", ImageView.class);
        target.featurePanelPushNotificationsOffIcon = Utils.findRequiredViewAsType(source, R.id.push_notification_off_img, "field 'featurePanelPushNotificationsOffIcon'", ImageView.class);
        target.featurePanelPushNotificationsText = Utils.findRequiredViewAsType(source, R.id.push_notification_text, "field 'featurePanelPushNotificationsText'", TextView.class);
        target.featurePanelStatistics = Utils.findRequiredViewAsType(source, R.id.feature_panel_statistics, "field 'featurePanelStatistics'", LinearLayout.class);
        target.featurePanelStatisticsIcon = Utils.findRequiredViewAsType(source, R.id.statistics_available_img, "field 'featurePanelStatisticsIcon'", ImageView.class);
        target.featurePanelStatisticsText = Utils.findRequiredViewAsType(source, R.id.statistics_text, "field 'featurePanelStatisticsText'", TextView.class);
        target.crewName = Utils.findRequiredViewAsType(source, R.id.crewName, "field 'crewName'", TextView.class);
        target.crown = Utils.findRequiredViewAsType(source, R.id.lifetime_premium_crown, "field 'crown'", ImageView.class);
        // Views of the app's own classes and of library classes are cast the same way, and the
        // class argument must match what the layout declares.
        target.currentPosition = Utils.findRequiredViewAsType(source, R.id.currentPosition, "field 'currentPosition'", AutoResizeTextView.class);
        target.weatherLayout = Utils.findRequiredViewAsType(source, R.id.weatherContainer, "field 'weatherLayout'", RelativeLayout.class);
        target.weatherImage = Utils.findRequiredViewAsType(source, R.id.weather, "field 'weatherImage'", ImageView.class);
        target.temperatureText = Utils.findRequiredViewAsType(source, R.id.tempText, "field 'temperatureText'", AutofitTextView.class);
        target.nextActivity = Utils.findRequiredViewAsType(source, R.id.next_activity, "field 'nextActivity'", TextView.class);
        target.crewFunctionIcon = Utils.findRequiredViewAsType(source, R.id.crewFunctionIcon, "field 'crewFunctionIcon'", ImageView.class);
        target.airlineIcon = Utils.findRequiredViewAsType(source, R.id.airlineIcon, "field 'airlineIcon'", ImageView.class);
        // The view with id mapButton is stored in toggleMapAndRosterButton.
        target.toggleMapAndRosterButton = Utils.findRequiredViewAsType(source, R.id.mapButton, "field 'toggleMapAndRosterButton'", MainActivityTodayCustomButton.class);
    }

    @Override
    public void unbind() {
        CrewHeaderFragment target = this.target;
        // A second unbind, or one made after the target was cleared, throws instead of silently
        // doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The binder drops the fragment before clearing its fields, so the binder no longer keeps
        // the fragment reachable.
        this.target = null;
        // Nulling every field lets the old views be collected once the fragment's view is gone;
        // the fields must not be used after this.
        target.crewInformation = null;
        target.featurePanel = null;
        target.ongoingFlightStatus = null;
        target.departureTimeText = null;
        target.planeBar = null;
        target.destinationTimeText = null;
        target.featurePanelLivetimes = null;
        target.featurePanelPushNotifications = null;
        target.featurePanelPushNotificationsOnIcon = null;
        target.featurePanelPushNotificationsOffIcon = null;
        target.featurePanelPushNotificationsText = null;
        target.featurePanelStatistics = null;
        target.featurePanelStatisticsIcon = null;
        target.featurePanelStatisticsText = null;
        target.crewName = null;
        target.crown = null;
        target.currentPosition = null;
        target.weatherLayout = null;
        target.weatherImage = null;
        target.temperatureText = null;
        target.nextActivity = null;
        target.crewFunctionIcon = null;
        target.airlineIcon = null;
        target.toggleMapAndRosterButton = null;
    }
}
