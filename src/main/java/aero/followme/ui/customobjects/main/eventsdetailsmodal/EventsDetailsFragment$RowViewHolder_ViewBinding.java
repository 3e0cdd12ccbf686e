/*
 * Binds and clears the views of an EventsDetailsFragment row holder using Butter Knife. The
 * constructor fills each of the holder's thirteen view fields from the given root view and keeps
 * the holder. unbind then sets those same thirteen fields back to null. The holder has to be
 * constructed with views whose ids match the row layout before any of its fields are read.
 */
package aero.followme.ui.customobjects.main.eventsdetailsmodal;

import aero.followme.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class EventsDetailsFragment$RowViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields the constructor fills and unbind clears.
   */
  private EventsDetailsFragment.RowViewHolder target;

  /**
   * Each RowViewHolder field is assigned from Utils.findRequiredViewAsType with its view id, its field name and the
   * expected view class.
   */
  public EventsDetailsFragment$RowViewHolder_ViewBinding(EventsDetailsFragment.RowViewHolder target,
      View source) {
    this.target = target;
    // If an id is absent from source, or the view found is not of the given class,
    // findRequiredViewAsType throws IllegalStateException. The "field '...'" text names the field
    // in that message, so a layout change that drops an id fails here and not at first use.
    target.departureName = Utils.findRequiredViewAsType(source, R.id.departure_name, "field 'departureName'", TextView.class);
    target.dashFlight = Utils.findRequiredViewAsType(source, R.id.dash_flight, "field 'dashFlight'", TextView.class);
    target.destinationName = Utils.findRequiredViewAsType(source, R.id.destination_name, "field 'destinationName'", TextView.class);
    target.flightNo = Utils.findRequiredViewAsType(source, R.id.flight_no, "field 'flightNo'", TextView.class);
    target.airplane = Utils.findRequiredViewAsType(source, R.id.airplane, "field 'airplane'", TextView.class);
    target.departureTime = Utils.findRequiredViewAsType(source, R.id.departure_time, "field 'departureTime'", TextView.class);
    target.dashTime = Utils.findRequiredViewAsType(source, R.id.dash_time, "field 'dashTime'", TextView.class);
    target.destinationTime = Utils.findRequiredViewAsType(source, R.id.destination_time, "field 'destinationTime'", TextView.class);
    // weatherImg and privateEvent are looked up as ImageView, and the two containers as
    // LinearLayout and RelativeLayout. Each class argument must match the field's declared type in
    // RowViewHolder.
    target.weatherImg = Utils.findRequiredViewAsType(source, R.id.weather_img, "field 'weatherImg'", ImageView.class);
    target.tempTxt = Utils.findRequiredViewAsType(source, R.id.temp_txt, "field 'tempTxt'", TextView.class);
    target.weatherContainer = Utils.findRequiredViewAsType(source, R.id.weather_container, "field 'weatherContainer'", LinearLayout.class);
    target.planDataCell = Utils.findRequiredViewAsType(source, R.id.plan_data_cell, "field 'planDataCell'", RelativeLayout.class);
    target.privateEvent = Utils.findRequiredViewAsType(source, R.id.imageViewPrivate, "field 'privateEvent'", ImageView.class);
  }

  @Override
  public void unbind() {
    EventsDetailsFragment.RowViewHolder target = this.target;
    // A null kept target stops the call before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each view field lets the holder stop referencing the row's views.
    target.departureName = null;
    target.dashFlight = null;
    target.destinationName = null;
    target.flightNo = null;
    target.airplane = null;
    target.departureTime = null;
    target.dashTime = null;
    target.destinationTime = null;
    target.weatherImg = null;
    target.tempTxt = null;
    target.weatherContainer = null;
    target.planDataCell = null;
    target.privateEvent = null;
  }
}
