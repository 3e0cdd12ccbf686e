/*
 * Wraps a ListAdapter so each row gets a swipe menu. Every data and observer method forwards to
 * the wrapped adapter. getView puts the wrapped row inside a SwipeItemView, together with a
 * SwipeMenuLayout built from a fresh SwipeMenu. Subclasses fill that menu in createMenu, and this
 * adapter is registered as the layout's swipe-item click listener.
 */
package aero.followme.ui.customobjects.main.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

public abstract class SwipeMenuAdapter
    implements WrapperListAdapter, SwipeMenuLayout.OnSwipeItemClickListener {

  private Context context;
  private ListAdapter wrappedAdapter;

  SwipeMenuAdapter(Context context, ListAdapter adapter) {
    wrappedAdapter = adapter;
    this.context = context;
  }

  @Override
  public boolean areAllItemsEnabled() {
    return wrappedAdapter.areAllItemsEnabled();
  }

  @Override
  public int getCount() {
    return wrappedAdapter.getCount();
  }

  @Override
  public Object getItem(int position) {
    return wrappedAdapter.getItem(position);
  }

  @Override
  public long getItemId(int position) {
    return wrappedAdapter.getItemId(position);
  }

  @Override
  public int getItemViewType(int position) {
    return wrappedAdapter.getItemViewType(position);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    // Any recycled view has to be a SwipeItemView from an earlier call, or the cast throws
    // ClassCastException. It is reset even though it is not returned.
    if (convertView != null) {
      ((SwipeItemView) convertView).reset();
    }

    // A fresh item view is always built; the recycled view is not reused
    View v = wrappedAdapter.getView(position, null, parent);
    SwipeMenu menu = new SwipeMenu(context);
    menu.setViewType(wrappedAdapter.getItemViewType(position));
    // The menu is built anew for each row, and the row's view type is passed in before createMenu
    // fills it.
    createMenu(menu);
    SwipeMenuLayout layout = new SwipeMenuLayout(menu);
    // One adapter instance receives the swipe clicks from every row's layout.
    layout.setOnSwipeItemClickListener(this);
    SwipeItemView view = new SwipeItemView(v, layout, null, null);
    view.setPosition(position);
    return view;
  }

  @Override
  public int getViewTypeCount() {
    return wrappedAdapter.getViewTypeCount();
  }

  @Override
  public boolean hasStableIds() {
    return wrappedAdapter.hasStableIds();
  }

  @Override
  public boolean isEmpty() {
    return wrappedAdapter.isEmpty();
  }

  @Override
  public boolean isEnabled(int position) {
    return wrappedAdapter.isEnabled(position);
  }

  @Override
  public void registerDataSetObserver(DataSetObserver observer) {
    // Observers go straight to the wrapped adapter, so its change notifications reach the list
    // without passing through this wrapper.
    wrappedAdapter.registerDataSetObserver(observer);
  }

  @Override
  public void unregisterDataSetObserver(DataSetObserver observer) {
    wrappedAdapter.unregisterDataSetObserver(observer);
  }

  @Override
  public ListAdapter getWrappedAdapter() {
    return wrappedAdapter;
  }

  public abstract void createMenu(SwipeMenu menu);
}
