/*
 * Ordered list of swipe-menu entries plus the Context they were built with. getMenuItems hands out
 * the backing list itself, and setViewType ignores its argument.
 */
package aero.followme.ui.customobjects.main.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

  private Context context;
  private List<SwipeMenuItem> menuItems;

  SwipeMenu(Context context) {
    this.context = context;
    menuItems = new ArrayList<>();
  }

  public void addMenuItem(SwipeMenuItem item) {
    menuItems.add(item);
  }

  public Context getContext() {
    return context;
  }

  List<SwipeMenuItem> getMenuItems() {
    return menuItems;
  }

  void setViewType(int viewType) {}
}
