/*
 * Carries what drawTable needs: a background paint with the width and height it fills, a text
 * paint, a fixed width per column and the RosterUser entries, drawn one per column from left to
 * right. rows must be set before drawing, since drawTable reads its size first.
 */
package aero.followme.ui.customobjects.main.roster.graphical;

import android.graphics.Paint;
import android.text.TextPaint;

import java.util.List;

public class TableData {

    public Paint getPaint() {
        return paint;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    private Paint paint;
    private float height;
    private TextPaint textPaint;
    private float columnWidth;
    /**
     * Fewer than two entries make drawTable draw nothing.
     */
    private List<RosterUser> rows;
    private int width;

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public TextPaint getTextPaint() {
        return textPaint;
    }

    public void setTextPaint(TextPaint textPaint) {
        this.textPaint = textPaint;
    }

    public float getColumnWidth() {
        return columnWidth;
    }

    public void setColumnWidth(float columnWidth) {
        this.columnWidth = columnWidth;
    }

    public List<RosterUser> getRows() {
        return rows;
    }

    public void setRows(List<RosterUser> rows) {
        this.rows = rows;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
