/*
 * A compound view for one month: it inflates its own layout into itself, then exposes the inner
 * image button and month label. It keeps the label's text, boldness and colour along with a
 * separate month number.
 */
package aero.followme.ui.customobjects.main.calendar;

import aero.followme.R;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CalendarMonthCustomButton extends RelativeLayout {

  private ImageButton imageButtonMonth;
  private TextView monthLabel;

  private int monthNumber;

  private LayoutInflater inflater;

  /**
   * The only constructor is the one that takes attributes, so instances come from XML layouts.
   */
  public CalendarMonthCustomButton(Context context, AttributeSet attrs) {
    super(context, attrs);

    inflater = LayoutInflater.from(context);

    initViews();
  }

  private void initViews() {
    // attachToRoot is true, so the inflated children become children of this RelativeLayout. The
    // findViewById calls below rely on that.
    inflater.inflate(R.layout.calendar_custom_button_month, this, true);
    imageButtonMonth = findViewById(R.id.imageButtonMonth);
    monthLabel = findViewById(R.id.textViewMonth);
  }

  public void setBold() {
    monthLabel.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
  }


  /**
   * Colour setters overwrite each other. The last one called decides the label colour.
   */
  public void setGreyedOut() {
    monthLabel.setTextColor(getResources().getColor(R.color.txt_greyed_out));
  }

  /**
   * The month number is stored separately from the label text. getMonth returns whatever text is
   * displayed, while getMonthNumber returns this value.
   */
  public void setMonth(String month, int monthNumber) {
    monthLabel.setText(month);
    this.monthNumber = monthNumber;
  }

  public void setNormal() {
    monthLabel.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
  }

  public void setHighlighted() {
    monthLabel.setTextColor(getResources().getColor(R.color.accent_text));
  }

  public ImageButton getImageButtonMonth() {
    return imageButtonMonth;
  }

  public String getMonth() {
    return monthLabel.getText().toString();
  }

  public int getMonthNumber() {
    return monthNumber;
  }

  /**
   * Returns this view itself.
   */
  public View getView() {
    return this;
  }

}
