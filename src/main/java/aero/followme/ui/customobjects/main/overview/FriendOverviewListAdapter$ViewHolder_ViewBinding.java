/*
 * Connects a FriendOverviewListAdapter.ViewHolder to the views inside one inflated row layout, and
 * later releases them. The constructor looks up each view by id in the given source view and
 * stores it in the matching holder field. unbind clears every one of those fields and the link to
 * the holder, and it may be called once per binding.
 */
package aero.followme.ui.customobjects.main.overview;

import aero.followme.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FriendOverviewListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * This is the holder being filled. unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private FriendOverviewListAdapter.ViewHolder target;

  /**
   * Each lookup throws an IllegalStateException naming the quoted field when the row layout lacks
   * that id or the view has another type. So a layout change that drops or retypes one of these
   * views fails here, when the row is created.
   */
  public FriendOverviewListAdapter$ViewHolder_ViewBinding(FriendOverviewListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.firstnameTxt = Utils.findRequiredViewAsType(source, R.id.firstname_txt, "field 'firstnameTxt'", TextView.class);
    target.lastnameTxt = Utils.findRequiredViewAsType(source, R.id.lastname_txt, "field 'lastnameTxt'", TextView.class);
    target.placeTxt = Utils.findRequiredViewAsType(source, R.id.place_txt, "field 'placeTxt'", TextView.class);
    // Field names and ids differ here, on the next line and for sort below: nextFlightTxt reads
    // homebase_txt and leavingInTxt reads airplanes_txt. Keep these ids in line with the @BindView
    // annotations on the holder.
    target.nextFlightTxt = Utils.findRequiredViewAsType(source, R.id.homebase_txt, "field 'nextFlightTxt'", TextView.class);
    target.leavingInTxt = Utils.findRequiredViewAsType(source, R.id.airplanes_txt, "field 'leavingInTxt'", TextView.class);
    target.normalInfo = Utils.findRequiredViewAsType(source, R.id.normal_info, "field 'normalInfo'", LinearLayout.class);
    target.departurePlaceLabel = Utils.findRequiredViewAsType(source, R.id.departure_place_label, "field 'departurePlaceLabel'", TextView.class);
    target.departureTimeLabel = Utils.findRequiredViewAsType(source, R.id.departure_time_label, "field 'departureTimeLabel'", TextView.class);
    target.arrivalPlaceLabel = Utils.findRequiredViewAsType(source, R.id.arrival_place_label, "field 'arrivalPlaceLabel'", TextView.class);
    target.arrivalTimeLabel = Utils.findRequiredViewAsType(source, R.id.arrival_time_label, "field 'arrivalTimeLabel'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", SeekBar.class);
    target.flightInfo = Utils.findRequiredViewAsType(source, R.id.flight_info, "field 'flightInfo'", RelativeLayout.class);
    target.airlineImg = Utils.findRequiredViewAsType(source, R.id.airline_img, "field 'airlineImg'", ImageView.class);
    target.crewImg = Utils.findRequiredViewAsType(source, R.id.crew_img, "field 'crewImg'", ImageView.class);
    target.weatherContainer = Utils.findRequiredViewAsType(source, R.id.weather_container, "field 'weatherContainer'", LinearLayout.class);
    target.weatherImage = Utils.findRequiredViewAsType(source, R.id.weather_img, "field 'weatherImage'", ImageView.class);
    target.temperatureTxt = Utils.findRequiredViewAsType(source, R.id.temp_txt, "field 'temperatureTxt'", TextView.class);
    target.itemContainer = Utils.findRequiredViewAsType(source, R.id.item_container, "field 'itemContainer'", RelativeLayout.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", ImageView.class);
    // The drag handle view is stored in the field named sort.
    target.sort = Utils.findRequiredViewAsType(source, R.id.drag_handle, "field 'sort'", ImageView.class);
    target.deleteContainer = Utils.findRequiredViewAsType(source, R.id.deleteContainer, "field 'deleteContainer'", RelativeLayout.class);
    target.kroneImg = Utils.findRequiredViewAsType(source, R.id.krone_img, "field 'kroneImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    FriendOverviewListAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the holder's references to the row views, so they are not kept
    // alive through it.
    target.firstnameTxt = null;
    target.lastnameTxt = null;
    target.placeTxt = null;
    target.nextFlightTxt = null;
    target.leavingInTxt = null;
    target.normalInfo = null;
    target.departurePlaceLabel = null;
    target.departureTimeLabel = null;
    target.arrivalPlaceLabel = null;
    target.arrivalTimeLabel = null;
    target.progressBar = null;
    target.flightInfo = null;
    target.airlineImg = null;
    target.crewImg = null;
    target.weatherContainer = null;
    target.weatherImage = null;
    target.temperatureTxt = null;
    target.itemContainer = null;
    target.delete = null;
    target.sort = null;
    target.deleteContainer = null;
    target.kroneImg = null;
  }
}
