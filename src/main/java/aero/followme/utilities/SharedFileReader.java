package aero.followme.utilities;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SharedFileReader {

    private Context context;
    private Intent intent;

    public SharedFileReader(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    /**
     * Reads a file contents from a Uri represented as a content://
     * scheme instead of a file://.
     */
    private byte[] readFromContentUri() {

        // Returns null when the intent has no data, the stream cannot be opened, or reading fails.
        final Uri sourceUri = intent.getData();
        byte[] content = null;
        if (sourceUri != null) {
            InputStream input = null;
            try {
                final ContentResolver resolver = context.getContentResolver();
                input = resolver.openInputStream(sourceUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (input != null) {
                try {
                    // Reads to the end of the stream, so the whole file is held in memory at once.
                    content = StreamUtils.readAllBytes(input);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }

    /**
     * Reads a file contents from a file:// Uri.
     */
    private byte[] readFromFile() {

        final Uri sourceUri = intent.getData();
        File file = null;
        FileInputStream inputStream = null;
        if (sourceUri != null) {
            // The URI path is treated as a local file path.
            file = new File(sourceUri.getPath());
        }
        if (file != null) {

            try {
                inputStream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        byte[] content = new byte[0];
        if (file != null) {
            // The buffer is sized from the file's length. A missing file has length 0, which gives
            // an empty array rather than null.
            content = new byte[(int) file.length()];
        }
        if (inputStream != null) {
            try {
                inputStream.read(content);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    /**
     * Queries the display name of the Uri.
     */
    private static String queryDisplayName(ContentResolver contentResolver, Uri uri) {

        Cursor c = null;
        try {
            // Only the display name column is projected, so the first column name is that column.
            c = contentResolver.query(uri,
                    new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                final String column = c.getColumnNames()[0];
                final int index = c.getColumnIndex(column);
                // Returns the first row's value; an empty cursor or an unknown column falls
                // through to an empty string.
                if (index >= 0) return c.getString(index);
            }
        } catch (Exception ex) {
            // Any error during the query yields an empty string.
            return "";
        } finally {
            try {
                // The cursor is closed on every path. A failure while closing returns from finally
                // and replaces any result with an empty string.
                if (c != null) c.close();
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    private String copyToCache() {

        final Uri sourceUri = intent.getData();
        if (sourceUri != null) {
            try {
                final ContentResolver resolver = context.getContentResolver();
                final InputStream input = resolver.openInputStream(sourceUri);
                if (input != null) {
                    // The file name is always the same, so each call overwrites the previous copy.
                    final FileOutputStream output = new FileOutputStream(
                        context.getCacheDir().getPath() + "/temp.myfile");
                    final byte[] buf = new byte[1024];
                    int read;
                    // Copies in 1 KB chunks until read returns 0 or -1.
                    while ((read = input.read(buf)) > 0) {
                        output.write(buf, 0, read);
                    }
                    output.close();
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The path is returned even when the copy failed or nothing was opened, so its presence
        // does not prove the file exists.
        return context.getCacheDir().getPath() + "/temp.myfile";
    }

    public SharedFile extractSharedFile() {

        SharedFile sharedFile = new SharedFile();
        final String action = intent.getAction();

        // Only VIEW intents are handled; any other action returns the default SharedFile.
        if (action != null && action.compareTo(Intent.ACTION_VIEW) == 0) {

            final String scheme = intent.getScheme();

            if (scheme != null) {

                if (scheme.compareTo(ContentResolver.SCHEME_CONTENT) == 0) {

                    if (intent.getData() != null) {

                        // The copy and the byte read each open the URI separately, so the source
                        // is read twice.
                        sharedFile.path = copyToCache();
                        sharedFile.content = readFromContentUri();

                        final String name = queryDisplayName(context.getContentResolver(), intent.getData());
                        if (name != null) {
                            sharedFile.name = name.trim();
                        }
                        // A null or blank display name falls back to the cache file's name.
                        if (sharedFile.name == null || sharedFile.name.equals("")) {
                            sharedFile.name = "temp.myfile";
                        }
                        sharedFile.isValid = true;
                        // Marked temporary because the path points at the cache copy.
                        sharedFile.isTemporary = true;
                    }
                } else if (scheme.compareTo(ContentResolver.SCHEME_FILE) == 0) {

                    final Uri sourceUri = intent.getData();

                    if (sourceUri != null) {

                        sharedFile.content = readFromFile();
                        // The name is the last path segment of the URI string, trimmed.
                        sharedFile.name = AppUtils.fileNameFromUri(sourceUri.toString()).trim();
                        sharedFile.isValid = true;
                        sharedFile.isTemporary = false;
                        // The path is the original URI string, not a cache copy.
                        sharedFile.path = sourceUri.toString();
                    }
                }
            }
        }
        return sharedFile;
    }
}
