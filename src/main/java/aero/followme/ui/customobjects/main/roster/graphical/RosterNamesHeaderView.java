/*
 * Draws a horizontally scrolling header row with one column per roster user, and turns taps into
 * user selection or an event-details view. setEvents supplies the user-to-entries map and the
 * month; onMeasure and onDraw derive the column width and header height from that data. Before
 * each draw, onDraw clamps the shared scrollOffset and passes the TableData renderer to drawTable.
 * Touches go first to onTouchEvent and then to a gesture detector, whose scroll, fling and snap
 * results are applied in onDraw and computeScroll. A header tap selects the column's user, and a
 * tap below it opens the details for that user and day.
 */
package aero.followme.ui.customobjects.main.roster.graphical;

import aero.followme.R;
import aero.followme.Styleables;
import aero.followme.controller.RepositoryProvider;
import aero.followme.core.db.repository.UserStore;
import aero.followme.d.sync.PlanDataRepository;
import aero.followme.data.local.model.User;
import aero.followme.ui.activities.MainActivityTablet;
import aero.followme.ui.customobjects.main.eventsdetailsmodal.ActivityModalEventsDetails;
import aero.followme.ui.customobjects.main.eventsdetailsmodal.EventsDetailsFlags;
import aero.followme.ui.customobjects.main.eventsdetailsmodal.EventsDetailsFragment;
import aero.followme.ui.customobjects.main.roster.schedule.RosterEntry;
import aero.followme.utilities.DateTimeUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.OverScroller;
import android.widget.Scroller;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.base.AbstractDateTime;

import static java.lang.Math.abs;

public class RosterNamesHeaderView extends CalendarBaseView {
    private int userCount;
    /**
     * Current pan position in pixels; after clampScroll both x and y are zero or negative, so
     * content moves left and up from the origin.
     */
    private PointF scrollOffset;
    /**
     * Runs flings along whichever axis lastDirection names; computeScroll hands horizontal flings
     * over to snapScroller near their end.
     */
    private OverScroller flingScroller;
    /**
     * Animates the x offset onto a column boundary after a drag or a fling.
     */
    private Scroller snapScroller;
    /**
     * Axis locked by the first onScroll of a gesture and reset to NONE on ACTION_UP; lastDirection
     * outlives the reset so onFling and computeScroll still know the axis.
     */
    private ScrollDirection scrollDirection;
    private ScrollDirection lastDirection;
    private GestureDetectorCompat gestureDetector;
    private TextPaint labelPaint;
    private Paint backgroundPaint;
    private TableData renderer;
    private int rowHeight;
    private int verticalPadding;
    private float textHeight;
    private int textSize;
    private float headerHeight;

    private float cellWidth;
    private float leftOffset;
    private int visibleDays;
    /**
     * Per-event scroll deltas stored by onScroll and applied to scrollOffset only inside
     * clampScroll during the next onDraw.
     */
    private float scrollStepX;
    private float scrollStepY;
    /**
     * Halves horizontal drag distance and horizontal fling velocity; vertical deltas and
     * velocities are used unscaled.
     */
    private float flingFactor;
    /**
     * When set, the next onDraw starts animateVerticalScroll and clears the flag.
     */
    private boolean pendingScrollReset;

    private int styleColor;
    private int cellSpacing;
    private int dayCount;
    /**
     * Touch coordinates of the last down and up events; a move of under 5 pixels on both axes
     * counts as a tap.
     */
    int downX, upX, downY, upY;

    private Map<RosterUser, List<RosterEntry>> eventsByUser = new HashMap<>();
    /**
     * Refilled in place by refreshUserKeys instead of being replaced, so the list object given to
     * renderer.setRows in the constructor is the one kept up to date.
     */
    private final List<RosterUser> userKeys = new LinkedList<>();
    DateTime scrollTime;

    private enum ScrollDirection {
        NONE,
        HORIZONTAL,
        VERTICAL
    }

    /**
     * Column-indexed user ids: a header tap reads index column, while a grid tap reads index
     * column minus one.
     */
    private List<Long> userIds = new LinkedList<>();

    public RosterNamesHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        setDrawingCacheEnabled(true);

    }

    public RosterNamesHeaderView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        rowHeight = 40;
        verticalPadding = 10;
        styleColor = -1;
        cellSpacing = 0;
        scrollDirection = lastDirection = ScrollDirection.NONE;
        scrollStepY = scrollStepX = 0f;
        flingFactor = .5f;
        scrollOffset = new PointF(0f, 0f);
        renderer = new TableData();
        scrollTime = DateTime.now();

        // Attribute values fall back to the field defaults set above when the theme does not
        // supply them; the array is recycled in finally even if a read throws.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, Styleables.CalendarView, 0, 0);
        try {

            // Tablets show 10 columns across and other devices 6; computeCellWidth divides the
            // display width by this.
            visibleDays = isTabletLayout() ? 10 : 6;
            rowHeight = array.getDimensionPixelSize(2, rowHeight);
            textSize = getResources().getDimensionPixelSize(aero.followme.R.dimen.overview_details_text_size);
            styleColor = array.getColor(11, styleColor);
            verticalPadding = array.getDimensionPixelSize(13, verticalPadding);
        } finally {
            array.recycle();
        }
        setWillNotDraw(false);
        pendingScrollReset = false;
        GestureDetector.SimpleOnGestureListener gl = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stopping both scrollers on touch-down halts any running fling or snap as soon as
                // the finger lands.
                flingScroller.forceFinished(true);
                snapScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
                flingScroller.forceFinished(true);
                snapScroller.forceFinished(true);

                if (lastDirection == ScrollDirection.HORIZONTAL) {
                    // The x range is unbounded here because clampScroll limits scrollOffset.x on
                    // every draw.
                    flingScroller.fling((int) scrollOffset.x, 0, (int) (vX * flingFactor), 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
                } else if (lastDirection == ScrollDirection.VERTICAL) {
                    // The fling starts at y minus headerHeight, and computeScroll adds
                    // headerHeight back. With rowHeight 40, 30 days, header 30 and height 500,
                    // minY is -(1200 + 60 - 500) = -760.
                    flingScroller.fling(0, (int) (scrollOffset.y - headerHeight),
                            0, (int) vY,
                            0, 0,
                            (int) -(rowHeight * dayCount + headerHeight + headerHeight - getHeight()),
                            0);
                }

                ViewCompat.postInvalidateOnAnimation(RosterNamesHeaderView.this);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                float[] bounds = {0f, 0f};
                // The first move of a gesture fixes the axis: a larger |distanceX| than
                // |distanceY| means horizontal; a tie or a larger vertical move means vertical.
                if (scrollDirection == ScrollDirection.NONE) {
                    if (abs(distanceX) > abs(distanceY)) {
                        lastDirection = scrollDirection = ScrollDirection.HORIZONTAL;
                    } else {
                        scrollDirection = ScrollDirection.VERTICAL;
                        lastDirection = ScrollDirection.VERTICAL;
                    }
                }
                // A step wider than all columns together is capped and the event is reported
                // unhandled without redrawing.
                bounds[0] = eventsByUser.size() * cellWidth;
                scrollStepX = distanceX * flingFactor;

                if (scrollStepX > bounds[0]) {
                    scrollStepX = bounds[0];
                    return false;
                }
                scrollStepY = distanceY;
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return super.onSingleTapConfirmed(e);
            }
        };

        gestureDetector = new GestureDetectorCompat(context, gl);
        flingScroller = new OverScroller(context);
        snapScroller = new Scroller(context);
        setDrawingCacheEnabled(true);
        initPaints();
        // Before layout getWidth returns 0 and cellWidth and headerHeight are still 0; onDraw sets
        // these renderer values again on every frame.
        renderer.setWidth(getWidth());
        renderer.setPaint(backgroundPaint);
        renderer.setTextPaint(labelPaint);
        renderer.setHeight(headerHeight);
        renderer.setRows(userKeys);
        renderer.setColumnWidth(cellWidth);
    }

    private void animateVerticalScroll() {
        // Resets y to 0 and starts a zero-length scroll of -headerHeight; computeScroll then
        // writes currY + headerHeight back into scrollOffset.y.
        scrollOffset.y = 0;
        lastDirection = ScrollDirection.VERTICAL;

        int newOffset = (int) 0.f + (int) headerHeight;
        int limit = dayCount * rowHeight - getHeight();

        // The left side is always zero, so the offset is adjusted only when limit is negative,
        // that is when all day rows fit inside the view.
        if (newOffset - newOffset < -limit) {
            newOffset += limit;
        }

        flingScroller.forceFinished(true);
        flingScroller.startScroll(0, (int) scrollOffset.y, 0, -newOffset, 0);
        ViewCompat.postInvalidateOnAnimation(this);
        invalidate();
    }

    private void refreshUserKeys() {
        userKeys.clear();
        // Column order follows the iteration order of whatever map setEvents last supplied.
        Set<Map.Entry<RosterUser, List<RosterEntry>>> entries = eventsByUser.entrySet();
        for (Map.Entry<RosterUser, List<RosterEntry>> entry : entries) {
            userKeys.add(entry.getKey());
        }
    }

    private float computeCellWidth() {
        // Uses the whole display width, not the view width, and needs the view's context to be an
        // Activity or the cast throws.
        WindowManager wm = ((Activity) getContext()).getWindowManager();
        Point windowPoint = new Point();
        wm.getDefaultDisplay().getSize(windowPoint);

        int width = windowPoint.x;
        // With zero or one user, the single column fills the display width.
        if (isSingleColumn()) {
            return width;
        } else if (isTabletLayout()) {

            // Tablets divide three quarters of the display width among the columns: a 1280-pixel
            // width gives 960 / 10 = 96.
            return (float) ((width - (width / 4.0)) / visibleDays);
        } else {
            // Phones divide the full width: 720 / 6 = 120.
            return (float) width / (float) visibleDays;
        }
    }

    private ArrayList<DateTime> getDaysInRange(DateTime time) {

        ArrayList<DateTime> rangeDays = new ArrayList<>();
        DateTime date = DateTimeUtils.startOfMonth(time);
        AbstractDateTime endOfMonth = DateTimeUtils.endOfMonth(time);

        rangeDays.add(date);
        // Adds days until the day-of-month matches the month's last day, so the list holds every
        // day of the month; tap handling turns a row number into a date through it.
        while (date.getDayOfMonth() < endOfMonth.getDayOfMonth()) {
            date = date.plusDays(1);

            rangeDays.add(date);
        }

        return rangeDays;
    }

    private List<DateTime> getDaysOfMonth(DateTime time) {
        List<DateTime> days = new ArrayList<>();

        // Keeps the time of day of the input and stops before the same moment next month, so a
        // 28-day February yields 28 entries; only the count is used, as dayCount.
        DateTime pointer = time.withDayOfMonth(1);
        DateTime endOfMonth = pointer.plusMonths(1);
        while (pointer.isBefore(endOfMonth)) {
            days.add(pointer);
            pointer = pointer.plusDays(1);
        }

        return days;
    }

    private void initPaints() {
        Rect bounds = new Rect();

        labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(getResources().getColor(aero.followme.R.color.txt_secondary));
        labelPaint.setTextAlign(Paint.Align.LEFT);
        labelPaint.setTextSize(textSize);
        // The fixed sample text is measured only for its pixel height, which becomes textHeight
        // and from it headerHeight. textSize must already be read, so this runs after the
        // attributes.
        String text = "Abigail Pryce.";
        labelPaint.getTextBounds(text, 0, text.length(), bounds);
        textHeight = bounds.height();

        Typeface regularTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        labelPaint.setTypeface(regularTypeface);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(getResources().getColor(aero.followme.R.color.white_background));
    }

    private boolean isSingleColumn() {
        return userCount <= 1;
    }

    private boolean isTabletLayout() {
        return getResources().getBoolean(aero.followme.R.bool.isTablet);
    }

    private void clampScroll(float columnWidth, float columnSpacing) {
        float totalWidth;
        if (scrollDirection == ScrollDirection.HORIZONTAL) {
            // scrollStepX is applied only while the gesture is horizontal and is not zeroed
            // afterwards.
            scrollOffset.x -= scrollStepX;
        }


        if (userCount > 1) {
            if (scrollOffset.y > 0) {
                scrollOffset.y = 0f;
            }
        }

        if (isSingleColumn()) {
            scrollOffset.x = 0;
        } else {
            if (scrollOffset.x > 0) {
                scrollOffset.x = 0;
            }
            // x is limited to between -totalWidth and 0: five 120-pixel columns in a 480-pixel
            // view give totalWidth 120, so x stays within -120 to 0; columns narrower than the
            // view pin x at 0.
            totalWidth = columnWidth * userCount + columnSpacing - getWidth();
            
            if (totalWidth < 0) {
                scrollOffset.x = 0;
            } else if (scrollOffset.x < -totalWidth) {
                scrollOffset.x = -totalWidth;
            }
        }

        if (scrollDirection == ScrollDirection.VERTICAL) {
            // Vertical movement is clamped to between -(rowHeight * dayCount + headerHeight -
            // height) and 0 before the step is applied.
            if (scrollOffset.y - scrollStepY > 0) {
                scrollOffset.y = 0f;
            } else if (scrollOffset.y - scrollStepY < -(rowHeight * dayCount + headerHeight - getHeight())) {
                scrollOffset.y = -(rowHeight * dayCount + headerHeight - getHeight());
            } else {
                scrollOffset.y -= scrollStepY;
            }
        }
        if (scrollOffset.y > 0) {
            scrollOffset.y = 0f;
        }

    }

    /**
     * The map is used as given. Measured size depends on userCount, so a layout pass is requested
     * along with the redraw; dayCount comes from the month of currentDate.
     */
    public void setEvents(DateTime currentDate, Map<RosterUser, List<RosterEntry>> eventsByUser) {
        this.eventsByUser = eventsByUser;
        
        this.userCount = eventsByUser.size();
        setDayOfMonthLabels(getDaysOfMonth(currentDate));
        invalidate();
        requestLayout();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        if (flingScroller.computeScrollOffset()) {
            int distance = Math.abs(flingScroller.getFinalX() - flingScroller.getCurrX());
            // When a fling that moved horizontally is within one column of its end, it is
            // cancelled and a snap lands one column past the nearest boundary in the fling's
            // direction.
            if (distance < cellWidth + cellSpacing && Math.abs(flingScroller.getFinalX() - flingScroller.getStartX()) != 0) {
                flingScroller.forceFinished(true);
                float columns = Math.round(scrollOffset.x / (cellWidth + cellSpacing));
                // Example: width 120 and x = -250 round to -2 columns; a leftward fling makes it
                // -3, so distance = -250 + 360 = 110 and the snap moves x from -250 to -360.
                columns = flingScroller.getFinalX() < flingScroller.getCurrX() ? columns - 1f : columns + 1f;
                distance = (int) (scrollOffset.x - columns * (cellWidth + cellSpacing));
                snapScroller.startScroll((int) scrollOffset.x, 0, -distance, 0);
                ViewCompat.postInvalidateOnAnimation(this);
            } else {
                if (lastDirection == ScrollDirection.VERTICAL) {
                    // Adding headerHeight undoes the offset onFling subtracted from the start
                    // position.
                    scrollOffset.y = flingScroller.getCurrY() + headerHeight;
                } else {

                    scrollOffset.x = flingScroller.getCurrX();
                }
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
        if (snapScroller.computeScrollOffset()) {
            // Snap animations drive only the x offset.
            scrollOffset.x = snapScroller.getCurrX();
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public Bitmap get() {
        // Returns the cached rendering, which depends on drawing cache being enabled in the
        // constructor.
        return getDrawingCache();
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pendingScrollReset) {
            animateVerticalScroll();
            pendingScrollReset = false;
        }
        setCanvas(canvas);
        // The header collapses to zero height with one user or none, matching the 0x0 size from
        // onMeasure.
        headerHeight = userCount > 1 ? textHeight + verticalPadding * 2 : 0;
        leftOffset = 0f;
        cellWidth = computeCellWidth();
        renderer.setColumnWidth(cellWidth);
        renderer.setWidth(getWidth());

        renderer.setHeight(headerHeight);
        // Keys, column width and header height are refreshed before clampScroll and drawTable, so
        // data changed by setEvents takes effect on the next frame.
        refreshUserKeys();
        clampScroll(cellWidth, leftOffset);
        drawTable(renderer);

    }

    @Override
    protected void onMeasure(int width, int height) {
     
        // Ignores the parent's measure specs; with zero or one user the view takes no space.
        if (isSingleColumn()) {
            setMeasuredDimension(0, 0);
            return;
        }
   
        cellWidth = computeCellWidth();
        headerHeight = textHeight + verticalPadding * 2;
        
        // Width is users times column width; height is text plus padding above and below, for
        // example 20 + 2 * 10 = 40.
        setMeasuredDimension((int) (eventsByUser.size() * cellWidth), (int) headerHeight);

        }

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        if (e.getAction() == MotionEvent.ACTION_UP) {
            upX = (int) e.getX();
            upY = (int) e.getY();
            // Releasing a horizontal drag snaps to the nearest column: x = -250 with width 120
            // rounds to -2, distance = -10, and the snap moves x to -240.
            if (scrollDirection == ScrollDirection.HORIZONTAL) {
                float columns = Math.round(scrollOffset.x / (cellWidth + cellSpacing));

                int distance = (int) (scrollOffset.x - columns * (cellWidth + cellSpacing));
                snapScroller.startScroll((int) scrollOffset.x, 0, -distance, 0);
                ViewCompat.postInvalidateOnAnimation(this);
            }
            scrollDirection = ScrollDirection.NONE;
        }

        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) e.getX();
            downY = (int) e.getY();

        }
        if (e.getAction() == MotionEvent.ACTION_UP) {

            if (userCount > 1) {
                float deltaCamX = e.getX() - scrollOffset.x;
                // Converts the touch into content space and truncates to a column index: a tap at
                // x 130 with offset -240 gives 370 / 120 = 3.
                int column = (int) ((int) deltaCamX / cellWidth);
                if (e.getY() > 0 && e.getY() < headerHeight) {
                    // Tap on the header row selects the user of the tapped column
                    if (abs(downY - upY) < 5 && abs(downX - upX) < 5 && column <= userCount) {
                        if (column < userIds.size() && userIds.get(column) != null) {

                            long id = userIds.get(column);
                            RosterSelector.selectUser(id);
                        } else {
                            // Taps on a column with no id are passed to the gesture detector; a
                            // successful selection falls through to the final call instead.
                            return gestureDetector.onTouchEvent(e);
                        }
                    }

                } else if (e.getY() > headerHeight && e.getX() > leftOffset) {

                    if (abs(downX - upX) < 5) {

                        if (abs(downY - upY) < 5) {

                            // Tap on a grid cell opens the event details of that user and day
                            try (Realm r = RepositoryProvider.getRealm()) {
                                UserStore store = new UserStore(r);
                                PlanDataRepository planDataRepo = new PlanDataRepository(r);
                                // Grid columns are counted from 1 here, so column 0 is ignored and
                                // userIds is read at column minus one.
                                if (column <= userCount && column != 0) {

                                    // Rows count from the top of the scrolled content, and the
                                    // list lookup subtracts one, so the first row under the header
                                    // maps to the first day of the month of scrollTime.
                                    int row = (int) (e.getY() - scrollOffset.y) / rowHeight;

                                    Long userId = userIds.get(column - 1);
                                    if (userId != null) {
                                        // The static fields set below (planDataId, selectedDate
                                        // and the flags) are the only values handed to the details
                                        // screen; each one is set before the screen is started.
                                        EventsDetailsFragment.planDataId = userId;

                                        User user = store.findById(userId);
                                        DateTime date = getDaysInRange(scrollTime).get(row - 1);

                                             // Phones open the details as a separate activity. A
                                             // day with plans sets hasEvents; otherwise a day that
                                             // only has plans in range sets hasStandby; with
                                             // neither, nothing opens.
                                             if (!isTabletLayout() && EventsDetailsFragment.planDataId != 0) {

                                                if (planDataRepo.hasPlansForUser(user.getEmail(), date, date)) {
                                                    EventsDetailsFragment.selectedDate = date;
                                                    EventsDetailsFlags.hasEvents = true;

                                                    Intent intent = new Intent(getContext(), ActivityModalEventsDetails.class);
                                                    getContext().startActivity(intent);
                                                } else if (planDataRepo.hasPlansInRange(user.getEmail(), date, date)) {
                                                    EventsDetailsFragment.selectedDate = date;
                                                    EventsDetailsFlags.hasStandby = true;

                                                    Intent intent = new Intent(getContext(), ActivityModalEventsDetails.class);
                                                    getContext().startActivity(intent);
                                                }
                                            }

                                            // Tablets show the same details as a fragment in the
                                            // left pane, which requires the context to be
                                            // MainActivityTablet.
                                            if (isTabletLayout() && EventsDetailsFragment.planDataId != 0) {

                                                if (planDataRepo.hasPlansForUser(user.getEmail(), date, date)) {

                                                    EventsDetailsFragment.selectedDate = date;
                                                    EventsDetailsFlags.hasEvents = true;
                                                    ((MainActivityTablet) getContext()).showFragment(EventsDetailsFragment.newInstance(), R.id.left_fragment);

                                                } else if (planDataRepo.hasPlansInRange(user.getEmail(), date, date)) {
                                                    EventsDetailsFragment.selectedDate = date;
                                                    EventsDetailsFlags.hasStandby = true;
                                                    ((MainActivityTablet) getContext()).showFragment(EventsDetailsFragment.newInstance(), R.id.left_fragment);

                                                }
                                            }
                                        } else {
                                            return gestureDetector.onTouchEvent(e);
                                        }
                                    }

                            }catch (Exception ex) {
                                // No Operation Required - Closing realm instance
                            }
                        }

                    }
                }

            }
        }
        // Every event, including handled taps, reaches the gesture detector so that scroll and
        // fling tracking continue.
        return gestureDetector.onTouchEvent(e);
    }

   
    public void setDayOfMonthLabels(List<DateTime> labels) {
        // Only the number of labels is kept; it sets the vertical scroll limits.
        dayCount = labels.size();
    }

    public void setScrollTime(DateTime currentScrollTime) {
        // Its month decides which dates grid rows map to when tapped.
        scrollTime = currentScrollTime;
    }

    public void setUserIds(List<Long> currentUserIds) {
        // The list is stored by reference and indexed by column in onTouchEvent.
        userIds = currentUserIds;
    }
}
