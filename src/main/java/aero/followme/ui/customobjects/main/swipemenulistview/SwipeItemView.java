/*
 * A FrameLayout row that stacks the content view and a SwipeMenuLayout, and places the menu just
 * to the right of the row's width in onLayout. A single offset, kept between 0 and the menu width
 * by setOffset, moves both children left together. The list hands touch events to onSwipe: down
 * records a start point, move drags the row, and up or cancel animates it fully open or closed
 * through one ValueAnimator, which is cancelled whenever a new gesture or animation begins. reset
 * closes the row at once for reuse.
 */
package aero.followme.ui.customobjects.main.swipemenulistview;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * One list row: the adapter's content view with its menu laid out just past the right edge.
 * Swiping left slides both to the left, so the menu comes into view.
 */
public class SwipeItemView extends FrameLayout {

  private View contentView;
  private SwipeMenuLayout menuView;
  private Interpolator closeInterpolator;
  private Interpolator openInterpolator;
  private ValueAnimator animator;

  private int position;
  /** How far the row is slid to the left, between 0 and the menu width. */
  private int offset;
  private float downX;
  private int downOffset;

  public SwipeItemView(View contentView, SwipeMenuLayout menuView, Interpolator closeInterpolator,
      Interpolator openInterpolator) {
    super(contentView.getContext());
    this.contentView = contentView;
    this.menuView = menuView;
    this.closeInterpolator = closeInterpolator;
    this.openInterpolator = openInterpolator;
    // The menu is handed its row, so the menu can refer back to it.
    menuView.setLayout(this);
    setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    // The menu takes its natural width and the row's full height; that measured width is also the
    // limit of offset.
    addView(menuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
  }

  public void setPosition(int position) {
    this.position = position;
    // The position is passed on so the menu's actions know which list row they belong to.
    menuView.setPosition(position);
  }

  public int getPosition() {
    return position;
  }

  /** A row can be swiped only when its menu has items. */
  public boolean isSwipeEnabled() {
    // A menu with no children has width 0, so offset could not grow anyway.
    return menuView.getChildCount() > 0;
  }

  boolean isOpen() {
    // Any partial slide counts as open, including one in the middle of an animation.
    return offset > 0;
  }

  /** Closes the menu at once, as a recycled row must start closed. */
  public void reset() {
    if (animator != null) {
      animator.cancel();
    }
    setOffset(0);
  }

  /** Follows a swipe the list hands on: down, moves, then up or cancel. */
  void onSwipe(MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        // A running animation is stopped so that the finger takes over from wherever the row is.
        if (animator != null) {
          animator.cancel();
        }
        downX = event.getX();
        downOffset = offset;
        break;
      case MotionEvent.ACTION_MOVE:
        // Moving left increases the offset: with downX 300 and a current x of 220, the offset
        // becomes downOffset + 80, and setOffset then clamps it.
        setOffset(downOffset + (int) (downX - event.getX()));
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // Past half the menu width the menu opens fully, otherwise it closes.
        if (offset > menuView.getWidth() / 2) {
          smoothOpenMenu();
        } else {
          smoothCloseMenu();
        }
        break;
    }
  }

  void smoothOpenMenu() {
    animateTo(menuView.getWidth(), openInterpolator);
  }

  void smoothCloseMenu() {
    animateTo(0, closeInterpolator);
  }

  private void animateTo(int target, Interpolator interpolator) {
    // Only one animation runs at a time, so a new target replaces the old one without two
    // animators fighting over setOffset.
    if (animator != null) {
      animator.cancel();
    }
    animator = ValueAnimator.ofInt(offset, target);
    // Open and close both take 200 ms, measured from the current offset, so a row that is already
    // half open covers the remaining distance in the same time.
    animator.setDuration(200);
    // A null interpolator keeps the ValueAnimator's default easing.
    if (interpolator != null) {
      animator.setInterpolator(interpolator);
    }
    // Each frame goes through setOffset, so animated values are clamped like dragged ones.
    animator.addUpdateListener(a -> setOffset((Integer) a.getAnimatedValue()));
    animator.start();
  }

  private void setOffset(int value) {
    // Clamping means a drag past either end stops there: with a 200 px menu, 250 becomes 200 and
    // -30 becomes 0.
    offset = Math.max(0, Math.min(value, menuView.getWidth()));
    // Both views move by the same amount, so the menu's left edge stays attached to the content's
    // right edge.
    contentView.setTranslationX(-offset);
    menuView.setTranslationX(-offset);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // The menu waits outside the row's right edge until the row is slid.
    int width = getWidth();
    // The menu is laid out starting at the row's width, just off screen; a translation of minus
    // offset slides it in, and a full offset shows the whole menu.
    menuView.layout(width, 0, width + menuView.getMeasuredWidth(), getHeight());
  }
}
