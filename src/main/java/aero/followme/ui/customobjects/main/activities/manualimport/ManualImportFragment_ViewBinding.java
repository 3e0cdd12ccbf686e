/*
 * Binds the fragment's four view fields to views found by id in the inflated layout, and clears
 * them again on unbind.
 */
package aero.followme.ui.customobjects.main.activities.manualimport;

import aero.followme.R;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ManualImportFragment_ViewBinding implements Unbinder {
  private ManualImportFragment target;

  /**
   * findRequiredViewAsType throws when a view is missing or has another type, and names the field
   * in its message.
   */
  public ManualImportFragment_ViewBinding(ManualImportFragment target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source,
        R.id.toolbar_title, "field 'title'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source,
        R.id.manual_import_browser, "field 'webView'", WebView.class);
    target.leftButton = Utils.findRequiredViewAsType(source,
        R.id.leftButton, "field 'leftButton'", ImageButton.class);
    target.importButton = Utils.findRequiredViewAsType(source,
        R.id.rightButton, "field 'importButton'", Button.class);
  }

  @Override
  public void unbind() {
    ManualImportFragment target = this.target;
    // The target is cleared on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.webView = null;
    target.leftButton = null;
    target.importButton = null;
  }
}
