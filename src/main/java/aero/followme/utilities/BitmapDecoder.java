/*
 * Decodes image bytes into a reduced Bitmap in two passes: a bounds-only pass reads the size, then
 * a full decode subsamples by the smaller of the width and height ratios; any failure yields null.
 */
package aero.followme.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDecoder {
    static Bitmap decodeSampledBitmap(byte[] byteArray, int reqWidth, int reqHeight) {
        try
        {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);

            // The sizes stay -1 when the bytes are not a decodable image, and the method then
            // returns null.
            if ((options.mCancel == false) && (options.outWidth != -1) && (options.outHeight != -1)) {

                // Calculate inSampleSize
                int widthRatio = options.outWidth / reqWidth;
                int heightRatio = options.outHeight / reqHeight;

                // Example: a 4000x3000 image with a 1000x1000 request gives ratios 4 and 3, so
                // inSampleSize is 3; the smaller ratio keeps both sides at least as large as
                // requested. A zero reqWidth or reqHeight throws ArithmeticException, which the
                // catch turns into null.
                options.inSampleSize = Math.min(widthRatio, heightRatio);

                // Decode bitmap with inSampleSize set
                options.inJustDecodeBounds = false;

                return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
            }
        }
        catch (Throwable ex)
        {
            // Do nothing, null will be returned
        }

        return null;
    }
}
