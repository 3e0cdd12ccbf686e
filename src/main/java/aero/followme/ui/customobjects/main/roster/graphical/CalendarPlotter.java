/*
 * Renders a month as stacked day rows, and a table of roster users, onto the canvas held by
 * CanvasDrawer. Row i spans rowHeight pixels from padding + i * rowHeight. drawDayBackgrounds
 * shades weekend and today rows and batches the horizontal dividers, and drawDayNumbers writes a
 * weekday abbreviation and the day number in each row. drawTable writes two wrapped lines per
 * RosterUser, one fixed-width column each. The canvas must be set first, and dates must hold at
 * least dayCount entries.
 */
package aero.followme.ui.customobjects.main.roster.graphical;

import aero.followme.utilities.AppUtils;
import aero.followme.utilities.DateTimeUtils;

import android.graphics.Paint;
import android.graphics.Rect;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

class CalendarPlotter extends CanvasDrawer {

    /**
     * Height of a sample weekday-and-number label at the given size, measured with a throwaway
     * Paint so no instance or canvas is needed.
     */
    static float measureHeaderHeight(int headerTextSize) {
        Rect textBounds = new Rect();
        Paint dayLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dayLabelPaint.setTextAlign(Paint.Align.RIGHT);
        dayLabelPaint.setTextSize(headerTextSize);
        dayLabelPaint.setAntiAlias(true);
        String dummyDayLabel = "WE 38";
        dayLabelPaint.getTextBounds(dummyDayLabel, 0, dummyDayLabel.length(), textBounds);
        return textBounds.height();
    }

    /**
     * Rows whose top is at or below the grid height are skipped. Both strings are centred
     * vertically around mid-row, then lifted 1 dp.
     */
    private void drawDayLabel(DayGridParams plotParamSet, float rowY, String label, int dateIndex, Paint labelPaint) {
        if (rowY < plotParamSet.getHeight()) {
            // Example: viewWidth 100 and labelWidth 60 give offsetX 20, so the right-aligned
            // number ends at x = 80.
            float offsetX = (plotParamSet.getViewWidth() - plotParamSet.getLabelWidth()) / 2;
            DateTimeFormatter fmt = DateTimeUtils.dayOfWeekFormat;
            float base = labelPaint.measureText(fmt.print(plotParamSet.getDates().get(dateIndex)).substring(0, 2));
            // The labelTextWidth terms cancel to base + 10, so the right-aligned weekday prefix
            // starts 10 px from the left. The formatted weekday needs at least two characters or
            // substring throws.
            float x = plotParamSet.getLabelTextWidth() - base;
            drawText(fmt.print(plotParamSet.getDates().get(dateIndex)).substring(0,2), plotParamSet.getLabelTextWidth() + 10 - x, plotParamSet.getRowHeight() / 2f + rowY + plotParamSet.getLabelTextHeight() / 2 - AppUtils.systemDpToPx(1), labelPaint);
            drawText(label, (plotParamSet.getViewWidth() - offsetX), rowY + plotParamSet.getRowHeight() / 2f + plotParamSet.getLabelTextHeight() / 2 - AppUtils.systemDpToPx(1), labelPaint);
        }
    }

    private Paint createLabelPaint(int textSize) {
        Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        labelPaint.setTextSize(textSize);
        labelPaint.setAntiAlias(true);
        return labelPaint;
    }

    private boolean isSaturday(List<DateTime> dates, int dateIndex) {
        return dates.get(dateIndex).dayOfWeek().get() == 6;
    }

    private boolean isSunday(List<DateTime> dates, int dateIndex) {
        return dates.get(dateIndex).dayOfWeek().get() == 7;
    }

    /**
     * Treats dateIndex as day of month minus one and checks month and year on the first date only;
     * on the 15th, index 14 matches.
     */
    private boolean isToday(List<DateTime> dates, int dateIndex) {
        return DateTime.now().dayOfMonth().get() - 1 == dateIndex
                && DateTime.now().getMonthOfYear() == dates.get(0).getMonthOfYear()
                && DateTime.now().getYear() == dates.get(0).getYear();
    }

    private boolean isWeekend(List<DateTime> dates, int dateIndex) {
        return isSaturday(dates, dateIndex) || isSunday(dates, dateIndex);
    }

    void drawDayBackgrounds(DayGridParams plotParamSet) {
        final int width = plotParamSet.getWidth();
        // Example: height 700, header 20, columnPadding 10 and rowHeight 35 give (int)(660 / 35) +
        // 1 = 19 lines per column, four floats each. Slots left unfilled stay zero.
        float[] gridLines = new float[4 * ((int) ((plotParamSet.getHeight() - plotParamSet.getHeaderHeight() - plotParamSet.getColumnPadding() * 2) / plotParamSet.getRowHeight()) + 1) * (plotParamSet.getFirstDayOffset() + 1)];
        int dayCount = plotParamSet.getDayCount();
        int lineIndex = 0;
        for (int i = 0; i < dayCount; i++) {
            float rowTopY = plotParamSet.getRowHeight() * i + plotParamSet.getPadding();
            float rowBottomY = plotParamSet.getRowHeight() * (i + 1) + plotParamSet.getPadding();
            if (isWeekend(plotParamSet.getDates(), i)) {
                drawRect(0, rowTopY, width, rowBottomY, plotParamSet.getWeekendPaint());
            }
            if (isToday(plotParamSet.getDates(), i)) {
                drawRect(0, rowTopY, width, rowBottomY, plotParamSet.getBackgroundPaint());
            }
            // Only row tops from one line width above the header down to the view bottom get a
            // divider, and rows past the array's size get none.
            if (rowTopY > plotParamSet.getHeaderHeight() - plotParamSet.getLineWidth() && rowTopY < plotParamSet.getHeight()) {
                int off = lineIndex++ * 4;
                if (gridLines.length > off + 3) {
                    gridLines[off] = 0;
                    gridLines[off + 1] = rowTopY;
                    gridLines[off + 2] = width;
                    gridLines[off + 3] = rowTopY;
                }
            }
        }
        drawLines(gridLines, plotParamSet.getGridPaint());
    }

    void drawDayNumbers(DayGridParams plotParamSet) {
        int dayCount = plotParamSet.getDayCount();
        for (int i = 0; i < dayCount; i++) {
            float rowY = plotParamSet.getPadding() + plotParamSet.getRowHeight() * i;
            // A new Paint per row keeps one row's colour from carrying over to the next.
            Paint labelPaint = createLabelPaint(plotParamSet.getTextSize());
            if (isToday(plotParamSet.getDates(),i)) {
                labelPaint.setColor(plotParamSet.getTodayColor());
            } else if (isSaturday(plotParamSet.getDates(), i) || isSunday(plotParamSet.getDates(), i)) {
                labelPaint.setColor(plotParamSet.getWeekendColor());
            } else {
                labelPaint.setColor(plotParamSet.getNormalTextColor());
            }

            drawDayLabel(plotParamSet, rowY, String.valueOf(i + 1), i, labelPaint);
        }
    }

    void drawTable(TableData data) {
        // One row or none draws nothing, not even the background; rows must be non-null.
        if (data.getRows().size() <= 1)
            return;

        drawRect(0f, 0f, data.getWidth(), data.getHeight(), data.getPaint());

        Rect rect = new Rect();
        String dummyString = "AsgjBoO";
        data.getTextPaint().getTextBounds(dummyString, 0, dummyString.length(), rect);
        float bottomHeight = rect.height();

        float offsetX = 0;
        for (RosterUser rosterUser : data.getRows()) {
            float left = offsetX;
            float right = offsetX + data.getColumnWidth();
            String topText = rosterUser.getFirstLine();
            String bottomText = rosterUser.getSecondLine();
            // Example: height 80 and a sample text height of 14 give the first line the box 26..50
            // and the second the box 37..80, and drawWrappedText trims each to fit.
            float middle = data.getHeight() / 2;
            drawWrappedText(data.getTextPaint(), left, middle - bottomHeight, right, 10 + middle, topText);
            drawWrappedText(data.getTextPaint(), left, middle - 3, right, 2 * middle, bottomText);
            offsetX += data.getColumnWidth();
        }
    }
}
