package aero.followme.ui.customobjects.main.roster.recyclerviewplandata.lib;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView whose fling override keeps the first velocity and passes the second at 70%.
 */
public final class SnappyRecyclerView extends RecyclerView {
    public SnappyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The int cast truncates toward zero, so 1001 becomes 700 and -1001 becomes -700.
     */
    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Scales the vertical velocity down to 70%
        return super.fling(velocityX, (int) (velocityY * 0.7));
    }
}
