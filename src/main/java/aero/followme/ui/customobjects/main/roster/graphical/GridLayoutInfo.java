/*
 * Passed to ColumnGridPlotter, which reads both values to place vertical lines. columnWidth stays
 * 0 until set, which puts every line at the label column edge.
 */
package aero.followme.ui.customobjects.main.roster.graphical;

/*
Holds the grid parameters together with the column width.
 */
public class GridLayoutInfo {
    private DayGridParams params;
    private float columnWidth;

    public GridLayoutInfo(DayGridParams plotParamSet) {
        params = plotParamSet;
    }

    public DayGridParams getParams() {
        return params;
    }

    public void setParams(DayGridParams params) {
        this.params = params;
    }

    public float getColumnWidth() {
        return columnWidth;
    }

    public void setColumnWidth(float columnWidth) {
        this.columnWidth = columnWidth;
    }
}
