package aero.followme.ui.customobjects;

import aero.followme.R;
import aero.followme.controller.RepositoryProvider;
import aero.followme.data.local.model.Airport;
import aero.followme.utilities.AppUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements an adapter for displaying the results of an airport search
 */
public class AirportAdapter extends ArrayAdapter<Airport> implements Filterable {

    /**
     * Reused on every filter run. The same list is handed to publishResults as the result values.
     */
    private List<Airport> filtered;
    private Airport selectedAirport;
    private List<Airport> all;
    private Filter filter;
    private int layoutId;

    public AirportAdapter(Context context, List<Airport> airports) {
        super(context, R.layout.item_autocomplete_result, airports);
        this.filtered = new ArrayList<>();
        this.all = new ArrayList<>();
        this.filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence airport) {
                FilterResults oReturn = new FilterResults();
                // A null constraint leaves count 0 and values null, so publishResults keeps the
                // current items.
                if (airport != null) {
                    // Case-insensitive substring match against normalizedAirportName(). An empty
                    // query matches every airport.
                    String searched = airport.toString().toLowerCase().trim();
                    // find all airports whose name contains the specified text and add to filtered
                    filtered.clear();
                    for (Airport a : all) {
                        if (a.normalizedAirportName().toLowerCase().contains(searched)) {
                            filtered.add(a);
                        }
                    }
                    oReturn.values = filtered;
                    oReturn.count = filtered.size();
                }

                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                if (filterResults == null) {
                    return;
                }

                ArrayList<Airport> tmpFiltered = (ArrayList<Airport>) filterResults.values;
                // Zero matches leave the previous items shown rather than emptying the list.
                if (filterResults.count > 0) {
                    //replace current adapter data
                    clear();
                    // clear() and addAll() change the backing list passed to the constructor. all
                    // stays untouched for later queries.
                    addAll(tmpFiltered);
                    //notify data set changed
                    notifyDataSetChanged();
                }
            }
        };

        // Keep detached copies of all items for filtering
        for (Airport a : airports) {
            // copyFromRealm gives unmanaged objects, readable on the filter's worker thread and
            // unaffected by later Realm changes.
            this.all.add(RepositoryProvider.getRealm().copyFromRealm(a));
        }

        this.layoutId = R.layout.item_autocomplete_result;
    }

    /**
     * Compares the input with "City (CODE)" for each airport, transliterating German characters on
     * both sides. The first exact match wins. With no match it returns false and keeps any earlier
     * selection.
     */
    public boolean selectAirport(String airport) {
        String refString = AppUtils.transliterateGerman(airport);
        for (Airport a : this.all) {
            String testString = AppUtils.transliterateGerman(String.format("%s (%s)", a.getCity(), a.getCode()));
            if (refString.equals(testString)) {
                selectedAirport = a;
                return true;
            }
        }
        return false;
    }

    /**
     * Requires a prior selectAirport call that returned true. selectedAirport is null until then.
     */
    public String getSelectedCode() {
        return selectedAirport.getCode();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Get the data item for this position
        Airport a = getItem(position);

        // Used to reference the Views for faster rendering process
        AirportViewHolder viewHolder;

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView != null) {
            viewHolder = (AirportViewHolder) convertView.getTag();
        } else {
            // Recycle view for efficient rendering
            convertView = LayoutInflater.from(getContext()).inflate(this.layoutId, parent, false);

            // Store in recycled view's "tag" the view references to reduce
            // the amount of lookup recycled views need to perform on their own:
            viewHolder = new AirportViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        // Guards against a null element in the backing list.
        if (a != null) {
            viewHolder.label.setText(a.getFullFormatedName());
        }
        return convertView;
    }

    /**
     * Custom view holder implementation for speeding up the rendering of this ArrayAdapter
     */
    static class AirportViewHolder {

        TextView label;

        AirportViewHolder(View itemView) {
            this.label = (TextView) itemView.findViewById(R.id.item_autocomplete_txt);
        }
    }
}
