/*
 * Looks up the header TextView by id in the source view and assigns it to the holder, failing if
 * it is missing or is not a TextView. unbind clears it once and throws if called again.
 */
package aero.followme.ui.customobjects.main.roster.recyclerviewplandata;

import aero.followme.R;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

public class SectionViewHolder_ViewBinding implements Unbinder {
  private SectionViewHolder target;

  public SectionViewHolder_ViewBinding(SectionViewHolder target, View source) {
    this.target = target;

    target.headerText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.header_txt, "field 'headerText'", TextView.class);
  }

  @Override
  public void unbind() {
    SectionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerText = null;
  }
}
