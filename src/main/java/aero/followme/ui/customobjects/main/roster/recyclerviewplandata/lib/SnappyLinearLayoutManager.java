package aero.followme.ui.customobjects.main.roster.recyclerviewplandata.lib;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Linear layout manager whose smoothScrollToPosition builds a new LinearSmoothScroller on every call and aims it at
 * the given adapter position.
 */
public class SnappyLinearLayoutManager extends LinearLayoutManager {
    static {
        Math.log(0.78);
        Math.log(0.9);
    }

    public SnappyLinearLayoutManager(Context context, int orientation, boolean isRTL) {
        super(context, orientation, isRTL);
        initDensity(context);
    }

    // Reads the screen density; the value is not used further
    private void initDensity(Context context) {
        float dpi = context.getResources().getDisplayMetrics().density;
    }

    // Scrolls with a smooth scroller whose snap preferences are both -1
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Qualified with SnappyLinearLayoutManager.this because the anonymous scroller has
                // its own computeScrollVectorForPosition; an unqualified call would call itself forever.
                return SnappyLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected int getVerticalSnapPreference() {
                return -1;
            }

            @Override
            protected int getHorizontalSnapPreference() {
                return -1;
            }

        };

        // The target position is set on the fresh scroller before it is passed to startSmoothScroll.
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
