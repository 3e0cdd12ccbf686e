/*
 * A ScrollView that holds one vertical LinearLayout of single-line TextView rows, measured at
 * exactly three rows high. setItems pads the list with one blank row at each end, so the item at
 * index i sits in the centre row when scrollY equals i times rowHeight. While scrolling,
 * onScrollChanged highlights the nearest row. After the finger lifts, onTouchEvent starts a
 * polling Runnable that waits for the scroll to settle and then calls snapTo, which centres the
 * row and notifies the listener only if the index changed. setSeletion moves the wheel without
 * notifying.
 */
package aero.followme.ui.customobjects.main.eventschange;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker: a ScrollView over one row per item, three rows high. When scrolling stops
 * the wheel snaps to the row nearest the centre, highlights it and reports it to the listener.
 */
public class WheelView extends ScrollView {

    /**
     * Called from snapTo with the item index, which does not count the padding rows, and that
     * item's text.
     */
    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    /** Empty rows above the first and below the last item, so both can reach the centre row. */
    private static final int OFFSET = 1;
    /**
     * Converted to pixels once in the constructor; every scroll position is a multiple of the
     * resulting rowHeight.
     */
    private static final int ROW_HEIGHT_DP = 40;
    /**
     * The scroll position is compared at this interval; two equal readings in a row count as
     * stopped.
     */
    private static final int SCROLL_CHECK_DELAY_MS = 50;

    private final LinearLayout rows;
    private final List<String> items = new ArrayList<>();
    private final int rowHeight;
    private int selectedIndex;
    /**
     * A value of -1 means no settle check is in progress; a real scrollY is never negative here
     * because over-scrolling is turned off.
     */
    private int lastScrollY = -1;
    private OnWheelViewListener listener;

    /**
     * Polls the scroll position until it stops changing (a fling may still be running after the
     * finger is lifted), then snaps to the nearest row.
     */
    private final Runnable scrollCheck = new Runnable() {
        @Override
        public void run() {
            // For example, readings of 300, then 340, then 340 repost twice and snap on the third
            // run, at 340.
            int y = getScrollY();
            if (y != lastScrollY) {
                lastScrollY = y;
                postDelayed(this, SCROLL_CHECK_DELAY_MS);
                return;
            }
            // The marker is reset before snapping, because smoothScrollTo can start scrolling
            // again.
            lastScrollY = -1;
            snapTo(y);
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // The row height is fixed at construction from the display density; for example, 40 dp on
        // a 2.0 density screen gives 80 px.
        rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ROW_HEIGHT_DP,
                context.getResources().getDisplayMetrics());
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Replaces the rows. The selection goes back to the first item.
     */
    public void setItems(List<String> newItems) {
        // A null list is treated as an empty one; the wheel then holds only the two blank padding
        // rows.
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        rows.removeAllViews();
        for (int i = 0; i < OFFSET; i++) {
            rows.addView(createRow(""));
        }
        for (String item : items) {
            rows.addView(createRow(item));
        }
        for (int i = 0; i < OFFSET; i++) {
            rows.addView(createRow(""));
        }
        // The index is reset without notifying the listener, so a listener that wants the first
        // item has to read it itself.
        selectedIndex = 0;
        // Scroll position 0 puts the first item in the centre row, behind the top padding row.
        scrollTo(0, 0);
        highlight(0);
    }

    /**
     * Moves the wheel to the item at position without reporting it to the listener.
     */
    public void setSeletion(int position) {
        // With no items there is nothing to select, and the index and scroll position are left as
        // they are.
        if (items.isEmpty()) {
            return;
        }
        // The position is clamped into the list; with 5 items, position 9 becomes 4 and position
        // -2 becomes 0.
        final int index = Math.max(0, Math.min(position, items.size() - 1));
        selectedIndex = index;
        highlight(index);
        scrollTo(0, index * rowHeight);
        // Before the first layout the scroll range is still zero, so the position is set again
        // once the rows are laid out.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, index * rowHeight);
            }
        });
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height spec is ignored and the view is always exactly three rows tall, one
        // centre row and one row on each side.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(rowHeight * (OFFSET * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The highlight follows the finger live, but selectedIndex and the listener change only in
        // snapTo.
        highlight(nearestIndex(t));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        // A cancel is handled like an up, so an interrupted gesture still snaps to a row.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Any check still pending from an earlier gesture is removed, so only one poll runs at
            // a time.
            removeCallbacks(scrollCheck);
            lastScrollY = getScrollY();
            postDelayed(scrollCheck, SCROLL_CHECK_DELAY_MS);
        }
        return handled;
    }

    private void snapTo(int y) {
        if (items.isEmpty()) {
            return;
        }
        int index = nearestIndex(y);
        // smoothScrollTo is called only when the wheel is off the row boundary; the resulting
        // scroll changes update the highlight through onScrollChanged.
        if (y != index * rowHeight) {
            smoothScrollTo(0, index * rowHeight);
        }
        highlight(index);
        // Snapping back to the row that is already selected does not call the listener again.
        if (index != selectedIndex) {
            selectedIndex = index;
            if (listener != null) {
                listener.onSelected(index, items.get(index));
            }
        }
    }

    private int nearestIndex(int y) {
        // Adding half a row rounds to the nearest row: with an 80 px row, y = 119 gives (119 + 40)
        // / 80 = 1, and y = 120 gives 2.
        int index = (y + rowHeight / 2) / rowHeight;
        // With no items the upper bound is -1, and the outer max turns the result into 0.
        return Math.max(0, Math.min(index, items.size() - 1));
    }

    private void highlight(int index) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView row = (TextView) rows.getChildAt(i);
            // The first child is a blank padding row, so item index i is child i + OFFSET.
            row.setTextColor(i == index + OFFSET ? Color.BLACK : Color.GRAY);
        }
    }

    private TextView createRow(String text) {
        TextView row = new TextView(getContext());
        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        row.setSingleLine(true);
        row.setEllipsize(TextUtils.TruncateAt.END);
        row.setText(text);
        return row;
    }
}
