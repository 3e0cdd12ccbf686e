package aero.followme.ui.customobjects;

import aero.followme.R;
import aero.followme.controller.RepositoryProvider;
import aero.followme.data.local.model.GeneralAircraft;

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
 * Implements an adapter for displaying the results of an
 * aircraft search
 */
public class GeneralAircraftAdapter extends ArrayAdapter<GeneralAircraft> implements Filterable {

    /**
     * Reused on every filter run. The same list is handed to publishResults as the result values.
     */
    private List<GeneralAircraft> filtered;
    private Filter filter;
    private List<GeneralAircraft> all;
    private int layoutId;

    public GeneralAircraftAdapter(Context context, List<GeneralAircraft> aircrafts) {
        super(context, R.layout.item_autocomplete_result, aircrafts);

        this.filtered = new ArrayList<>();
        this.all = new ArrayList<>();
        this.filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence aircraft) {
                FilterResults oReturn = new FilterResults();
                // A null constraint leaves count 0 and values null, so publishResults keeps the
                // current items.
                if (aircraft != null) {
                    // Case-insensitive substring match on the trimmed query. An empty query
                    // matches every aircraft.
                    String searched = aircraft.toString().toLowerCase().trim();
                    // find all aircraft whose name contains the specified text and add to filtered
                    filtered.clear();
                    for (GeneralAircraft a : all) {
                        if (a.getName().toLowerCase().contains(searched)) {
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

                ArrayList<GeneralAircraft> tmpFiltered = (ArrayList<GeneralAircraft>) filterResults.values;
                // Zero matches leave the previous items shown rather than emptying the list.
                if (filterResults.count > 0) {
                    //replace current adapter data
                    clear();
                    // clear() and addAll() change the adapter's backing list, the one passed to
                    // the constructor. all stays untouched, so later queries still search
                    // everything.
                    addAll(tmpFiltered);
                    //notify data set changed
                    notifyDataSetChanged();
                }
            }
        };

        // Keep detached copies of all items for filtering
        for (GeneralAircraft a : aircrafts) {
            // copyFromRealm gives unmanaged objects. These can be read on the filter's worker
            // thread and are unaffected by later Realm changes.
            this.all.add(RepositoryProvider.getRealm().copyFromRealm(a));
        }

        this.layoutId = R.layout.item_autocomplete_result;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Get the data item for this position
        GeneralAircraft a = getItem(position);

        // Used to reference the Views for faster rendering process
        AircraftViewHolder viewHolder;

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView != null) {
            viewHolder = (AircraftViewHolder) convertView.getTag();
        } else {
            // Recycle view for efficient rendering
            convertView = LayoutInflater.from(getContext()).inflate(this.layoutId, parent, false);

            // Store in recycled view's "tag" the view references to reduce
            // the amount of lookup recycled views need to perform on their own:
            viewHolder = new AircraftViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        // Guards against a null element in the backing list.
        if (a != null) {
            viewHolder.label.setText(a.getName());
        }
        return convertView;
    }

    /**
     * Custom view holder implementation for speeding up the rendering of this ArrayAdapter
     */
    static class AircraftViewHolder {

        TextView label;

        AircraftViewHolder(View itemView) {
            this.label = (TextView) itemView.findViewById(R.id.item_autocomplete_txt);
        }
    }
}
