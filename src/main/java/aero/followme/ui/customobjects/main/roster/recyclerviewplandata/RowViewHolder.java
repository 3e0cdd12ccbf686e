/*
 * Holds the views of one plan event row. ButterKnife fills the annotated fields from the inflated
 * layout; the constructor then adds text paint flags to the labels and registers the holder as the
 * click and long-click handler of the whole row. Each click goes to the RowClickListener set
 * through setClickListener, together with the holder's current adapter position and whether the
 * press was long.
 */
package aero.followme.ui.customobjects.main.roster.recyclerviewplandata;

import aero.followme.R;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * ViewHolder for the PlanDataAdapter Adapter
 */
public class RowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener
{
    @BindView(R.id.departure_name)
    TextView departureName;
    @BindView(R.id.dash_flight) TextView dashFlight;
    @BindView(R.id.destination_name) TextView destinationName;
    @BindView(R.id.flight_no)
    TextView flightNo;
    @BindView(R.id.airplane)
    TextView airplane;
    @BindView(R.id.departure_time)
    TextView departureTime;
    @BindView(R.id.dash_time) TextView dashTime;
    @BindView(R.id.destination_time)
    TextView destinationTime;
    @BindView(R.id.weather_img) ImageView weatherImg;
    @BindView(R.id.temp_txt)
    TextView tempTxt;
    @BindView(R.id.weather_container) LinearLayout weatherContainer;
    @BindView(R.id.plan_data_cell)
    RelativeLayout planDataCell;
    @BindView(R.id.imageViewPrivate) ImageView privateEvent;

    private RowClickListener clickListener;

    RowViewHolder(View view)
    {
        super( view );
        // Must run before the flag calls below, because they read the bound fields.
        ButterKnife.bind(this, view);
        // Adds subpixel and anti-alias rendering flags to each text label of the row.
        applyTextFlags(departureName);
        applyTextFlags(dashFlight);
        applyTextFlags(destinationName);
        applyTextFlags(flightNo);
        applyTextFlags(airplane);
        applyTextFlags(departureTime);
        applyTextFlags(dashTime);
        applyTextFlags(destinationTime);
        applyTextFlags(tempTxt);
        view.setTag(view);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
    }

    private void applyTextFlags(TextView view)
    {
        int flags = Paint.SUBPIXEL_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG;
        view.setPaintFlags(departureName.getPaintFlags() | flags);
    }

    /**
     * Must be set before the first click arrives; the adapter sets it again on every bind.
     */
    void setClickListener(RowClickListener itemClickListener) {this.clickListener = itemClickListener;}

    @Override public void onClick(View v) {
        // getAdapterPosition reflects where the row currently sits, not where it was when it was
        // bound.
        clickListener.onItemClick(v, getAdapterPosition(), false);
    }

    @Override public boolean onLongClick(View v) {
        clickListener.onItemClick(v, getAdapterPosition(), true);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
