/*
 * Swipe-to-refresh layout that leaves sideways drags to its children and keeps refresh requests
 * made before its first measure. setRefreshing only records the requested state until onMeasure
 * has run once. The first onMeasure then applies the recorded value.
 */
package aero.followme.ui.customobjects.main.roster;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class SwipeRefreshLoading extends SwipyRefreshLayout {

    /**
     * Flips to true on the first onMeasure and stays true, after which setRefreshing reaches the
     * base layout directly.
     */
    private boolean measured = false;
    private boolean pendingRefresh = false;
    private int touchSlop;
    private float downX;

    public SwipeRefreshLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The x position at touch-down is the reference point for the move check below.
                downX = MotionEvent.obtain(ev).getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Horizontal drags beyond the touch slop are left to the children.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    // Example: with a slop of 16 px, a drag 20 px sideways is not intercepted, so
                    // no refresh gesture starts.
                    return false;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!measured) {
            measured = true;
            // Applies the state requested before measuring, which is false when none was
            // requested.
            setRefreshing(pendingRefresh);
        }
    }

    // Refreshing state requested before the first measure is applied after it.
    @Override
    public void setRefreshing(boolean refreshing) {
        if (measured) {
            super.setRefreshing(refreshing);
        } else {
            pendingRefresh = refreshing;
        }
    }
}
