/*
 * Custom view that draws one month as a vertical column of day rows and reports tapped dates to
 * the presenter. setDate builds the month's dates and requests layout, and onMeasure sizes the
 * view to the label column width by dayCount rows. Each onDraw refills a shared DayGridParams from
 * the view's fields, clamps the scroll offset and hands off to the inherited plotter. A gesture
 * detector locks one scroll axis per gesture and keeps the scroll offset that dateAt uses to map a
 * tap to a date. selectDay scrolls at once or defers to the next draw.
 */
package aero.followme.ui.customobjects.main.roster.graphical;

import aero.followme.CalendarStyleable;
import aero.followme.R;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.OverScroller;
import android.widget.Scroller;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class VerticalDatesView extends CalendarBaseView {

    private float labelTextWidth;
    private float labelWidth;
    private float headerHeight;
    private int rowHeight = 35;

    private int verticalPadding = 10;
    private int horizontalPadding = 10;
    private float labelTextHeight;
    private Paint dividerPaint = new Paint();
    private int dividerColor = getResources().getColor(R.color.roster_day_separator);
    private int dividerWidth = dpToPx(1);
    private float totalWidth;
    private float columnWidth;
    private ScrollAxis scrollAxis = ScrollAxis.NONE;
    /**
     * Reset to 0 on every draw, so no space is reserved above the rows.
     */
    private float topOffset;
    private float scrollDeltaY = 0;
    private GestureDetectorCompat gestureDetector;
    /**
     * y stays at or below 0 as content scrolls up; clampScroll resets x to 0.
     */
    private PointF scrollOffset = new PointF(0, 0);
    private OverScroller verticalScroller;
    private Scroller horizontalScroller;
    /**
     * Axis locked for the current gesture and cleared on ACTION_UP. scrollAxis keeps its last
     * value, so flings and computeScroll still use it.
     */
    private ScrollAxis gestureAxis = ScrollAxis.NONE;
    private int dateTextSize;
    private Paint weekendPaint = new Paint();
    private Paint backgroundPaint = new Paint();
    private int headerTextSize;
    private int dayCount;
    private int frameCount = 0;
    private DayGridParams plotParams = new DayGridParams();
    private List<DateTime> dates;
    private int selectedDay;
    /**
     * needsScroll marks a selectDay waiting for a draw. hasLaidOut turns true only when such a
     * waiting scroll runs, so until then every selectDay waits.
     */
    private boolean needsScroll;
    private boolean hasLaidOut;

    public VerticalDatesView(Context context, AttributeSet attrs) {
        // Defaults the style to 0 so all setup lives in the three-argument constructor.
        this(context, attrs, 0);
        setDrawingCacheEnabled(true);
    }

    public VerticalDatesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by position in the styleable array, with the field's current value
        // as the fallback when the XML leaves one out.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                CalendarStyleable.RosterStyleable,
                0, 0);

        try {
            rowHeight = a.getDimensionPixelSize(2, rowHeight);
            dateTextSize = getResources().getDimensionPixelSize(R.dimen.dates_size);

            headerTextSize = getResources().getDimensionPixelSize(R.dimen.overview_details_text_size);
            horizontalPadding = a.getDimensionPixelSize(10, horizontalPadding);
            verticalPadding = a.getDimensionPixelSize(13, verticalPadding);

            dividerColor = a.getColor(15, dividerColor);
        } finally {
            a.recycle();
        }
        setWillNotDraw(false);

        needsScroll = false;
        hasLaidOut = false;
        GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                verticalScroller.forceFinished(true);
                horizontalScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                verticalScroller.forceFinished(true);
                horizontalScroller.forceFinished(true);
                if (scrollAxis == ScrollAxis.HORIZONTAL) {
                    verticalScroller.fling((int) scrollOffset.x, 0, (int) (velocityX * 0.5f), 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
                } else if (scrollAxis == ScrollAxis.VERTICAL) {
                    // Flings y from the offset minus topOffset, bounded between 0 and minus the
                    // overflow: 31 rows of 35 px in a 600 px view with topOffset 0 give a floor of
                    // -485.
                    verticalScroller.fling(0, (int) (scrollOffset.y - topOffset), 0, (int) velocityY, 0, 0, -(int) (rowHeight * dayCount + topOffset + topOffset - getHeight()), 0);
                }

                ViewCompat.postInvalidateOnAnimation(VerticalDatesView.this);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The first onScroll of a gesture locks the axis to the larger distance, with ties
                // going vertical.
                if (gestureAxis == ScrollAxis.NONE) {
                    if (Math.abs(distanceX) > Math.abs(distanceY)) {
                        gestureAxis = ScrollAxis.HORIZONTAL;
                        scrollAxis = ScrollAxis.HORIZONTAL;
                    } else {
                        scrollAxis = ScrollAxis.VERTICAL;
                        gestureAxis = ScrollAxis.VERTICAL;
                    }
                }
                // Only the latest distance is stored; clampScroll applies it in the onDraw that
                // invalidate schedules.
                scrollDeltaY = distanceY;
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Taps above the top offset are not consumed. presenter must be set through
                // setRosterPresenter before taps arrive.
                if (e.getY() > topOffset) {
                    DateTime date = dateAt(e.getX(), e.getY());
                    presenter.onDateSelected(date);
                    return true;
                }
                return false;
            }
        };
        gestureDetector = new GestureDetectorCompat(context, gestureListener);
        verticalScroller = new OverScroller(context);
        horizontalScroller = new Scroller(context);
        // Order matters: measureLabels and the header height need the text sizes read above, and
        // updatePaints needs the divider colour and width.
        measureLabels();
        headerHeight = getHeaderTextHeight();
        updatePaints();
        setDrawingCacheEnabled(true);
    }

    /**
     * Uses the system display density and truncates: at density 2.75, 1 dp gives 2 px.
     */
    public int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    private float getHeaderTextHeight() {
        Rect textBounds = new Rect();
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(headerTextSize);
        String dummyString = "Josephine W.";
        textPaint.getTextBounds(dummyString, 0, dummyString.length(), textBounds);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        return textBounds.height();
    }

    /**
     * Label width plus horizontal padding on both sides, e.g. 60 + 2 * 10 = 80.
     */
    private float getViewWidth() {
        return labelWidth + horizontalPadding * 2;
    }

    private float passWidth(float v) {
        return v;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d("COUNT_DRAWING", String.valueOf(++frameCount));
        // A selectDay made before any draw runs here, once the view has a height for
        // scrollToSelectedDay.
        if (needsScroll) {
            scrollToSelectedDay();
            needsScroll = false;
            hasLaidOut = true;
        }

        topOffset = 0;
        totalWidth = getViewWidth();
        passWidth(totalWidth);
        columnWidth = totalWidth;
        // The plotter draws on the canvas set last, so this must come before the draw calls below.
        setCanvas(canvas);
        plotParams.setViewWidth(totalWidth);
        plotParams.setGridPaint(dividerPaint);
        plotParams.setHeight(getHeight());
        plotParams.setDates(dates);
        plotParams.setTextSize(dateTextSize);
        plotParams.setNormalTextColor(getResources().getColor(R.color.dark_text));
        plotParams.setTodayColor(getResources().getColor(R.color.dark_text));
        plotParams.setWeekendColor(getResources().getColor(R.color.dark_text));
        plotParams.setLabelWidth(labelWidth);
        plotParams.setLabelTextHeight(labelTextHeight);
        plotParams.setLabelTextWidth(labelTextWidth);
        plotParams.setWidth(getWidth());
        plotParams.setHeaderHeight(headerHeight);
        plotParams.setLineWidth(dividerWidth);
        plotParams.setBackgroundPaint(backgroundPaint);
        plotParams.setWeekendPaint(weekendPaint);
        plotParams.setDayCount(dayCount);
        plotParams.setRowHeight(rowHeight);
        plotParams.setColumnPadding(verticalPadding);
        plotParams.setFirstDayOffset(0);
        clampScroll();
        drawDayBackgrounds(plotParams);
        drawDayNumbers(plotParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        columnWidth = totalWidth = getViewWidth();
        passWidth(totalWidth);
        setMeasuredDimension((int) totalWidth, (dayCount * rowHeight));
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clears the locked axis so the next gesture can choose again.
        if (event.getAction()==MotionEvent.ACTION_UP) {
            float x = event.getX();
            float y = event.getY();
            gestureAxis = ScrollAxis.NONE;
        }
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
        }
        performClick();
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void setDate(DateTime date) {
        // requestLayout is needed because the measured height depends on the new day count.
        setDayOfMonthLabels(buildMonthDays(date));
        invalidate();
        requestLayout();
    }

    /**
     * Collects every day from the 1st up to, but not including, the 1st of the next month, keeping
     * the input's time of day; a 30-day month yields 30 entries.
     */
    private List<DateTime> buildMonthDays(DateTime month) {
        List<DateTime> monthDays = new ArrayList<>();
        DateTime startOfMonth = month.withDayOfMonth(1);
        DateTime endOfMonth = startOfMonth.plusMonths(1);
        DateTime date = startOfMonth;
        while (date.isBefore(endOfMonth)) {
            monthDays.add(date);
            date = date.plusDays(1);
        }
        return monthDays;
    }

    private void updatePaints() {
        weekendPaint.setColor(getResources().getColor(R.color.weekend_days));
        backgroundPaint.setColor(getResources().getColor(R.color.light_background));
        dividerPaint.setStyle(Paint.Style.STROKE);
        dividerPaint.setStrokeWidth(dividerWidth);
        dividerPaint.setColor(dividerColor);
    }

    /**
     * Sizes the label column from a sample label at dateTextSize; labelWidth and labelTextWidth
     * get the same measured width.
     */
    private void measureLabels() {
        Rect textBounds = new Rect();
        Paint dateLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dateLabelPaint.setTextAlign(Paint.Align.RIGHT);
        dateLabelPaint.setTextSize(dateTextSize);
        dateLabelPaint.setColor(getResources().getColor(R.color.roster_dates));
        dateLabelPaint.setAntiAlias(true);
        String dummyText = "We 38";
        dateLabelPaint.getTextBounds(dummyText, 0, dummyText.length(), textBounds);
        labelWidth = dateLabelPaint.measureText(dummyText);
        labelTextHeight = textBounds.height();
        labelTextWidth = dateLabelPaint.measureText("We 38");
    }

    private DateTime dateAt(float x, float y) {
        // With scrollOffset.x at 0, columnNumber is 0 and the loop checks one column. A tap at x
        // of 0 or less, or at totalWidth + columnWidth or beyond, returns null.
        float firstColumn = scrollOffset.x;
        int columnNumber = (int) -Math.ceil(firstColumn / (columnWidth + 0));
        float startOfFirstColumn = (float) (scrollOffset.x + columnNumber * (columnWidth + 0)) + totalWidth;
        for (int i = columnNumber; i < columnNumber + 1; i++) {
            float currentColumnX = startOfFirstColumn;
            if (currentColumnX - 0 + columnWidth > 0 && x > 0 && x < currentColumnX + columnWidth) {
                DateTime date = new DateTime();
                date.plusDays(i);
                // The row is the tap's y minus the scroll offset, divided by rowHeight, truncated
                // and then clamped: y 50 at offset -100 with rows of 35 gives row 4, the fifth
                // date.
                return dateAtIndex((int) ((y - scrollOffset.y) / rowHeight));
            }
            startOfFirstColumn += columnWidth + 0;
        }
        return null;
    }

    private void clampScroll() {
        // Subtracts the stored delta and clamps y between 0 and minus the overflow: with a floor
        // of -485, y -480 and delta 10 land at -485.
        if (gestureAxis == ScrollAxis.VERTICAL) {
            if (scrollOffset.y - scrollDeltaY > 0) {
                scrollOffset.y = 0;
            } else if (scrollOffset.y - scrollDeltaY < -(rowHeight * dayCount + topOffset - getHeight())) {
                scrollOffset.y = -(rowHeight * dayCount + topOffset - getHeight());
            } else {
                scrollOffset.y = scrollOffset.y - (scrollDeltaY);
            }
        }
        if (scrollOffset.y > 0) {
            scrollOffset.y = 0;
        }
        if (gestureAxis == ScrollAxis.HORIZONTAL) {
            scrollOffset.x -= 0;
        }
        scrollOffset.x = 0;
    }

    private DateTime dateAtIndex(int index) {
        // Out-of-range indices clamp to the first or last date; an empty list throws.
        if (index > dates.size() - 1) return dates.get(dates.size() - 1);
        else if (index < 0) return dates.get(0);
        else return dates.get(index);
    }

    public void setDayOfMonthLabels(List<DateTime> dates) {
        this.dates = dates;
        dayCount = dates.size();
    }

    /*
    Selects the given day and scrolls it into view
     */
    public void selectDay(DateTime day) {
        // Only the day of month is used; the month of the argument is ignored.
        selectedDay = day.getDayOfMonth() - 1;
        needsScroll = true;
        if (hasLaidOut) {
            scrollToSelectedDay();
            needsScroll = false;
        }
    }

    private void scrollToSelectedDay() {
        scrollOffset.y = 0;
        scrollAxis = ScrollAxis.VERTICAL;

        // Targets the selected row's top, limited to the largest scroll. With 31 rows of 35 in 600
        // px the range is 485, so index 19 (top 665) targets 485 and index 4 targets 140.
        int topY = (int) 0 + (int) topOffset;
        int selectedDayY = selectedDay * rowHeight + topY;
        int scrollRange = dayCount * rowHeight - getHeight();
        boolean shouldScrollBeyondBottom = (topY - selectedDayY) < -scrollRange;

        int targetY = shouldScrollBeyondBottom ? topY + scrollRange : selectedDayY;

        verticalScroller.forceFinished(true);
        // Runs a zero-duration scroll from 0 by -targetY, so the next computeScroll lands on the
        // target.
        verticalScroller.startScroll(0, (int) scrollOffset.y, 0, -targetY, 0);
        ViewCompat.postInvalidateOnAnimation(this);
        invalidate();
    }

    private enum ScrollAxis {
        NONE,HORIZONTAL, VERTICAL
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (verticalScroller.computeScrollOffset()) {
            // y is copied only while scrollAxis is VERTICAL, adding back the topOffset that
            // onFling subtracted.
            if (scrollAxis == ScrollAxis.VERTICAL) {
                scrollOffset.y = verticalScroller.getCurrY() + topOffset;
            }
            ViewCompat.postInvalidateOnAnimation(this);
        }
        if (horizontalScroller.computeScrollOffset()) {
            scrollOffset.x = horizontalScroller.getCurrX();
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public Bitmap get() {
        return getDrawingCache();
    }
}
