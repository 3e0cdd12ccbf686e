/*
 * Fills MainMenuFragment's list view, logout button and rotate animation from the inflated view;
 * ButterKnife.bind in onCreateView creates this binding, and onDestroyView calls unbind to release
 * it.
 */
package aero.followme.ui.navigation.menu;

import aero.followme.R;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainMenuFragment_ViewBinding implements Unbinder {
  private MainMenuFragment target;

  public MainMenuFragment_ViewBinding(MainMenuFragment target, View source) {
    this.target = target;

    // Throws if the view has no child with this id or the child has another type.
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
    target.logout = Utils.findRequiredViewAsType(source, R.id.logout, "field 'logout'", Button.class);
    Context context = source.getContext();
    target.anim = AnimationUtils.loadAnimation(context, R.anim.rotate);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainMenuFragment target = this.target;
    // A second unbind throws, since target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.logout = null;
  }
}
