/*
 * Single-method callback that is handed a SwipeMenu to fill with items.
 */
package aero.followme.ui.customobjects.main.swipemenulistview;

public interface SwipeMenuCreator {
  void create(SwipeMenu menu);
}
