/*
 * Base custom view whose drawing calls all forward to one CalendarPlotter, plus a
 * DateSelectionListener that subclasses notify when a date is picked. The plotter draws onto
 * whatever canvas it was last given, so a subclass's onDraw calls setCanvas before any draw
 * method, and a plotter swapped in with setCalendarPlotter needs its own setCanvas call. presenter
 * stays null until setRosterPresenter runs.
 */
package aero.followme.ui.customobjects.main.roster.graphical;

import aero.followme.ui.activities.DateSelectionListener;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class CalendarBaseView extends View {
    /*
    The base drawing tool used by high level
    component views
     */
    CalendarPlotter calendarPlotter = new CalendarPlotter();
    /*
    For reporting date selection events
     */
    DateSelectionListener presenter;

    public CalendarBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void drawDayBackgrounds(DayGridParams plotParamSet) {
        calendarPlotter.drawDayBackgrounds(plotParamSet);
    }

    void drawDayNumbers(DayGridParams plotParamSet) {
        calendarPlotter.drawDayNumbers(plotParamSet);
    }

    void drawTable(TableData data) {
        calendarPlotter.drawTable(data);
    }

    void setCalendarPlotter(CalendarPlotter calendarPlotter) {
        this.calendarPlotter = calendarPlotter;
    }
    void setCanvas(Canvas canvas) {
        calendarPlotter.setCanvas(canvas);
    }

    public void setRosterPresenter(DateSelectionListener rosterPresenter) {
        this.presenter = rosterPresenter;
    }
}
