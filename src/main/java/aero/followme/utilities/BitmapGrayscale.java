/*
 * Returns a new ARGB_8888 bitmap of the same size, drawn through a zero-saturation color filter,
 * so the copy is grayscale and the input is left unchanged.
 */
package aero.followme.utilities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class BitmapGrayscale {
    public static Bitmap toGrayscale(Bitmap bitmap) {
        final int h = bitmap.getHeight();
        final int w = bitmap.getWidth();

        Bitmap bmpGrayscale = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(bmpGrayscale);

        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 maps each pixel's color to a gray of its luminance.
        colorMatrix.setSaturation(0);

        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(colorFilter);

        c.drawBitmap(bitmap, 0, 0, paint);

        return bmpGrayscale;
    }
}
