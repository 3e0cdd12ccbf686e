/*
 * Feeds a ListView with PurchaseItem rows. setItems swaps in the list and notifies the view, and
 * getView fills a recycled or newly inflated row through its ViewHolder. A tap on a row's buy
 * button reports the row position to the ItemClickListener given at construction, and the fragment
 * turns that position back into a product with getItem.
 */
package aero.followme.ui.customobjects.main.activities.inapppurchase;

import aero.followme.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

public class InAppPurchaseAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Starts empty so getCount is 0 before the first setItems. setItems keeps the caller's list
     * itself, not a copy.
     */
    private List<PurchaseItem> items = new ArrayList<>();
    private ItemClickListener listener;

    InAppPurchaseAdapter(Context context, ItemClickListener listener) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    private void onBuyClick(int position, View v) {
        listener.onItemClick(position);
    }

    @Override
    public PurchaseItem getItem(int position) {
        return items.get(position);
    }

    public void setItems(List<PurchaseItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list passed to setItems counts as empty instead of failing.
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names a different item after setItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        PurchaseItem item = items.get(position);

        // A row is inflated and given a holder only once; later calls reuse the holder stored as
        // the row's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_purchase_product, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.inappPurchaseTitle.setText(item.product.title);
        holder.inappPurchasePrice.setText(item.product.price);
        holder.inappPurchaseDescription.setText(item.description);
        // Set in both branches because a recycled row may still carry the previous item's state.
        // INVISIBLE keeps the image's space in the layout.
        if (item.showKrone) {
            holder.kroneImg.setVisibility(View.VISIBLE);
        } else {
            holder.kroneImg.setVisibility(View.INVISIBLE);
        }

        if (item.purchased) {
            holder.inappPurchaseBuyBtn.setVisibility(View.GONE);
            holder.inappPurchasePucharsedImage.setVisibility(View.VISIBLE);
            holder.inappPurchasePrice.setVisibility(View.GONE);
            holder.inappPurchaseDescription.setText(item.description);
        } else {
            holder.inappPurchaseBuyBtn.setVisibility(View.VISIBLE);
            // The listener is replaced on every bind, so it reports this position and not the one
            // the recycled row showed last.
            holder.inappPurchaseBuyBtn.setOnClickListener(view1 -> onBuyClick(position, view1));
            holder.inappPurchasePucharsedImage.setVisibility(View.GONE);
        }

        return convertView;
    }

    public static class ViewHolder {
        @BindView(R.id.inapp_purchase_title)
        TextView inappPurchaseTitle;
        @BindView(R.id.inapp_purchase_price)
        TextView inappPurchasePrice;
        @BindView(R.id.inapp_purchase_description)
        TextView inappPurchaseDescription;
        @BindView(R.id.inapp_purchase_buy_btn)
        TextView inappPurchaseBuyBtn;
        @BindView(R.id.inapp_purchase_pucharsed_image)
        ImageView inappPurchasePucharsedImage;
        @BindView(R.id.kroneImg)
        ImageView kroneImg;


        /**
         * Fills the annotated fields from this row's views.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


}
