package aero.followme.ui.customobjects;

import aero.followme.R;
import aero.followme.ui.customobjects.main.roster_list.RosterItem;
import aero.followme.utilities.ImageDecodeTask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.HashMap;
import java.util.List;

/**
 * List adapter over roster items, each carrying its own selected flag. Selected rows get
 * plainColor and others stripeColor. Airline logos are cached by label.
 */
public class SelectRostersAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<RosterItem> rosters;
    private int stripeColor;
    private int plainColor;
    /**
     * Keyed by the item's label and handed to each ImageDecodeTask.
     */
    private HashMap<String, Bitmap> airlineLogoCache;

    /**
     * Instantiates a new SelectRostersAdapter
     *
     * @param context the context to create the adapter on
     */
    public SelectRostersAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        stripeColor = context.getResources().getColor(R.color.white_background);
        plainColor = context.getResources().getColor(R.color.light_background);
        airlineLogoCache = new HashMap<>();
    }

    /**
     * deselects a roster
     *
     * @param pos the postition ot the rooster in the dataset
     */
    public void deselectRoster(int pos) {
        // setRosters must have been called first. pos indexes the list given there.
        rosters.get(pos).setSelected(false);
        notifyDataSetChanged();
    }

    @Override
    public RosterItem getItem(int pos) {
        return rosters.get(pos);
    }

    /**
     * Gets all rosters in this adapter
     *
     * @return the rosters in this adapter
     */
    public List<RosterItem> getRosters() {
        return rosters;
    }

    /**
     * get the amount of rosters in this adapter
     *
     * @return The number of rosters in this adapter
     */
    public int rosterCount() {
        return rosters.size();
    }

    /**
     * gets the amount of rosters select in this adapter
     *
     * @return the Number of rosters selected
     */
    public int countSelected() {
        int i = 0;
        for (RosterItem rosterItem : rosters) {
            if (rosterItem.isSelected()) {
                i++;
            }
        }
        return i;
    }

    /**
     * selects a roster
     *
     * @param pos position of the roster in the dataset
     */
    public void selectRoster(int pos) {
        rosters.get(pos).setSelected(true);
        notifyDataSetChanged();
    }

    public void setRosters(List<RosterItem> rosters) {
        // The list is kept as given, not copied, so select and deselect write into the caller's
        // items.
        this.rosters = rosters;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before setRosters the adapter reports zero rows.
        return rosters != null ? rosters.size() : 0;
    }

    @Override
    public long getItemId(int pos) {
        // Ids are positions, so they shift whenever the list changes.
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        RosterItem item = getItem(pos);

        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        ViewHolder holder;
        // When convertView is not null, we can reuse it directly, there is no need
        // to reinflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.friend_list_item, parent, false);
            // Creates a ViewHolder and store references to the children views
            // we want to bind data to.
            holder = new ViewHolder(convertView);

            // Bind data of the holder to the view
            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the child views
            holder = (ViewHolder) convertView.getTag();
        }

        // setting row's background color depending on the selection
        convertView.setBackgroundColor(item.isSelected() ? plainColor : stripeColor);
        holder.name.setText(item.getSortName());

        //getting AirlineIcon
        if (item.getLabel() != null) {
            // Shows the cached logo for this label, or none, while a decode task runs.
            holder.airline.setImageBitmap(airlineLogoCache.get(item.getLabel()));

            byte[] icon = item.getImage();
            if (icon != null && icon.length > 0) {
                holder.airline.setVisibility(View.VISIBLE);
                new ImageDecodeTask(holder.airline, airlineLogoCache, item.getLabel()).execute(icon);
            } else {
                // No airline icon to display
                holder.airline.setVisibility(View.GONE);
            }
        } else {
            holder.airline.setImageBitmap(null);
            holder.airline.setVisibility(View.GONE);
        }

        //set crew function icon
        switch (item.getCount()) {
            case 1:
                holder.crewFunc.setImageResource(R.drawable.strip1);
                holder.crewFunc.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.crewFunc.setImageResource(R.drawable.strip2);
                holder.crewFunc.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.crewFunc.setImageResource(R.drawable.strip3);
                holder.crewFunc.setVisibility(View.VISIBLE);
                break;
            case 4:
                holder.crewFunc.setImageResource(R.drawable.strip4);
                holder.crewFunc.setVisibility(View.VISIBLE);
                break;
            case 5:
            case 6:
                holder.crewFunc.setImageResource(R.drawable.strip5);
                holder.crewFunc.setVisibility(View.VISIBLE);
                break;
            default:
                holder.crewFunc.setVisibility(View.GONE);
                break;
        }
        return convertView;
    }

    static class ViewHolder {

        @BindView(R.id.friend_item_name)
        public TextView name;

        @BindView(R.id.friend_item_aircraft)
        ImageView crewFunc;

        @BindView(R.id.friend_item_airline)
        public ImageView airline;

        /**
         * Initialize the holder, with a subview
         *
         * @param view a view that holds friend_item_name, friend_item_airline and
         *             friend_item_aircraft views
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);

            // Tablets use a 14 sp name.
            if (view.getResources().getBoolean(R.bool.isTablet)) {
                name.setTextSize(14);
            }

            // Adds subpixel positioning and antialiasing while keeping the existing paint flags.
            int flags = name.getPaintFlags();
            flags = flags | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG;
            name.setPaintFlags(flags);
        }
    }
}
