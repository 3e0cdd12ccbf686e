/*
 * Extends ListView so that a sideways drag on a row hands the gesture to that row's SwipeItemView.
 * Each gesture begins in onInterceptTouchEvent on ACTION_DOWN, where startTouch records the down
 * point, closes any other open row and picks the touched row. isSwiping then classifies later
 * moves once they pass a dp threshold. onTouchEvent passes moves and the final up or cancel to the
 * row, and cancels the list's own handling. touchView and touchState carry one gesture across
 * these calls, so they rely on the order down, move, up.
 */
package aero.followme.ui.customobjects.main.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose rows slide left to reveal a menu. Adapters are wrapped in a SwipeMenuAdapter; the
 * menu of each row is filled by the SwipeMenuCreator (no creator, no menu and no swipe).
 */
public class SwipeMenuListView extends ListView {

  /**
   * States of the current gesture: not yet classified, sideways swipe, or vertical scroll. Once X
   * or Y is set, it holds until the next ACTION_DOWN, or until an up or cancel after X.
   */
  private static final int TOUCH_STATE_NONE = 0;
  private static final int TOUCH_STATE_X = 1;
  private static final int TOUCH_STATE_Y = 2;

  private SwipeMenuCreator menuCreator;
  private OnMenuItemClickListener onMenuItemClickListener;

  /**
   * Pixel thresholds set by init; movement at or below them leaves the gesture unclassified.
   */
  private int maxX;
  private int maxY;
  /**
   * Point of the last ACTION_DOWN; isSwiping measures distances from here.
   */
  private float downX;
  private float downY;
  private int touchState;
  /**
   * Row followed for the current gesture. It is null when the touch missed a SwipeItemView with
   * swipe enabled, and then isSwiping always returns false.
   */
  private SwipeItemView touchView;

  public SwipeMenuListView(Context context) {
    super(context);
    init();
  }

  public SwipeMenuListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    // a move counts as a swipe past 3 dp sideways, as a scroll past 5 dp up or down
    maxX = dp(3);
    maxY = dp(5);
  }

  /**
   * Converts dp to whole pixels by truncation. At a density of 2.75, dp(3) is 8 px (8.25 cut) and
   * dp(5) is 13 px (13.75 cut).
   */
  private int dp(int value) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
        getResources().getDisplayMetrics());
  }

  /**
   * The wrapper reads this field each time createMenu runs, not when setAdapter wraps, so it may
   * be set before or after setAdapter.
   */
  public void setMenuCreator(SwipeMenuCreator menuCreator) {
    this.menuCreator = menuCreator;
  }

  public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
    this.onMenuItemClickListener = onMenuItemClickListener;
  }

  @Override
  public void setAdapter(ListAdapter adapter) {
    // The ListView only ever holds this wrapper, whose two callbacks read menuCreator,
    // onMenuItemClickListener and touchView from this list at call time.
    super.setAdapter(new SwipeMenuAdapter(getContext(), adapter) {
      @Override
      public void createMenu(SwipeMenu menu) {
        if (menuCreator != null) {
          menuCreator.create(menu);
        }
      }

      @Override
      public void onItemClick(SwipeMenuLayout view, SwipeMenu menu, int index) {
        // The menu closes unless the listener returns true.
        boolean keepOpen = false;
        if (onMenuItemClickListener != null) {
          keepOpen = onMenuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
        }
        // Closes the row of the latest touch, not the view passed in; nothing closes when that
        // touch was not on a swipeable row.
        if (touchView != null && !keepOpen) {
          touchView.smoothCloseMenu();
        }
      }
    });
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // The intercept path sees ACTION_DOWN even when a child will consume the gesture, so every
    // gesture is set up here.
    if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
      startTouch(ev);
    } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isSwiping(ev)) {
      // The row takes the gesture from here on, even over clickable children.
      return true;
    }
    // Otherwise the ListView decides as usual, so vertical drags still scroll.
    return super.onInterceptTouchEvent(ev);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    switch (ev.getActionMasked()) {
      case MotionEvent.ACTION_MOVE:
        // Moves not yet classified, or classified as a scroll, fall through to the ListView.
        if (isSwiping(ev)) {
          touchView.onSwipe(ev);
          cancelListTouch(ev);
          return true;
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // Only a swipe gives its up or cancel to the row and resets the state; after a tap or
        // scroll, touchState stays until the next down.
        if (touchState == TOUCH_STATE_X) {
          touchView.onSwipe(ev);
          touchState = TOUCH_STATE_NONE;
          cancelListTouch(ev);
          return true;
        }
        break;
    }
    return super.onTouchEvent(ev);
  }

  /**
   * A touch on another row closes the open one. The touched row is followed only if it has a menu.
   */
  private void startTouch(MotionEvent ev) {
    downX = ev.getX();
    downY = ev.getY();
    touchState = TOUCH_STATE_NONE;
    // pointToPosition gives an adapter position, or -1 when no row is hit; subtracting the first
    // visible position gives a child index. Example: first visible 10, touch on position 12, child
    // 2. An out-of-range index makes getChildAt return null, so no row is picked.
    View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
    SwipeItemView view = child instanceof SwipeItemView ? (SwipeItemView) child : null;
    // Closes the previously followed row only if it is a different row and still open.
    if (touchView != null && touchView != view && touchView.isOpen()) {
      touchView.smoothCloseMenu();
    }
    // A row with swipe disabled is handled as if no row were touched.
    touchView = view != null && view.isSwipeEnabled() ? view : null;
    if (touchView != null) {
      touchView.onSwipe(ev);
    }
  }

  /** True once the gesture is a sideways swipe on a row with a menu. */
  private boolean isSwiping(MotionEvent ev) {
    if (touchView == null) {
      return false;
    }
    // Classification runs once per gesture, and vertical is tested first, so a move past both
    // thresholds counts as a scroll. With 8 and 13 px, 10 across and 4 down is a swipe; 20 across
    // and 14 down is a scroll.
    if (touchState == TOUCH_STATE_NONE) {
      if (Math.abs(ev.getY() - downY) > maxY) {
        touchState = TOUCH_STATE_Y;
      } else if (Math.abs(ev.getX() - downX) > maxX) {
        touchState = TOUCH_STATE_X;
      }
    }
    return touchState == TOUCH_STATE_X;
  }

  /** Ends the list's own handling of the gesture, so no scroll or row click follows a swipe. */
  private void cancelListTouch(MotionEvent ev) {
    // The copy keeps the event's coordinates and time; only the copy is changed and recycled.
    MotionEvent cancel = MotionEvent.obtain(ev);
    cancel.setAction(MotionEvent.ACTION_CANCEL);
    super.onTouchEvent(cancel);
    cancel.recycle();
  }

  /**
   * Called from the wrapped adapter with the row's list position, its menu and the index passed
   * for the tapped item.
   */
  public interface OnMenuItemClickListener {
    /** Returns true to keep the menu open. */
    boolean onMenuItemClick(int position, SwipeMenu menu, int index);
  }
}
