/*
 * Mutable holder that VerticalDatesView refills on every onDraw and CalendarPlotter reads while
 * drawing the day rows. Nothing is validated or defaulted beyond Java's zeros and nulls, so each
 * value a draw method reads must be set first. Paints and the date list are kept by reference, so
 * changes to those objects show in the next draw.
 */
package aero.followme.ui.customobjects.main.roster.graphical;

import android.graphics.Paint;

import java.util.List;

import org.joda.time.DateTime;

public class DayGridParams {
    /**
     * Measured sample-label height; half of it centres the labels vertically in a row.
     */
    private float labelTextHeight;
    private float labelTextWidth;
    private Paint weekendPaint;
    /**
     * Fills today's row, painted over the weekend shade.
     */
    private Paint backgroundPaint;
    /**
     * Strokes the horizontal row dividers and the column lines.
     */
    private Paint gridPaint;
    private int textSize;
    private int weekendColor;
    private int todayColor;
    private int normalTextColor;
    /**
     * Subtracted twice from the usable height when sizing the divider array.
     */
    private int columnPadding;
    /**
     * Top of the first row; VerticalDatesView never sets it, so its rows start at 0.
     */
    private float padding;
    /**
     * Number of rows drawn; dates must hold at least this many.
     */
    private int dayCount;
    /**
     * Row height in pixels, and also the divisor that sets how many dividers fit.
     */
    private int rowHeight;
    /**
     * Row tops more than one lineWidth above this get no divider.
     */
    private float headerHeight;
    private int lineWidth;
    /**
     * Multiplies the divider array size and sets how many column lines ColumnGridPlotter draws.
     */
    private int firstDayOffset;
    /**
     * Width of the label column; the day number is right-aligned at its centre plus half of
     * labelWidth.
     */
    private float viewWidth;
    private float labelWidth;
    private int width;
    /**
     * Rows starting at or below this get no label and no divider.
     */
    private int height;
    /**
     * One entry per row; the row index equals day of month minus one for the today check.
     */
    private List<DateTime> dates;

    public void setGridPaint(Paint gridPaint) {
        this.gridPaint = gridPaint;
    }

    public void setNormalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
    }

    public void setTodayColor(int todayColor) {
        this.todayColor = todayColor;
    }

    public void setWeekendColor(int weekendColor) {
        this.weekendColor = weekendColor;
    }

    public void setLabelTextHeight(float labelTextHeight) {
        this.labelTextHeight = labelTextHeight;
    }

    public void setLabelTextWidth(float labelTextWidth) {
        this.labelTextWidth = labelTextWidth;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setLabelWidth(float labelWidth) {
        this.labelWidth = labelWidth;
    }

    public void reserveSlot(int col) {
    }

    public int getColumnPadding() {
        return columnPadding;
    }

    public void setColumnPadding(int columnPadding) {
        this.columnPadding = columnPadding;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getFirstDayOffset() {
        return firstDayOffset;
    }

    public void setFirstDayOffset(int firstDayOffset) {
        this.firstDayOffset = firstDayOffset;
    }

    public Paint getBackgroundPaint() {
        return backgroundPaint;
    }

    public void setBackgroundPaint(Paint backgroundPaint) {
        this.backgroundPaint = backgroundPaint;
    }

    public float getPadding() {
        return padding;
    }

    public void setPadding(float padding) {
        this.padding = padding;
    }

    public float getHeaderHeight() {
        return headerHeight;
    }

    public void setHeaderHeight(float headerHeight) {
        this.headerHeight = headerHeight;
    }

    public Paint getWeekendPaint() {
        return weekendPaint;
    }

    public void setWeekendPaint(Paint weekendPaint) {
        this.weekendPaint = weekendPaint;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public List<DateTime> getDates() {
        return dates;
    }

    public void setDates(List<DateTime> dates) {
        this.dates = dates;
    }

    public float getViewWidth() {
        return viewWidth;
    }

    public void setViewWidth(float viewWidth) {
        this.viewWidth = viewWidth;
    }

    public int getDayCount() {
        return dayCount;
    }

    public void setDayCount(int dayCount) {
        this.dayCount = dayCount;
    }

    public int getRowHeight() {
        return rowHeight;
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public Paint getGridPaint() {
        return gridPaint;
    }

    public int getNormalTextColor() {
        return normalTextColor;
    }

    public int getTodayColor() {
        return todayColor;
    }

    public int getWeekendColor() {
        return weekendColor;
    }

    public float getLabelTextHeight() {
        return labelTextHeight;
    }

    public float getLabelTextWidth() {
        return labelTextWidth;
    }

    public int getTextSize() {
        return textSize;
    }

    public float getLabelWidth() {
        return labelWidth;
    }
}
