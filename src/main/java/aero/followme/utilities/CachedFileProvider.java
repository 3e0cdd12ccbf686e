/*
 * Exposes files from the app's cache directory to other apps as read-only file descriptors.
 * onCreate builds the UriMatcher that openFile depends on, and openFile maps the URI's single path
 * segment to a file name inside getCacheDir. query, insert, update, delete and getType return null
 * or 0, so only openFile serves data.
 */
package aero.followme.utilities;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;

public class CachedFileProvider extends ContentProvider {
    private UriMatcher uriMatcher;


    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
    {
        Log.v("CachedFileProvider File", "Called with uri: '" + uri + "'." + uri.getLastPathSegment());

        // Only code 1, registered in onCreate, is served; any other URI ends in
        // FileNotFoundException.
        switch (uriMatcher.match(uri))
        {
            case 1:
                // cacheFile stays empty when there is no Context.
                String cacheFile = "";

                if (getContext() != null)
                {
                    Context context = getContext();
                    String fileName = uri.getLastPathSegment();

                    // Refuse names that would leave the cache directory
                    if (fileName != null && (fileName.contains("/") || fileName.equals(".."))) {
                        throw new FileNotFoundException("Unsupported uri: " + uri.toString());
                    }

                    cacheFile = context.getCacheDir() + File.separator + fileName;
                }

                File file = new File(cacheFile);
                // The requested mode is ignored, so callers always get a read-only descriptor; a
                // missing file makes open throw FileNotFoundException.
                ParcelFileDescriptor parcel = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                return parcel;
            default:
                Log.v("CachedFileProvider File", "Unsupported uri: '" + uri + "'.");
                throw new FileNotFoundException("Unsupported uri: " + uri.toString());
        }
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // The star matches exactly one path segment of any text, so a path of report.pdf under
        // this authority maps to cache file report.pdf, while deeper paths match nothing.
        uriMatcher.addURI("aero.followme", "*", 1);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
