/*
 * Animates the layout's own height, or its width when horizontal, between a collapsed size and an
 * expanded size equal to the stacked sizes of its children. The first onMeasure builds a running
 * total of child sizes plus margins and applies the initial expanded or collapsed size. It then
 * clamps that size with maxItems and minItems and applies any restored size. Every size change
 * goes through createSizeAnimator, which rewrites the layout params on each frame and reports
 * start and end to the SizeChangeListener. While an animation runs, the animating flag makes
 * collapse and the animate methods ignore new calls.
 */
package aero.followme.ui.customobjects.main.expandableview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import aero.followme.CalendarStyleable;

import java.util.ArrayList;
import java.util.List;

public class ExpandableRelativeLayout extends RelativeLayout {

    private int duration;
    private boolean expanded;
    private int maxItems;
    private int minItems;
    private TimeInterpolator interpolator = new LinearInterpolator();
    private int orientation;
    /**
     * Never reassigned in this class, so collapsing always targets 0 pixels.
     */
    private int collapsedSize = 0;
    private int expandedSize = 0;
    /**
     * Ensures that the initial size, the clamping and the restored size are applied only on the
     * first measure.
     */
    private boolean sizeMeasured = false;
    private boolean childSizesComputed = false;
    private boolean animating = false;
    /**
     * Entry i is the size needed to show children 0 through i; onMeasure fills it and
     * animateToPosition reads it.
     */
    private List<Integer> childSizes = new ArrayList<>();
    /**
     * Set by onRestoreInstanceState and applied only while sizeMeasured is still false.
     */
    private SavedState savedState;
    private SizeChangeListener sizeListener;

    public ExpandableRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * The end value is captured so that the start callback can tell an expand from a collapse. A
     * duration of 0 jumps straight to the end, and a null interpolator gives linear timing.
     */
    private ValueAnimator createSizeAnimator(int start, final int end, long duration, TimeInterpolator interpolator) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (isVertical()) {
                    getLayoutParams().height = (Integer) animator.getAnimatedValue();
                } else {
                    getLayoutParams().width = (Integer) animator.getAnimatedValue();
                }
                // New layout params take effect only in a layout pass, so each frame requests one.
                requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                int current;
                if (isVertical()) {
                    current = getLayoutParams().height;
                } else {
                    current = getLayoutParams().width;
                }
                // Any size above collapsedSize counts as expanded, including a stop partway.
                expanded = current > collapsedSize;
                if (sizeListener != null) {
                    sizeListener.onAnimationEnd();
                    // onExpanded and onCollapsed fire only when the final size equals those sizes
                    // exactly, so a stop at an intermediate size reports neither.
                    if (current == expandedSize) {
                        sizeListener.onExpanded();
                    } else if (current == collapsedSize) {
                        sizeListener.onCollapsed();
                    }
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                if (sizeListener != null) {
                    sizeListener.onAnimationStart();
                    // The choice depends only on the target, so an animateToSize call to an
                    // in-between size reports neither pre-callback.
                    if (expandedSize == end) {
                        sizeListener.onPreExpand();
                    } else if (collapsedSize == end) {
                        sizeListener.onPreCollapse();
                    }
                }
            }
        });
        return animator;
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, CalendarStyleable.expandableLayout, defStyleAttr, 0);
        // Styleable indices are 2 for duration, 3 for expanded, 5 for orientation, 0 for maxItems,
        // 1 for minItems and 4 for the interpolator type. The defaults for maxItems and minItems
        // keep both clamping checks in onMeasure from ever firing.
        this.duration = a.getInteger(2, 300);
        this.expanded = a.getBoolean(3, false);
        this.orientation = a.getInteger(5, 1);
        this.maxItems = a.getInteger(0, Integer.MAX_VALUE);
        this.minItems = a.getInteger(1, Integer.MIN_VALUE);
        this.interpolator = InterpolatorFactory.create(a.getInteger(4, 8));
        a.recycle();
    }

    /**
     * Orientation 1 is vertical; any other value is treated as horizontal.
     */
    private boolean isVertical() {
        return orientation == 1;
    }

    private void setLayoutSize(int size) {
        if (isVertical()) {
            getLayoutParams().height = size;
        } else {
            getLayoutParams().width = size;
        }
    }

    public void collapse() {
        if (!animating) {
            createSizeAnimator(getCurrentPosition(), collapsedSize, duration, interpolator).start();
        }
    }

    /**
     * Uses the measured size, so it reflects the last measure pass; it is the starting point of
     * every animation and the value that gets saved.
     */
    public int getCurrentPosition() {
        return isVertical() ? getMeasuredHeight() : getMeasuredWidth();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void animateToSize(int size, long duration, TimeInterpolator interpolator) {
        // Targets below 0 or above the measured expanded size are ignored, as are calls made
        // during an animation.
        if (!animating && size >= 0 && expandedSize >= size) {
            createSizeAnimator(getCurrentPosition(), size, duration, interpolator).start();
        }
    }

    public void moveToPosition(int position) {
        animateToPosition(position, duration, interpolator);
    }

    public void animateToPosition(int position, long duration, TimeInterpolator interpolator) {
        if (!animating) {
            // The position indexes the cumulative list, so position 1 sizes the layout to show the
            // first two children. An index outside the list, which includes any call before the
            // first measure, throws IndexOutOfBoundsException.
            int toSize = childSizes.get(position);
            createSizeAnimator(getCurrentPosition(), toSize, duration, interpolator).start();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!childSizesComputed) {
            // Cumulative size of the children up to and including each index
            childSizes.clear();
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                LayoutParams params = (LayoutParams) view.getLayoutParams();
                int childSum = isVertical() ? view.getMeasuredHeight() : view.getMeasuredWidth();
                int childMargin = isVertical() ? params.topMargin + params.bottomMargin : params.leftMargin + params.rightMargin;
                // Example: two vertical children 40 px and 60 px high, each with 5 px top and
                // bottom margins, give 40+10 = 50 and then 60+50+10 = 120, so expandedSize is 120.
                childSum += i > 0 ? childSizes.get(i - 1) : 0;
                childSizes.add(childSum + childMargin);
            }
            expandedSize = childSizes.isEmpty() ? 0 : childSizes.get(childSizes.size() - 1);
            // With no children, or children of zero total size, the flag stays false and the
            // totals are rebuilt on the next measure.
            if (expandedSize > 0) {
                childSizesComputed = true;
            }
        }
        if (!sizeMeasured) {
            if (expanded) {
                setLayoutSize(expandedSize);
            } else {
                setLayoutSize(collapsedSize);
            }
            int childSize = childSizes.size();
            // With more children than maxItems, the layout shrinks through a zero-length animation
            // to childSizes.get(maxItems). For example, 5 children and maxItems 2 end at the size
            // through the third child.
            if (childSize > maxItems && childSize > 0) {
                animateToPosition(maxItems, 0, null);
            }
            // minItems is passed to animateToSize as a pixel size, which that method accepts only
            // when it lies within 0 to expandedSize.
            if (minItems > 0 && expandedSize >= minItems && expandedSize > 0) {
                animateToSize(minItems, 0, null);
            }
            sizeMeasured = true;
            // The restored size is written after the initial size and replaces it in the layout
            // params.
            if (savedState != null) {
                setLayoutSize(savedState.getSavedPosition());
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // State that is not a SavedState goes straight to the superclass; only SavedState carries
        // a size.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        this.savedState = savedState;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        SavedState ss = new SavedState(parcelable);
        // Stores the measured size in pixels, which comes back as savedState on restore.
        ss.setSavedPosition(getCurrentPosition());
        return ss;
    }

    public void setDuration(int duration) {
        // Negative values throw; zero is allowed and makes later collapses jump straight to the
        // end.
        if (duration < 0) {
            throw new IllegalArgumentException("Animators cannot have negative duration: " + duration);
        } else {
            this.duration = duration;
        }
    }

    public void setListener(SizeChangeListener listener) {
        sizeListener = listener;
    }

    /**
     * Affects only later isVertical reads; child totals computed on an earlier measure are not
     * rebuilt.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
