/*
 * Feeds TaxDeduction rows to a ListView, one row per tax year showing the year, the completion
 * percentage and a status colour. It keeps its own list rather than the one handed to
 * ArrayAdapter, and getItem, getCount and clear all work on that list. setItems swaps the list and
 * asks the list view to redraw.
 */
package aero.followme.ui.taxes.overview;

import aero.followme.R;
import aero.followme.data.local.model.TaxDeduction;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TaxDeductionAdapter extends ArrayAdapter<TaxDeduction> {

    private final int layoutResId;
    /**
     * The constructor copies the given list into this one, so later changes to the caller's list
     * are not seen. setItems instead keeps the caller's list itself.
     */
    private List<TaxDeduction> items = new ArrayList<>();

    public TaxDeductionAdapter(Context context, List<TaxDeduction> taxDeductionList) {
        super(context, R.layout.tax_year_overview_item, taxDeductionList);
        items.addAll(taxDeductionList);
        this.layoutResId = R.layout.tax_year_overview_item;
    }

    @Override
    public TaxDeduction getItem(int index) {
        return items.get(index);
    }

    public void setItems(List<TaxDeduction> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public int getCount() {
        // items is null only if setItems was given null, and then no rows are shown.
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaxDeductionViewHolder viewHolder;

        // Inflates a row and tags it with a new holder only when no view is recycled. Recycled
        // rows reuse the holder stored in their tag, which skips the findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext())
                    .inflate(layoutResId, parent, false);

            viewHolder = new TaxDeductionViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TaxDeductionViewHolder) convertView.getTag();
        }

        TaxDeduction taxDeductionItem = getItem(position);

        if (taxDeductionItem != null) {
            viewHolder.yearTitle.setText(String.valueOf(taxDeductionItem.getYear()));
            // For example, a value of 75 is shown as "75 %".
            viewHolder.completionPercentage.setText(String.format("%s %%", taxDeductionItem.getPercentageCompleted()));
            // displayColor is used as a colour resource id and resolved through the row's
            // resources.
            viewHolder.statusContainer.setBackgroundColor(convertView.getResources().getColor(taxDeductionItem.getStatus().displayColor));
       }

        return convertView;
    }

    private static class TaxDeductionViewHolder {
        TextView yearTitle;
        TextView completionPercentage;
        LinearLayout statusContainer;

        TaxDeductionViewHolder(View rootView) {
            yearTitle = rootView.findViewById(R.id.tax_year_title);
            completionPercentage = rootView.findViewById(R.id.tax_year_completion_percentage);
            statusContainer = rootView.findViewById(R.id.tax_year_status_container);
        }
    }

}
