package aero.followme.ui.customobjects.main.roster.graphical;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Thin wrapper over a Canvas. Every draw method uses the canvas, so setCanvas must come first.
 */
public class CanvasDrawer {
    private Canvas canvas;

    void drawLine(float startX, float startY, float stopX, float stopY, Paint gridPaint) {
        canvas.drawLine(startX, startY, stopX, stopY, gridPaint);
    }

    void drawLines(float[] gridLines, Paint gridPaint) {
        canvas.drawLines(gridLines, gridPaint);
    }

    // Draws the text inside the given box, cut off with "..." when it does not fit.
    void drawWrappedText(TextPaint textPaint, float left, float top, float right, float bottom, String text) {
        float maxHeight = bottom - top;

        // Line breaks are measured on the text without spaces, and the line end is mapped back
        // onto the original text for the cut below.
        String newText = text.replaceAll(" ", "");

        StaticLayout staticLayout = new StaticLayout(newText, textPaint, (int) Math.abs(right - left),
                Layout.Alignment.ALIGN_OPPOSITE, 1, 0, false);
        // The count ends at the first line whose bottom exceeds the box height.
        int textLinesToRemove = staticLayout.getLineCount();
        for (int i = 0; i < staticLayout.getLineCount(); i++) {
            if (staticLayout.getLineBottom(i) > maxHeight) {
                textLinesToRemove = i;
                break;
            }
        }

        // Draws nothing when not even the first line fits.
        if (--textLinesToRemove < 0) return;

        int endOfLastAllowedLine;
        try {
            endOfLastAllowedLine = originalIndex(text, staticLayout.getLineEnd(textLinesToRemove));
        } catch (Throwable e) {
            endOfLastAllowedLine = text.length();
        }
        // When the text is cut past 10 characters, 4 more are dropped. For example, a cut at 20 keeps
        // 16, and the step below then replaces the last of them with "...".
        String newString = text.substring(0, Math.max(0, (endOfLastAllowedLine > 10 && endOfLastAllowedLine < text.length()) ? endOfLastAllowedLine - 4 : endOfLastAllowedLine));

        if (newString.length() < text.length()) {
            newString = newString.substring(0, Math.max(0, newString.length() - 1)) + "...";
        }

        staticLayout = new StaticLayout(newString, textPaint, (int) Math.abs(right - left),
                Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

        // save and restore keep the translation from affecting later drawing.
        canvas.save();
        canvas.translate(left, top);
        staticLayout.draw(canvas);
        canvas.restore();
    }

    private static int originalIndex(String text, int strippedIndex) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) != ' ') {
                if (count == strippedIndex) return i;
                count++;
            }
        }
        return text.length();
    }

    void drawRect(float left, float top, float right, float bottom, Paint paint) {
        canvas.drawRect(left, top, right, bottom, paint);
    }

    void drawText(String label, float x, float y, Paint labelPaint) {
        canvas.drawText(label, x, y, labelPaint);
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }
}
