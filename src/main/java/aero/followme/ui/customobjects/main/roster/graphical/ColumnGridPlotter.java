/*
 * Draws full-height vertical lines at viewWidth + columnWidth * i for i from 1 to firstDayOffset,
 * right of the date label column. An offset of 0 or 1 draws none.
 */
package aero.followme.ui.customobjects.main.roster.graphical;

class ColumnGridPlotter extends CalendarPlotter {
    void drawColumnGrid(GridLayoutInfo layoutInfo) {
        DayGridParams plotParamSet = layoutInfo.getParams();
        int firstDayOffset = plotParamSet.getFirstDayOffset();
        if (firstDayOffset > 1) {
            for (int i = 1; i <= plotParamSet.getFirstDayOffset(); i++) {
                drawLine(plotParamSet.getViewWidth() + layoutInfo.getColumnWidth() * i, 0, plotParamSet.getViewWidth() + layoutInfo.getColumnWidth() * i, plotParamSet.getHeight(), plotParamSet.getGridPaint());
            }
        }
    }
}
