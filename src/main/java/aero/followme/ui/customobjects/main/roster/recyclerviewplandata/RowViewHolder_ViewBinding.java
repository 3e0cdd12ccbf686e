/*
 * Connects the fields of RowViewHolder to the views of a row layout. The constructor looks up each
 * view by id in the source view and assigns it to the target field; unbind clears those fields
 * again. Each lookup must find a view of the stated type, and the quoted field description goes
 * into the error raised when it does not. The binding can be cleared once: target is set to null
 * first, so a second unbind throws instead of clearing again.
 */
package aero.followme.ui.customobjects.main.roster.recyclerviewplandata;

import aero.followme.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

public class RowViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private RowViewHolder target;

  public RowViewHolder_ViewBinding(RowViewHolder target, View source) {
    this.target = target;

    // The lookup fails if the id is missing or the view has another type, so the layout must
    // contain all thirteen views.
    target.departureName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.departure_name, "field 'departureName'", TextView.class);
    target.dashFlight = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.dash_flight, "field 'dashFlight'", TextView.class);
    target.destinationName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.destination_name, "field 'destinationName'", TextView.class);
    target.flightNo = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.flight_no, "field 'flightNo'", TextView.class);
    target.airplane = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.airplane, "field 'airplane'", TextView.class);
    target.departureTime = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.departure_time, "field 'departureTime'", TextView.class);
    target.dashTime = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.dash_time, "field 'dashTime'", TextView.class);
    target.destinationTime = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.destination_time, "field 'destinationTime'", TextView.class);
    target.weatherImg = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.weather_img, "field 'weatherImg'", ImageView.class);
    target.tempTxt = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.temp_txt, "field 'tempTxt'", TextView.class);
    target.weatherContainer = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.weather_container, "field 'weatherContainer'", LinearLayout.class);
    target.planDataCell = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.plan_data_cell, "field 'planDataCell'", RelativeLayout.class);
    target.privateEvent = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.imageViewPrivate, "field 'privateEvent'", ImageView.class);
  }

  @Override
  public void unbind() {
    RowViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops every view reference, so the holder no longer keeps the row's views reachable.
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
