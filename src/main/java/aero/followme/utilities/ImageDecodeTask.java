/*
 * Decodes image bytes off the UI thread, then on the UI thread shows the result in an ImageView
 * and stores it in a shared in-memory cache. Both targets are held weakly, so the task keeps
 * neither a discarded view nor a dropped cache alive, and either may be gone by the time decoding
 * ends.
 */
package aero.followme.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ImageDecodeTask extends AsyncTask<byte[], Void, Bitmap> {

    private final WeakReference<ImageView> imageViewRef;
    private final WeakReference<HashMap<String, Bitmap>> cacheRef;
    private final String cacheKey;

    public ImageDecodeTask(ImageView imageView, HashMap<String, Bitmap> cache, String cacheKey) {
        imageViewRef = new WeakReference<>(imageView);
        cacheRef = new WeakReference<>(cache);
        this.cacheKey = cacheKey;
    }

    @Override
    protected Bitmap doInBackground(byte[]... params) {
        byte[] data = params[0];
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Decoding goes through BitmapDecoder with 200 by 200 as the requested size; only the
        // first byte array is used.
        return BitmapDecoder.decodeSampledBitmap(data, 200, 200);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (isCancelled()) {
            // A cancelled task stores nothing and clears the view.
            bitmap = null;
        }
        if (cacheRef.get() != null) {
            // Only real bitmaps under a non-blank key are cached, so a failed decode never
            // overwrites an entry.
            if (AppUtils.isNotBlank(cacheKey) && bitmap != null) {
                cacheRef.get().put(cacheKey, bitmap);
            }
        }
        final ImageView imageView = imageViewRef.get();
        if (imageView != null) {
            // A null result clears the view rather than leaving an old image in place.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageBitmap(null);
            }

        }
    }
}
