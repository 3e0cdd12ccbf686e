/*
 * A text view that shrinks its font until the text fits the laid-out content box, and cuts the
 * text off with "..." when even the minimum size is too tall. originalTextSize holds the size set
 * at construction or through setTextSize. autofit works down from that size in 2px steps to 20px,
 * measuring each try with a StaticLayout. onSizeChanged and onTextChanged set needsResize so the
 * next onLayout runs autofit, and a text change first restores the full size.
 */
package aero.followme.ui.customobjects;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoResizeTextView extends AppCompatTextView {

    /**
     * In pixels, since getTextSize reports pixels whatever unit was used to set it.
     */
    private float originalTextSize;
    /**
     * Zero means no cap; resetTextSize sets it equal to originalTextSize.
     */
    private float maxTextSize = 0;

    private boolean needsResize = false;

    /**
     * Mirrors of the line spacing, kept in step by the setLineSpacing override so measurements
     * match what is drawn.
     */
    private float spacingMultiplier = 1.0f;
    private float spacingAdd = 0.0f;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        originalTextSize = getTextSize();
    }

    /**
     * Measures on a copy of the paint so trying a size never changes the view's own paint.
     */
    private int measureTextHeight(CharSequence text, TextPaint paint, int availableWidth, float textSize) {
        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTextSize(textSize);
        StaticLayout layout = new StaticLayout(text, textPaint, availableWidth, Layout.Alignment.ALIGN_NORMAL, spacingMultiplier, spacingAdd, true);
        return layout.getHeight();
    }

    /**
     * Skipped while originalTextSize is zero or negative.
     */
    public void resetTextSize() {
        if (originalTextSize > 0) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
            maxTextSize = originalTextSize;
        }
    }

    /**
     * Shrinks the text size until the text fits the given bounds; if it still
     * doesn't fit at the minimum size, the text is cut off with an ellipsis.
     */
    public void autofit(int availableWidth, int availableHeight) {
        CharSequence originalText = getText();
        if (originalText == null || originalText.length() == 0 || availableHeight <= 0 || availableWidth <= 0 || originalTextSize == 0) {
            return;
        }

        CharSequence workingText = originalText;
        // Measures the transformed text so the fit matches what is actually drawn.
        if (getTransformationMethod() != null) {
            workingText = getTransformationMethod().getTransformation(workingText, this);
        }

        TextPaint textPaint = getPaint();

        // Lower bound in pixels for shrinking.
        float min = 20;
        float max = maxTextSize > 0 ? Math.min(originalTextSize, maxTextSize) : originalTextSize;
        float workingTextSize = max;
        int textHeight = measureTextHeight(workingText, textPaint, availableWidth, workingTextSize);
        // For example, from 48px with text too tall: 48, 46, …, 20, at most 15 measurements. From
        // 21px the clamp gives 20 next. From 16px the loop never runs, no truncation follows, and
        // the size stays 16.
        while (textHeight > availableHeight && workingTextSize > min) {
            workingTextSize = Math.max(workingTextSize - 2, min);
            textHeight = measureTextHeight(workingText, textPaint, availableWidth, workingTextSize);
        }

        // Truncation happens only when the minimum size was reached and the text is still too
        // tall.
        if (workingTextSize == min && textHeight > availableHeight) {
            TextPaint paint = new TextPaint(textPaint);
            paint.setTextSize(min);
            // Built without font padding, unlike the layouts used for measuring.
            StaticLayout layout = new StaticLayout(workingText, paint, availableWidth, Layout.Alignment.ALIGN_NORMAL, spacingMultiplier, spacingAdd, false);
            if (layout.getLineCount() > 0) {
                // Takes the line just above the one that crosses the bottom edge, so only lines
                // fully inside the height are kept.
                int lastLine = layout.getLineForVertical(availableHeight) - 1;
                // Less than one whole line fits, so the text is emptied.
                if (lastLine < 0) {
                    setText("");
                } else {
                    int start = layout.getLineStart(lastLine);
                    int end = layout.getLineEnd(lastLine);
                    float lineWidth = layout.getLineWidth(lastLine);
                    float ellipseWidth = paint.measureText("...");
                    // Walks end back one character at a time, remeasuring the line, until the line
                    // plus the ellipsis width fits.
                    while (availableWidth < lineWidth + ellipseWidth) {
                        lineWidth = paint.measureText(workingText.subSequence(start, --end + 1).toString());
                    }
                    // setText runs onTextChanged, which restores the full size and sets
                    // needsResize; the lines below then apply the shrunk size and clear the flag,
                    // so the shortened text starts no new fit.
                    setText(workingText.subSequence(0, end) + "...");
                }
            }
        }
        // This bypasses the override below, so originalTextSize keeps the starting size.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, workingTextSize);
        setLineSpacing(spacingAdd, spacingMultiplier);
        needsResize = false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed || needsResize) {
            // Compound padding includes any drawables, so only the area the text can use is passed
            // on.
            int widthLimit = (r - l) - getCompoundPaddingLeft() - getCompoundPaddingRight();
            int heightLimit = (b - t) - getCompoundPaddingBottom() - getCompoundPaddingTop();
            autofit(widthLimit, heightLimit);
        }
        // The superclass lays out after autofit, so it uses the new size.
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        this.spacingMultiplier = mult;
        this.spacingAdd = add;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw || h != oldh) {
            needsResize = true;
        }
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        originalTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        originalTextSize = getTextSize();
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        // New text is fitted again on the next layout, starting from the full size.
        needsResize = true;
        resetTextSize();
    }
}
