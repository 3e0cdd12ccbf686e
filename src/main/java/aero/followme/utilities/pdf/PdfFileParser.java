/*
 * Checks whether a Uri scheme is a web link and downloads such a file with OkHttp inside an
 * AsyncJob. load sets download as the job and the caller's consumer as the callback. download
 * itself blocks and turns every failure into null.
 */
package aero.followme.utilities.pdf;

import aero.followme.utilities.AsyncJob;

import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loads a PDF roster opened from a link (http or https) instead of a content or file Uri.
 */
public class PdfFileParser {
    private static final List<String> linkSchemes = Arrays.asList("http", "https");

    public boolean isSupportedScheme(String scheme) {
        // Lowercases with a fixed locale, so "HTTPS" is accepted; a null scheme returns false
        // instead of throwing.
        return scheme != null && linkSchemes.contains(scheme.toLowerCase(Locale.ROOT));
    }

    /**
     * Downloads the PDF off the main thread and hands it to onComplete on the main thread; a failed
     * download or an empty body hands over null.
     */
    public void load(String url, String fileName, AsyncJob.ResultConsumer<PdfFileData> onComplete) {
        AsyncJob.Builder<PdfFileData> builder = new AsyncJob.Builder<PdfFileData>();
        builder.setJob(() -> download(url, fileName));
        builder.setCallback(onComplete);
        builder.build().start();
    }

    private static PdfFileData download(String url, String fileName) {
        try {
            Request request = new Request.Builder().url(url).get().build();
            // try-with-resources closes the response, and its body with it, on every return path.
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    Log.e("PDF", "Download failed: " + response.code() + " " + url);
                    return null;
                }
                byte[] bytes = body.bytes();
                // A successful response with a zero-length body ends the same way as a failed one.
                return bytes.length > 0 ? new PdfFileData(bytes, fileName) : null;
            }
        } catch (Exception e) {
            Log.e("PDF", "Download failed: " + e.getMessage());
            return null;
        }
    }
}
