/*
 * Draws a month of roster entries as a scrollable grid in which each row is one calendar day and
 * each column is one element of dayEvents, with an entry's rectangle placed vertically by its
 * minutes since the start of the month. setRosterData stores the columns and month, sets the row
 * labels and asks for a new measure and draw. onDraw then clamps the scroll offset, refills the
 * shared DayGridParams, draws day backgrounds, lays out and paints each column's entries, and
 * draws the grid lines last. Touches go through a gesture detector that locks each drag to one
 * axis and flings with an OverScroller. computeScroll and the touch handler snap horizontal motion
 * to column boundaries with a second Scroller. A short tap on a column hands that day's entries to
 * EventsDetailsFragment through its static fields and shows them in a modal activity on phones or
 * in the tablet's left pane.
 */
package aero.followme.ui.customobjects.main.roster.graphical;

import aero.followme.CalendarStyleable;
import aero.followme.R;
import aero.followme.ui.activities.MainActivityTablet;
import aero.followme.ui.customobjects.main.eventsdetailsmodal.ActivityModalEventsDetails;
import aero.followme.ui.customobjects.main.eventsdetailsmodal.EventsDetailsFlags;
import aero.followme.ui.customobjects.main.eventsdetailsmodal.EventsDetailsFragment;
import aero.followme.ui.customobjects.main.roster.schedule.RosterEntry;
import aero.followme.utilities.AppUtils;
import aero.followme.utilities.DateTimeUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.OverScroller;
import android.widget.Scroller;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class VerticalGraphicalRosterView extends CalendarBaseView {

    /**
     * Pixel height of one day row; drawEvents maps the 1440 minutes of a day onto this height, and
     * the styled attribute overrides the default of 40.
     */
    private int rowHeight = 40;
    /**
     * Number of columns, set from the dayCount argument of setRosterData; at one or fewer,
     * horizontal scrolling is disabled and fixedWidth is used as the column width.
     */
    private int columnCount;
    private int timeColumnWidth = dpToPx(70);
    private int textPadding = 10;
    private int verticalPadding = 10;
    private int columnGap = 0;
    private float dayLabelOffset;
    private Paint fillPaint = new Paint();
    private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    // Width of column.
    private float columnWidth;

    /**
     * Axis locked for the current drag; onScroll sets it on the first movement and onTouchEvent
     * resets it to NONE on ACTION_UP, so each gesture picks its axis afresh.
     */
    private ScrollDirection scrollState = ScrollDirection.NONE;
    /**
     * Axis of the last drag, kept after release so onFling and computeScroll know whether the
     * scroller drives x or y.
     */
    private ScrollDirection direction = ScrollDirection.NONE;
    /**
     * Raw distance from the latest onScroll; the clamp methods subtract it from scrollOffset
     * during the next onDraw.
     */
    private float scrollDeltaY = 0;
    private float scrollDeltaX = 0;
    /**
     * Content offset in pixels; both coordinates are kept at or below zero, so a negative x shifts
     * columns left and a negative y shifts later days up.
     */
    private PointF scrollOffset = new PointF(0, 0);

    /**
     * Scratch list holding the laid-out cells of the column being drawn; layoutDay rebuilds it for
     * every column on every draw.
     */
    private List<DayCell> laidOutEvents = new ArrayList<>();
    /**
     * One pair per column: first is the id handed to EventsDetailsFragment on a tap, second is
     * that column's entries.
     */
    private List<Pair<Long, List<RosterEntry>>> dayEvents = new LinkedList<>();

    /**
     * Horizontal inset in pixels taken from each side of an entry's rectangle before it is
     * painted.
     */
    private long eventInset = dpToPx(5);
    private int eventStrokeWidth = dpToPx(1);

    private Paint weekendPaint = new Paint();
    private Paint backgroundPaint = new Paint();
    /**
     * Number of columns meant to fit the screen width: 10 in the tablet layout, 6 otherwise;
     * computeColumnWidth divides by it.
     */
    private int visibleDayCount;
    private DateTime baseDate;
    /**
     * Set to the measured date-label width in onMeasure but reset to 0 at the start of each
     * onDraw, so drawing clips and starts columns at x = 0.
     */
    private float headerWidth;

    /**
     * Column width used when columnCount is one or less, supplied through setWidth.
     */
    private int fixedWidth = 0;
    /**
     * Zero-based day row that scrollToCurrentDay brings into view.
     */
    private int currentDayIndex;
    /**
     * Touch positions from ACTION_DOWN and ACTION_UP; a release within 5 px of the press on both
     * axes counts as a tap.
     */
    int upX, downX;
    int upY, downY;
    /**
     * Number of day rows, equal to the size of dayLabels; together with rowHeight it sets the
     * content height and the vertical scroll limit.
     */
    private int dayCount;
    private List<DateTime> dayLabels;
    /**
     * Pixel height of a sample date label, used to centre entry codes vertically and to decide
     * whether a code fits inside a rectangle.
     */
    private float dayTextHeight;
    private float headerHeight;
    private int dateTextSize;
    private int detailsTextSize;
    /**
     * The plotter draws grid lines from gridLayout, which wraps the same rosterGrid parameters
     * that onDraw refills before each draw.
     */
    private ColumnGridPlotter columnGridPlotter = new ColumnGridPlotter();
    private DayGridParams rosterGrid = new DayGridParams();
    private GridLayoutInfo gridLayout = new GridLayoutInfo(rosterGrid);
    /**
     * Set by scrollToDay; onDraw runs the scroll on the next draw, because getHeight is needed to
     * limit the target.
     */
    private boolean pendingScrollToDay;
    private boolean layoutReady;
    private GestureDetectorCompat gestureDetector;
    /**
     * overScroller carries flings and the programmatic jump to a day; snapScroller only animates x
     * onto a column boundary.
     */
    private OverScroller overScroller;
    private Scroller snapScroller;


    public VerticalGraphicalRosterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalGraphicalRosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Styled values are read by attribute index from the roster styleable, and each field
        // keeps its default when the attribute is absent.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, CalendarStyleable.RosterStyleable, 0, 0);

        try {
            visibleDayCount = isTabletLayout() ? 10 : 6;
            rowHeight = a.getDimensionPixelSize(2, rowHeight);
            dateTextSize = getResources().getDimensionPixelSize(R.dimen.dates_size);
            detailsTextSize = getResources().getDimensionPixelSize(R.dimen.overview_details_text_size);
            textPadding = a.getDimensionPixelSize(10, textPadding);
            verticalPadding = a.getDimensionPixelSize(13, verticalPadding);
        } finally {
            // The TypedArray is recycled in finally so it is released even if reading a dimension
            // throws.
            a.recycle();
        }

        // Without this a view that draws nothing by default would never get onDraw calls.
        setWillNotDraw(false);
        pendingScrollToDay = false;
        layoutReady = false;
        GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                overScroller.forceFinished(true);
                snapScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                overScroller.forceFinished(true);
                snapScroller.forceFinished(true);
                // Horizontal flings run at half speed with no x limits, because computeScroll cuts
                // them off near the end and snaps to a column boundary instead.
                if (direction == ScrollDirection.HORIZONTAL) {
                    overScroller.fling(
                            (int) scrollOffset.x,
                            0,
                            (int) (velocityX * 0.5f),
                            0,
                            Integer.MIN_VALUE,
                            Integer.MAX_VALUE,
                            0,
                            0);
                } else if (direction == ScrollDirection.VERTICAL) {
                    // Vertical flings are limited to the range from -(rowHeight * dayCount -
                    // getHeight()) to 0, the same range that clampVerticalScroll enforces during a
                    // drag.
                    overScroller.fling(
                            0,
                            (int) scrollOffset.y,
                            0,
                            (int) velocityY,
                            0,
                            0,
                            -(rowHeight * dayCount - getHeight()),
                            0);
                }

                ViewCompat.postInvalidateOnAnimation(VerticalGraphicalRosterView.this);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The axis is fixed from the first scroll step of a gesture; when both distances
                // are equal the drag counts as vertical.
                if (scrollState == ScrollDirection.NONE) {
                    if (Math.abs(distanceX) > Math.abs(distanceY)) {
                        scrollState = ScrollDirection.HORIZONTAL;
                        direction = ScrollDirection.HORIZONTAL;
                    } else {
                        direction = ScrollDirection.VERTICAL;
                        scrollState = ScrollDirection.VERTICAL;
                    }
                }
                // A single halved horizontal step larger than the total width of all columns is
                // capped at that width, and the event is reported as unhandled without a redraw.
                float maxDistance = dayEvents.size() * columnWidth;
                // slow scrolling in horizontal direction.
                scrollDeltaX = distanceX * 0.5f;
                if (scrollDeltaX > maxDistance) {
                    scrollDeltaX = maxDistance;
                    return false;
                }
                // The distances are only stored here; onDraw applies them through
                // clampHorizontalScroll and clampVerticalScroll, which also keep the offset in
                // range.
                scrollDeltaY = distanceY;

                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The date comes from the tapped row; the presenter is told only when exactly one
                // day is visible.
                if (e.getY() > 0) {
                    DateTime date = getDateAt(e.getX(), e.getY());
                    if (visibleDayCount == 1) {
                        presenter.onDateSelected(date);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        };
        gestureDetector = new GestureDetectorCompat(context, gestureListener);
        overScroller = new OverScroller(context);
        snapScroller = new Scroller(context);
        // measureHeaderHeight is a static helper of CalendarPlotter measuring a header for the
        // date text size.
        dayLabelOffset = CalendarPlotter.measureHeaderHeight(dateTextSize);
        headerHeight = getHeaderHeight();
        weekendPaint.setColor(getResources().getColor(R.color.weekend_days));
        backgroundPaint.setColor(getResources().getColor(R.color.light_background));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.GRAY);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.dates_size));
        Rect textBounds = new Rect();
        // The bounds of a sample date string give the text height used for centring labels.
        textPaint.getTextBounds("SUN 18", 0, "SUN 18".length(), textBounds);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        dayTextHeight = textBounds.height();
        // A 1 dp stroke paint that the grid params use for the separator lines between days.
        Paint dividerPaint = new Paint();
        dividerPaint.setColor(getResources().getColor(R.color.roster_day_separator));
        dividerPaint.setStyle(Paint.Style.STROKE);
        dividerPaint.setStrokeWidth(dpToPx(1));
        rosterGrid.setGridPaint(dividerPaint);
        gridLayout.setParams(rosterGrid);
        setCalendarPlotter(columnGridPlotter);
        // Caching the drawing lets get() return the last rendered frame as a bitmap.
        setDrawingCacheEnabled(true);
    }

    /**
     * Draws an entry's code centred in its rectangle, skipping rectangles narrower than 4 px; a
     * null label is drawn as empty text.
     */
    private void drawEventLabel(String label, RectF bounds, Canvas canvas, float top, float left, int textColor) {
        if (bounds.right - bounds.left - 4 < 0) {
            return;
        }
        if (label == null) {
            label = "";
        }
        // bounds was already inset by eventInset on each side, so adding twice the inset recovers
        // the full column width; with colLeft 100 and inset 5, bounds 105..195 gives w 100 and a
        // centre at 150.
        float w = bounds.width() + eventInset * 2;
        float h = bounds.height();

        textPaint.setColor(textColor);
        float textWidth = textPaint.measureText(label) / 2;

        canvas.save();
        // DIFFERENCE removes the header strip from 0 to headerWidth, so labels of columns scrolled
        // under it are hidden.
        canvas.clipRect(0, 0, headerWidth, getHeight(), Region.Op.DIFFERENCE);
        // The baseline sits half the text height below the rectangle's middle, which places the
        // glyphs roughly centred on it.
        canvas.drawText(label, left + w / 2 - textWidth, top + h / 2 + dayTextHeight / 2, textPaint);
        canvas.restore();
    }

    /**
     * True only when testValue lies strictly between startTime and endTime.
     */
    private boolean isStrictlyBetween(DateTime testValue, DateTime startTime, DateTime endTime) {
        return startTime.isBefore(testValue) && endTime.isAfter(testValue);
    }

    /**
     * True when startTime is at or before inTime and endTime is after it; equality is tested by
     * milliseconds, so instants match even if their zones differ.
     */
    private boolean isBetweenStartInclusive(DateTime inTime, DateTime startTime, DateTime endTime) {
        return (startTime.isBefore(inTime)
                || (startTime.getMillis() == inTime.getMillis())) && endTime.isAfter(inTime);
    }

    /**
     * True only when the tested interval lies strictly inside the range, starting after its start
     * and ending before its end.
     */
    private boolean overlapsRange(DateTime rangeStartTime, DateTime rangeEndTime, DateTime testStartTime, DateTime testEndTime) {
        return testStartTime.isAfter(rangeStartTime) && testEndTime.isBefore(rangeEndTime);
    }


    /**
     * Wraps each entry of one column in a DayCell and sets its fractions and minute positions
     * through layoutGroups, leaving the result in laidOutEvents in entry order.
     */
    private void layoutDay(List<RosterEntry> rosterEntries) {
        if (laidOutEvents == null) {
            laidOutEvents = new ArrayList<>();
        }
        laidOutEvents.clear();

        for (RosterEntry item : rosterEntries) {
            laidOutEvents.add(new DayCell(item));
        }

        ArrayList<DayCell> groupMember = new ArrayList<>(laidOutEvents);
        // laidOutEvents must be an empty list before layoutGroups runs, because assignColumns
        // appends the finished cells to it.
        laidOutEvents = new ArrayList<>();
        layoutGroups(new ArrayList<>(groupMember));
    }

    /**
     * Maps a touch point to a date. The loop only checks whether x lies before the end of a
     * visible column; the date returned depends on the row alone, and null is returned when no
     * column matches.
     */
    private DateTime getDateAt(float x, float y) {
        // Index of the first column at least partly shown: with scrollOffset.x = -250 and a pitch
        // of 100, ceil(-2.5) = -2 gives 2.
        int firstDay = (int) -Math.ceil(scrollOffset.x / (columnWidth + columnGap));

        float startFrom = scrollOffset.x + (columnWidth + columnGap) * firstDay + headerWidth;

        for (int dayNumber = firstDay + 1; dayNumber <= firstDay + columnCount + 1; dayNumber++) {
            float end = startFrom + columnWidth;

            if (end > 0 && x > 0 && x < end) {
                DateTime click = new DateTime();
                click.plusDays(dayNumber - 1);
                // The row index is the y offset in content coordinates divided by rowHeight;
                // getDayAt clamps it into dayLabels.
                return getDayAt((int) ((y - scrollOffset.y) / rowHeight));
            }
            startFrom += columnWidth + columnGap;
        }
        return null;
    }

    /**
     * Lists each day from startOfMonth to endOfMonth of the given month by counting up the day of
     * the month, so index i holds the day after index i-1; the tap handler indexes this list by
     * row.
     */
    private ArrayList<DateTime> getDaysInRange(final DateTime inTime) {
        final ArrayList<DateTime> dates = new ArrayList<DateTime>();
        DateTime startTime = DateTimeUtils.startOfMonth(inTime);
        final DateTime finishTime = DateTimeUtils.endOfMonth(inTime);
        dates.add(startTime);
        while (startTime.getDayOfMonth() < finishTime.getDayOfMonth()) {
            dates.add(startTime = startTime.plusDays(1));
        }

        return dates;
    }

    /**
     * Collects the chain of entries after index that each start exactly when the previous one ends
     * and are flights; A 8-10, B flight 10-12, C flight 12-14, D 15-16 gives [B, C] for A.
     */
    private ArrayList<RosterEntry> getOverlappingAfter(int index, List<RosterEntry> entries) {
        ArrayList<RosterEntry> overlapping = new ArrayList<>();
        if ((index + 1) < entries.size()) {
            if (entries.get(index + 1).getStartTime().equals(entries.get(index).getEndTime()) && entries.get(index + 1).isFlight()) {
                overlapping.add(entries.get(index + 1));
                // Stops before recursing when the appended entry is the last one in the list.
                if (index + 1 + 1 == entries.size()) {
                    return overlapping;
                }
                overlapping.addAll(getOverlappingAfter(index + 1, entries));
            }
        }

        return overlapping;
    }

    /**
     * Walks backwards the same way, collecting earlier flights whose end equals the following
     * entry's start.
     */
    private ArrayList<RosterEntry> getOverlappingBefore(int index, List<RosterEntry> entries) {
        ArrayList<RosterEntry> overlapping = new ArrayList<>();
        if ((index - 1) >= 0) {
            if (entries.get(index - 1).getEndTime().equals(entries.get(index).getStartTime()) && entries.get(index - 1).isFlight()) {
                overlapping.add(entries.get(index - 1));
                if ((index - 1) - 1 > 0) {
                    overlapping.addAll(getOverlappingBefore(index - 1, entries));
                }
            }
        }

        return overlapping;
    }

    /**
     * Clamps the row index into dayLabels, so a tap above the first row gives the first day and
     * one below the last row gives the last day.
     */
    private DateTime getDayAt(int index) {
        if (index > dayLabels.size() - 1) {
            return dayLabels.get(dayLabels.size() - 1);
        }
        if (index < 0) {
            return dayLabels.get(0);
        }
        return dayLabels.get(index);
    }

    /**
     * Returns every day of the month of the given date, from day 1 up to but not including day 1
     * of the next month, keeping the input's time of day; a 29-day February yields 29 entries.
     */
    private List<DateTime> getDaysOfMonth(DateTime month) {
        List<DateTime> days = new ArrayList<>();
        DateTime day = month.withDayOfMonth(1);
        month = day.plusMonths(1);

        while (day.isBefore(month)) {
            days.add(day);
            day = day.plusDays(1);
        }

        return days;
    }

    /**
     * The tablet layout is chosen purely by whether the hosting context is MainActivityTablet.
     */
    private boolean isTabletLayout() {
        return getContext() instanceof MainActivityTablet;
    }

    /**
     * During a vertical drag, applies scrollDeltaY and clamps y between -(rowHeight * dayCount -
     * getHeight()) and 0; with rowHeight 40, 31 days and a 1000 px view the lower limit is -240.
     * At other times only the upper limit of 0 is enforced.
     */
    private void clampVerticalScroll() {
        if (scrollState == ScrollDirection.VERTICAL) {
            if ((scrollOffset.y - scrollDeltaY) > 0) {
                scrollOffset.y = 0;
            } else if ((scrollOffset.y - scrollDeltaY) < -(rowHeight * dayCount - getHeight())) {
                scrollOffset.y = -(rowHeight * dayCount - getHeight());
            } else {
                scrollOffset.y -= scrollDeltaY;
            }
        }
        if (scrollOffset.y > 0) {
            scrollOffset.y = 0;
        }
    }

    /**
     * Places each event in a column that is still empty, or opens a new column if none is. Each
     * cell then gets an equal share of the width and a left share from its column position. With
     * the single-event lists that layoutGroups passes, every cell gets widthFraction 1 and
     * leftFraction 0.
     */
    private void assignColumns(List<DayCell> events) {
        List<List<DayCell>> columns = new ArrayList<>();
        List<DayCell> lastPlanMember = new ArrayList<>();
        columns.add(lastPlanMember);
        for (DayCell event : events) {
            boolean placed = false;
            for (List<DayCell> column : columns) {
                if (column.size() == 0) {
                    column.add(event);
                    placed = true;
                }
            }
            if (!placed) {
                List<DayCell> newColumn = new ArrayList<>();
                newColumn.add(event);
                columns.add(newColumn);
            }
        }

        int colCount = columns.get(0).size();
        for (int colNum = 0; colNum < colCount; colNum++) {
            float colPos = 0;
            for (List<DayCell> col : columns) {
                if (col.size() >= colNum + 1) {
                    DayCell eventCollection = col.get(colNum);
                    eventCollection.widthFraction = 1f / columns.size();
                    eventCollection.leftFraction = colPos / columns.size();
                    // Entries missing a start or end time keep their previous minute values and
                    // are still added.
                    if (eventCollection.rosterItem.getStartTime() != null && eventCollection.rosterItem.getEndTime() != null) {
                        // Start and end are kept as minutes counted from the start of the month.
                        eventCollection.startMinute = ((eventCollection.rosterItem.getStartTime().getDayOfMonth() -
                                1) * 24 * 60) +
                                eventCollection.rosterItem.getStartTime().getHourOfDay() * 60 +
                                eventCollection.rosterItem.getStartTime().getMinuteOfHour();
                        eventCollection.endMinute = 
                                ((eventCollection.rosterItem.getEndTime().getDayOfMonth() - 1) * 24 * 60) +
                                        eventCollection.rosterItem.getEndTime().getHourOfDay() * 60 +
                                        eventCollection.rosterItem.getEndTime().getMinuteOfHour();

                        // The month start is taken in UTC for these comparisons, while the minute
                        // values above use the entry's own zone fields.
                        DateTime rostersFirstMonthDay = new DateTime(DateTimeUtils.startOfMonth(baseDate), DateTimeZone.UTC);
                        DateTime lastDay = DateTimeUtils.endOfMonth(baseDate);
                        DateTime firstMonthDay = DateTimeUtils.startOfMonth(baseDate).plusMonths(1);

                        // An entry starting on a day before the month gets a negative start so its
                        // rectangle begins just above the first row.
                        if((eventCollection.rosterItem.getStartTime().withTimeAtStartOfDay().getMillis()) < rostersFirstMonthDay.getMillis()){
                            eventCollection.startMinute= (float) -100;
                        }
                        // An entry starting exactly at the month's start gets a small positive
                        // start, computed as 7 dp.
                        if((eventCollection.rosterItem.getStartTime().getMillis() == rostersFirstMonthDay.getMillis())){
                            eventCollection.startMinute= AppUtils.systemDpToPx(7);
                        }
                        // An entry ending after the start of the next month is stretched past the
                        // last day's position by 100 minutes, so it runs off the bottom.
                        if((eventCollection.rosterItem.getEndTime().getMillis()) > (firstMonthDay.getMillis()) ){
                            eventCollection.endMinute= ((lastDay.getDayOfMonth() -
                                    1) * 24 * 60) +
                                    lastDay.getHourOfDay() * 60 +
                                    lastDay.getMinuteOfHour() + 100;
                        }
                        // An entry ending exactly at the start of the next month is cut short of
                        // the last day's position by 7 dp.
                        if((eventCollection.rosterItem.getEndTime().getMillis()) == (firstMonthDay.getMillis()) ){
                            eventCollection.endMinute= ((lastDay.getDayOfMonth() -
                                    1) * 24 * 60) +
                                    lastDay.getHourOfDay() * 60 +
                                    lastDay.getMinuteOfHour() - AppUtils.systemDpToPx(7);
                        }
                    }
                    laidOutEvents.add(eventCollection);
                }
                colPos++;
            }
        }
    }

    /**
     * Scrolls so that currentDayIndex is the top row, limited so the last day stays at the bottom:
     * with rowHeight 40, index 20, 31 days and a 1000 px view, 800 is capped at 240.
     */
    private void scrollToCurrentDay() {
        scrollOffset.y = 0;
        // Marking the direction as vertical makes computeScroll copy the scroller's y rather than
        // its x.
        direction = ScrollDirection.VERTICAL;
        int base = (int) 0;
        int currentY = base + (rowHeight * (currentDayIndex));
        int maxScrollValue = rowHeight * (dayCount) - getHeight();
        if ((base - currentY) < -maxScrollValue) {
            currentY = base + maxScrollValue;
        }

        overScroller.forceFinished(true);
        // A zero duration makes the next computeScroll pass jump straight to the target; no x
        // travel means the column snap branch there is skipped.
        overScroller.startScroll(0,
                (int) scrollOffset.y,
                0,
                -currentY,
                0);

        ViewCompat.postInvalidateOnAnimation(this);
        invalidate();
    }

    /**
     * Applies scrollDeltaX during a horizontal drag and keeps x between -maxOffset and 0. With
     * eight 180 px columns, no header and a 1080 px view, maxOffset is 360; when the columns fit
     * the view, x is held at 0.
     */
    private void clampHorizontalScroll(float headerWidth, float width) {
        if (scrollState == ScrollDirection.HORIZONTAL) {
            scrollOffset.x -= scrollDeltaX;
        }

        if (columnCount > 1 && scrollOffset.y > 0) {
            scrollOffset.y = 0;
        }

        if (columnCount <= 1) {
            scrollOffset.x = 0;
        } else {
            if (scrollOffset.x > 0) {
                scrollOffset.x = 0;
            }
            float maxOffset = width * (columnCount) + headerWidth - getWidth();
            if (maxOffset < 0) {//days fit into the view width
                scrollOffset.x = 0;
            } else if ((scrollOffset.x) < -maxOffset) {
                scrollOffset.x = -maxOffset;
            }
        }
    }

    /**
     * Height of a sample line at the details text size, used as the grid's header height.
     */
    private float getHeaderHeight() {
        Rect bounds = new Rect();
        final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(detailsTextSize);
        textPaint.getTextBounds("Phillippa Jay.", 0, "Phillippa Jay.".length(), bounds);
        return bounds.height();
    }

    /**
     * Returns fixedWidth for a single column. Otherwise the screen width is divided by
     * visibleDayCount, using only three quarters of it in the tablet layout: 1080 px gives 180 on
     * a phone, 2000 px gives 150 on a tablet.
     */
    private float computeColumnWidth() {
        // The cast needs the view to sit in an Activity context; it runs before the single-column
        // check, so that case needs one too.
        WindowManager wm = (WindowManager) ((Activity) getContext()).getWindowManager();
        Point size = new Point();
        if (columnCount <= 1) {
            return fixedWidth;
        }

        wm.getDefaultDisplay().getSize(size);
        int width = size.x;
        if (isTabletLayout()) {
            double widthForGrid = width - (float) width / 4.0;
            double dayWidth = widthForGrid / visibleDayCount;
            return (float) dayWidth;
        } else {
            return (float) (width) / visibleDayCount;
        }
    }

    /**
     * Returns the entries touching the given day, from its start to 23:59, in insertion order
     * without duplicates. An entry matches if it lies strictly inside that window, starts at or
     * before midnight and ends after it, or spans 23:59. Each match brings along the back-to-back
     * flights before and after it.
     */
    private List<RosterEntry> getEventsForDay(DateTime day, List<RosterEntry> planMembers) {
        List<RosterEntry> concurrentPlans = new LinkedList<>();
        day = day.withTimeAtStartOfDay();
        DateTime endTime = day.plusHours(23).plusMinutes(59);
        for (int c = 0; c < planMembers.size(); c++) {
            DateTime startTime = planMembers.get(c).getStartTime();
            DateTime finishTime = planMembers.get(c).getEndTime();

            if (overlapsRange(day, endTime, startTime, finishTime)
                    || isBetweenStartInclusive(day, startTime, finishTime)
                    || isStrictlyBetween(endTime, startTime, finishTime)) {

                List<RosterEntry> beforeOnes = getOverlappingBefore(c, planMembers);
                for (int next = 0; next < beforeOnes.size(); next++) {
                    if (!concurrentPlans.contains(beforeOnes.get(next))) {
                        concurrentPlans.add(beforeOnes.get(next));
                    }
                }
                if (!concurrentPlans.contains(planMembers.get(c))) {
                    concurrentPlans.add(planMembers.get(c));
                }
                List<RosterEntry> afterOnes = getOverlappingAfter(c, planMembers);
                for (int next = 0; next < afterOnes.size(); next++) {
                    if (!concurrentPlans.contains(afterOnes.get(next))) {
                        concurrentPlans.add(afterOnes.get(next));
                    }
                }

            }
        }
        return concurrentPlans;
    }

    /**
     * Width of a sample date label at the given size plus textPadding on both sides; onMeasure
     * stores it as headerWidth.
     */
    public float measureDateWidth(int textSize) {
        Rect bounds = new Rect();
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.getTextBounds("WE 38", 0, "WE 38".length(), bounds);
        float width = textPaint.measureText("WE 38");
        return width + textPadding * 2;
    }

    /**
     * Stores the zero-based day index. layoutReady becomes true only in onDraw's pending branch,
     * so every call defers to the next draw until one deferred scroll has run.
     */
    public void scrollToDay(DateTime month) {
        currentDayIndex = month.getDayOfMonth() - 1;
        pendingScrollToDay = true;
        if (layoutReady) {
            scrollToCurrentDay();
            pendingScrollToDay = false;
        }
    }

    /**
     * Replaces the columns and the month; the dayCount argument becomes columnCount, while the row
     * count comes from the days of inTime's month. Both invalidate and requestLayout are needed
     * because onMeasure sizes the view from dayEvents and the row count.
     */
    public void setRosterData(DateTime inTime, List<Pair<Long, List<RosterEntry>>> rosterData, int dayCount) {
        {
            dayEvents = rosterData;
            baseDate = inTime;
            columnCount = dayCount;
            if (dayCount > 1) {
                eventInset = dpToPx(5);
            } else {
                eventInset = dpToPx(5);
            }
            setDayOfMonthLabels(getDaysOfMonth(inTime));
            invalidate();
            requestLayout();
        }

    }

    /**
     * Drops the rectangles from the previous draw; drawEvents sets bounds again for every cell it
     * does not cull.
     */
    private void clearEventBounds() {
        if (laidOutEvents != null) {
            for (DayCell item : laidOutEvents) {
                item.bounds = null;
            }
        }
    }

    /**
     * Puts every event in a group of its own, so assignColumns never places two entries side by
     * side and each cell spans the whole column.
     */
    private void layoutGroups(List<DayCell> events) {
        List<List<DayCell>> eventGroups = new ArrayList<>();
        for (DayCell event1 : events) {
            List<DayCell> eventGroup = new ArrayList<>();
            eventGroup.add(event1);
            eventGroups.add(eventGroup);
        }

        for (List<DayCell> group : eventGroups) {
            assignColumns(group);
        }
    }

    /**
     * Advances running animations. When a horizontal fling is within one column pitch of its end,
     * it is stopped and replaced by a snap to the next boundary in the fling's direction;
     * otherwise the scroller's x or y is copied.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (overScroller.computeScrollOffset() == true) {
            // The second test needs actual horizontal travel, so vertical flings and the jump from
            // scrollToCurrentDay, whose x never changes, go to the copy branch instead.
            if (Math.abs(overScroller.getFinalX() - overScroller.getCurrX()) < (columnWidth + columnGap) && (Math.abs(overScroller.getFinalX() - overScroller.getStartX()) != 0)) {
                overScroller.forceFinished(true);
                // With a pitch of 180 and x at -500, round(-2.78) is -3; moving toward more
                // negative x makes it -4, so the snap ends at -720 with a delta of -220.
                float roundedOffset = (float) Math.round(scrollOffset.x / (columnWidth + columnGap));
                if (overScroller.getFinalX() < overScroller.getCurrX()) {
                    roundedOffset--;
                } else {
                    roundedOffset++;
                }
                float endPoint = roundedOffset * (columnWidth + columnGap);
                snapScroller.startScroll((int) scrollOffset.x, 0, -(int) (scrollOffset.x - endPoint), 0);
                ViewCompat.postInvalidateOnAnimation(VerticalGraphicalRosterView.this);
            } else {
                if (direction == ScrollDirection.VERTICAL) {
                    scrollOffset.y = overScroller.getCurrY();
                } else {
                    scrollOffset.x = overScroller.getCurrX();
                }
                ViewCompat.postInvalidateOnAnimation(VerticalGraphicalRosterView.this);
            }
        }

        // The snap runs after the fling branch, so a snap started above moves x on this same pass.
        if (snapScroller.computeScrollOffset()) {
            scrollOffset.x = snapScroller.getCurrX();
            ViewCompat.postInvalidateOnAnimation(VerticalGraphicalRosterView.this);
        }
    }

    /**
     * Returns the drawing cache of the last frame, enabled in the constructor.
     */
    public Bitmap get() {
        return getDrawingCache();
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    /**
     * Each frame runs a pending day scroll first, then recomputes column width, applies and clamps
     * scroll deltas, refills the shared grid params, and draws backgrounds, entries and grid lines
     * in that order, so the lines lie on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pendingScrollToDay) {
            scrollToCurrentDay();
            pendingScrollToDay = false;
            layoutReady = true;
        }
        setCanvas(canvas);
        columnWidth = computeColumnWidth();
        // Drawing assumes no header strip: the clip, the grid's view width and the first column
        // all start at x = 0.
        headerWidth = 0;
        clampHorizontalScroll(headerWidth, columnWidth);
        clampVerticalScroll();
        clearEventBounds();
        rosterGrid.setViewWidth(headerWidth);
        rosterGrid.setHeight(getHeight());
        rosterGrid.setDates(dayLabels);
        rosterGrid.setWidth(getWidth());
        rosterGrid.setDayCount(dayCount);
        rosterGrid.setRowHeight(rowHeight);
        rosterGrid.reserveSlot(timeColumnWidth);
        // columnCount is passed here as the first day offset.
        rosterGrid.setFirstDayOffset(columnCount);
        rosterGrid.setHeaderHeight(headerHeight);
        rosterGrid.setLineWidth(dpToPx(1));
        rosterGrid.setBackgroundPaint(backgroundPaint);
        rosterGrid.setPadding(0);
        rosterGrid.setWeekendPaint(weekendPaint);
        rosterGrid.setWeekendColor(getResources().getColor(R.color.roster_weekends_text));
        rosterGrid.setColumnPadding(verticalPadding);
        gridLayout.setColumnWidth(columnWidth);
        drawDayBackgrounds(rosterGrid);
        drawDays(canvas);
        columnGridPlotter.drawColumnGrid(gridLayout);
    }

    /**
     * Lays out and draws each column from left to right, starting at the scrolled x and advancing
     * by columnWidth; laidOutEvents is overwritten per column.
     */
    private void drawDays(Canvas canvas) {
        float left = scrollOffset.x + rosterGrid.getViewWidth();

        for (Pair<Long, List<RosterEntry>> item : dayEvents) {
            layoutDay(item.second);
            drawEvents(laidOutEvents, left, canvas, columnWidth, headerWidth);
            left += columnWidth;
        }
    }

    /**
     * Paints each laid-out cell as a filled rectangle with an outline and, if it fits, its code.
     * Cells wholly outside the visible area get null bounds and are skipped.
     */
    private void drawEvents(List<DayCell> dayEvents, float left, Canvas canvas, float dayViewWidth, float startFromPixel) {
        if (dayEvents == null) {
            return;
        }

        for (DayCell eventCollection : dayEvents) {
            // This is rowHeight * startMinute / 1440, so one row spans a day; at rowHeight 40,
            // 3750 minutes sits 104.2 px below the scrolled top.
            final float top = rowHeight * 24 * eventCollection.startMinute / (24 * 60 * 24) + scrollOffset.y;
            float bottom = rowHeight * 24 * eventCollection.endMinute / (24 * 60 * 24) + scrollOffset.y;
            float colWidth = dayViewWidth;
            float colLeft = left + eventCollection.leftFraction * colWidth;
            float colRight = colLeft + colWidth * eventCollection.widthFraction;
            RectF itemBounds = null;
            if (eventCollection.rosterItem.isFlight()) {
                itemBounds = new RectF(colLeft, top, colRight, bottom);
            } else {
                // Entries other than flights lose 3 px at the bottom, leaving a gap before a
                // following entry.
                itemBounds = new RectF(colLeft, top, colRight, bottom - 3);
            }

            // The -100 limit keeps rectangles whose bottom is slightly above the view, which
            // covers entries with the negative start set for days before the month.
            if (colLeft >= colRight
                    || itemBounds.right <= startFromPixel
                    || itemBounds.left >= getWidth()
                    || itemBounds.bottom <= -100
                    || itemBounds.top >= getHeight()
                    || colLeft >= colRight) {
                eventCollection.bounds = null;
                continue;
            }

            // bounds refers to the same RectF, so the insets applied next also shrink the stored
            // bounds used for the label.
            eventCollection.bounds = itemBounds;
            itemBounds.left += eventInset;
            itemBounds.right -= eventInset;

            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(eventCollection.rosterItem.getForegroundColor());
            canvas.save();
            // Clipping to the area right of startFromPixel keeps rectangles out of the header
            // strip.
            canvas.clipRect(startFromPixel, 0, getWidth(), getHeight(), Region.Op.INTERSECT);

            canvas.drawRect(itemBounds, fillPaint);
            fillPaint.setStyle(Paint.Style.STROKE);
            fillPaint.setStrokeWidth(eventStrokeWidth);
            fillPaint.setColor(eventCollection.rosterItem.getBackgroundColor());

            canvas.drawRect(itemBounds, fillPaint);

            canvas.restore();


            // A code is drawn only when the rectangle is taller than the text by more than 3 dp
            // and the code is neither of the two excluded values; the text uses the outline
            // colour.
            if ((dayTextHeight < eventCollection.bounds.height() - AppUtils.systemDpToPx(3)) && eventCollection.rosterItem.getCode() != null && !eventCollection.rosterItem.getCode().equals("SBA") && !eventCollection.rosterItem.getCode().equals("DH"))
                drawEventLabel(eventCollection.rosterItem.getCode(), eventCollection.bounds, canvas, top, colLeft, eventCollection.rosterItem.getBackgroundColor());
        }
    }

    /**
     * Measures the width from the column count and the height as one row per day, ignoring the
     * parent's constraints. With more than one column the width covers at least visibleDayCount
     * columns: 4 columns at 180 px give 1080, 31 days at 40 px give 1240.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        headerWidth = measureDateWidth(dateTextSize);
        columnWidth = computeColumnWidth();

        if (dayEvents.size() > 1) {
            if (dayEvents.size() < visibleDayCount) {
                setMeasuredDimension((int) (visibleDayCount * columnWidth), rowHeight * dayCount);
            } else {
                setMeasuredDimension((int) (dayEvents.size() * columnWidth), rowHeight * dayCount);
            }
        } else {
            setMeasuredDimension((int) (dayEvents.size() * columnWidth), rowHeight * dayCount);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {
            upX = (int) event.getX();
            upY = (int) event.getY();
            if (scrollState == ScrollDirection.HORIZONTAL) {
                // A horizontal drag ends by snapping to the nearest column boundary: x -430 with a
                // pitch of 180 rounds to -2, giving -360 and a delta of 70.
                float roundedOffset = (float) Math.round(scrollOffset.x / (columnWidth + columnGap));
                float endPoint = roundedOffset * (columnWidth + columnGap);
                snapScroller.startScroll((int) scrollOffset.x, 0, -(int) (scrollOffset.x - endPoint), 0);
                ViewCompat.postInvalidateOnAnimation(VerticalGraphicalRosterView.this);
            }
            scrollState = ScrollDirection.NONE;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) event.getX();
            downY = (int) event.getY();
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (columnCount > 1) {
                // Column index under the touch, taking the horizontal scroll into account.
                int day = (int) ((int) (event.getX() - scrollOffset.x) / columnWidth);
                // The touch counts as a tap only when it moved under 5 px on both axes since
                // ACTION_DOWN.
                if (event.getY() > 0 && event.getX() > 0 && Math.abs(downX - upX) < 5 && Math.abs(downY - upY) < 5 && !(day > columnCount)) {
                    // hour holds the row index, the zero-based day of the month, in scrolled
                    // content coordinates.
                    int hour = (int) (event.getY() - scrollOffset.y) / rowHeight;
                    if (day < dayEvents.size()) {
                        Long dayId = dayEvents.get(day).first;
                        // Columns without an id or without entries open nothing, but the event
                        // still reaches the gesture detector.
                        if (dayId == null) {
                            return gestureDetector.onTouchEvent(event);
                        }
                        // The selection is handed over through static fields of
                        // EventsDetailsFragment, which the details screen reads after it is
                        // opened.
                        EventsDetailsFragment.planDataId =dayId;
                        List<RosterEntry> events = dayEvents.get(day).second;
                        if (events == null || events.size() == 0) {
                            return gestureDetector.onTouchEvent(event);
                        }


                        List<DateTime> daysInRange = getDaysInRange(baseDate);
                        DateTime forDate = daysInRange.get(hour);
                        List<RosterEntry> eventsForTheDay = getEventsForDay(forDate, events);
                        // getEventsForDay returns entries in insertion order, so they are sorted
                        // by start time before being shown.
                        Collections.sort(eventsForTheDay, (lhs, rhs) ->
                                lhs.getStartTime().compareTo(rhs.getStartTime())
                        );
                        if (eventsForTheDay.size() == 0) {
                            return gestureDetector.onTouchEvent(event);
                        }
                        // Phones open the details as a separate activity, reordered to the front
                        // if it already exists; an id of 0 opens nothing.
                        if(!isTabletLayout() && EventsDetailsFragment.planDataId != 0){
                            EventsDetailsFragment.selectedDate = forDate;
                            EventsDetailsFlags.hasEvents = true;
                            EventsDetailsFragment.selectedRoster = eventsForTheDay;

                            Intent modalIntent = new Intent(getContext(), ActivityModalEventsDetails.class);
                            modalIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            getContext().startActivity(modalIntent);
                        }

                        // The tablet layout shows the details as a fragment in the left pane of
                        // MainActivityTablet.
                        if (isTabletLayout() && EventsDetailsFragment.planDataId != 0) {
                            EventsDetailsFragment.selectedDate = forDate;
                            EventsDetailsFlags.hasStandby = true;
                            EventsDetailsFragment.selectedRoster = eventsForTheDay;
                            ((MainActivityTablet) getContext()).showFragment(EventsDetailsFragment.newInstance(), R.id.left_fragment);
                        }
                    }

                }
            }
        }
        // Every event ends at the gesture detector, so taps on columns still allow scrolls, flings
        // and single-tap handling.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Measuring again on focus change picks up the window size that computeColumnWidth reads.
        requestLayout();
    }

    /**
     * The labels become the rows; their count sets dayCount, which drives the content height and
     * the vertical scroll limit.
     */
    public void setDayOfMonthLabels(List<DateTime> labels) {
        dayLabels = labels;
        dayCount = labels.size();
    }

    /**
     * Stores the column width used in single-column mode and measures again.
     */
    public void setWidth(int width) {
        fixedWidth = width;
        requestLayout();
    }

    /**
     * Converts using the system display density and truncates, so 5 dp at a density of 2.75 gives
     * 13 px.
     */
    public int dpToPx(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    /**
     * NONE marks the time between gestures, before onScroll has chosen an axis.
     */
    private enum ScrollDirection {
        NONE, HORIZONTAL, VERTICAL
    }
}
