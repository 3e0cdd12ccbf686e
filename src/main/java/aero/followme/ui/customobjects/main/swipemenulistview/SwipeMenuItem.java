/*
 * Plain holder for one swipe-menu entry's title, icon, background, width and height; the
 * constructor and setId ignore their arguments.
 */
package aero.followme.ui.customobjects.main.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

  private String title;
  private Drawable icon;
  private Drawable background;
  private int width;
  private int height;

  public SwipeMenuItem(Context context) {}

  public void setId(int viewType) {}

  public Drawable getBackground() {
    return background;
  }

  public Drawable getIcon() {
    return icon;
  }

  public String getTitle() {
    return title;
  }

  /**
   * The width and height getters are package-private, so only classes in the swipemenulistview
   * package read the sizes.
   */
  int getWidth() {
    return width;
  }

  int getHeight() {
    return height;
  }

  public void setBackground(Drawable background) {
    this.background = background;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public void setHeight(int height) {
    this.height = height;
  }
}
