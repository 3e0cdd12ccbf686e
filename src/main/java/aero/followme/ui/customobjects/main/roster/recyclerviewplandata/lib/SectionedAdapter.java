/*
 * Flattens sections and their items into one RecyclerView list, with each section row followed by
 * the rows of its items. setSections gives consecutive integer keys across both sparse arrays. The
 * view type at a position depends on which array holds that key. Subclasses create and bind the
 * two kinds of holders.
 */
package aero.followme.ui.customobjects.main.roster.recyclerviewplandata.lib;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collection;

/**
 * You should configure the order of sections and the order of items manually
 *
 * @param <S> section type
 * @param <T> data type
 * @param <SV> section view holder
 * @param <RV> data row view holder
 */
public abstract class SectionedAdapter<S extends ItemProvider<T>, T, SV extends RecyclerView.ViewHolder, RV
    extends RecyclerView.ViewHolder>
    extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * Section rows and item rows share one key space, so after setSections each position is a key in
   * exactly one of these two arrays.
   */
  private final SparseArray<S> sections = new SparseArray<>();
  private final SparseArray<T> items = new SparseArray<>();

  public SectionedAdapter(Collection<S> sections) {
    if (sections != null) {
      setSections(sections);
    }
  }

  private int findMaxKey() {
    // Inside setSections both arrays have just been cleared, so this returns -1 and the first key
    // handed out is 0.
    int lastItemIndex = items.size() == 0 ? -1 : items.keyAt(items.size() - 1);
    int lastSectionIndex = sections.size() == 0 ? -1 : sections.keyAt(sections.size() - 1);
    return Math.max(lastItemIndex, lastSectionIndex);
  }

  @Override
  public int getItemCount() {
    return items.size() + sections.size();
  }

  @Override
  public int getItemViewType(int position) {
    // A position with no item entry is a section row (type 0), which matches the cases in
    // onCreateViewHolder.
    return items.get(position) == null ? 0 : 1;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    holder.setIsRecyclable(false);
    if (getItemViewType(position) == 1) {
      bindItemViewHolder((RV) holder, items.get(position));
    } else {
      bindSectionViewHolder((SV) holder, sections.get(position));
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    switch (viewType) {
      case 0:
        return createSectionViewHolder(parent);
      case 1:
        return createItemViewHolder(parent);
      default:
        throw new IllegalArgumentException("No view type with id " + viewType);
    }
  }

  protected abstract RV createItemViewHolder(ViewGroup parent);

  protected abstract void bindItemViewHolder(RV viewHolder, T item);

  protected abstract SV createSectionViewHolder(ViewGroup parent);

  protected abstract void bindSectionViewHolder(SV viewHolder, S section);

  public void setSections(Collection<S> sections) {
    this.sections.clear();
    this.items.clear();
    int lastKey = findMaxKey();
    // Example: section A with two items and section B with one get keys A=0, items 1 and 2, B=3
    // and item 4. getItemCount is then 5, and position 3 binds B.
    for (S section : sections) {
      this.sections.append(++lastKey, section);
      for (T item : section.getItems()) {
        this.items.append(++lastKey, item);
      }
    }
    notifyDataSetChanged();
  }
}
