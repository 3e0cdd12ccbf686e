/*
 * Builds a horizontal row of clickable cells, one per SwipeMenuItem, each a centred vertical
 * LinearLayout holding an optional icon and an optional title. Each cell's view id is its index in
 * the menu's item list. onClick hands that index to the listener together with the menu. It does
 * so only when a listener is set and the SwipeItemView given through setLayout reports swipe
 * enabled. Once a listener is set, setLayout must be called before any click, because onClick
 * reads state without a null check.
 */
package aero.followme.ui.customobjects.main.swipemenulistview;

import aero.followme.utilities.AppUtils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeMenuLayout extends LinearLayout implements View.OnClickListener{
    private int position;
    private SwipeItemView state;
    private OnSwipeItemClickListener itemClickListener;
    private SwipeMenu menu;

    public SwipeMenuLayout(SwipeMenu menu) {
        super(menu.getContext());
        this.menu = menu;
        int id = 0;
        // Ids run 0, 1, 2… in list order, and onClick returns them as the item index.
        for (SwipeMenuItem item : menu.getMenuItems()) {
            addMenuItem(item, id++);
        }
    }

    private void addMenuItem(SwipeMenuItem item, int id) {
        Paint paint = new Paint();
        // The cell width is the title's measured width, at a text size of getHeight() dp converted
        // to px, plus 40 dp of padding. For example, a 100 px title at density 2 gives 100 + 80 =
        // 180 px.
        paint.setTextSize(AppUtils.systemDpToPx(item.getHeight()));
        float size = paint.measureText(item.getTitle(),0, item.getTitle().length()) + AppUtils.systemDpToPx(40);

        // The cast to int drops the fractional pixel.
        LayoutParams params = new LayoutParams((int) size, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout parent = new LinearLayout(getContext());
        parent.setId(id);
        parent.setGravity(Gravity.CENTER);
        parent.setOrientation(VERTICAL);
        parent.setLayoutParams(params);
        parent.setBackgroundDrawable(item.getBackground());
        parent.setOnClickListener(this);
        addView(parent);

        if (item.getIcon() != null) {
            parent.addView(createIconView(item));
        }
        if (!TextUtils.isEmpty(item.getTitle())) {
            parent.addView(createTitleView(item));
        }

    }

    private ImageView createIconView(SwipeMenuItem item) {
        ImageView iv = new ImageView(getContext());
        iv.setImageDrawable(item.getIcon());
        return iv;
    }

    private TextView createTitleView(SwipeMenuItem item) {
        TextView tv = new TextView(getContext());
        tv.setText(item.getTitle());
        tv.setGravity(Gravity.CENTER);
        // The same getHeight() value that sized the measurement becomes the text size, so the
        // label fits the measured cell.
        tv.setTextSize(item.getHeight());
        tv.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        // The getWidth() value is applied as the text colour.
        tv.setTextColor(item.getWidth());
        return tv;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while no listener is set or swipe is disabled.
        if (itemClickListener != null && state.isSwipeEnabled()){
            itemClickListener.onItemClick(this, menu, v.getId());
        }
    }

    public void setLayout(SwipeItemView state) {
        this.state = state;
    }

    public void setOnSwipeItemClickListener(OnSwipeItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    public interface OnSwipeItemClickListener {
        void onItemClick(SwipeMenuLayout view, SwipeMenu menu, int index);
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
