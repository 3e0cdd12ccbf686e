/*
 * Static helpers used across the app: version checks, dp-to-pixel conversion, emulator detection,
 * blank and null-safe checks, MD5 hex hashing, German letter folding and a background bitmap
 * decoder. None of the methods keep state, so they can be called in any order.
 */
package aero.followme.utilities;

import aero.followme.data.local.model.AppVersion;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppUtils {

  public static boolean isVersionSupported(AppVersion actual) {
    AppVersion restrictedVersion = new AppVersion("2.6.16");
    // True when comparing the fixed version "2.6.16" against actual gives 0 or more, as
    // AppVersion.compareTo defines it.
    return isVersionAtLeast(restrictedVersion, actual);
  }

  public static boolean isVersionAtLeast(AppVersion version, AppVersion other) {
    // Any compareTo result of 0 or above gives true; only negative results give false.
    return version.compareTo(other) > -1;
  }

  public static int systemDpToPx(int input) {
    final float density = Resources.getSystem().getDisplayMetrics().density;
    // The cast truncates: 3 at density 1.5 gives 4.5, which becomes 4. System metrics are used, so
    // no Context is needed.
    return (int) (input * density);
  }

  public static String fileNameFromUri(final String pathname) {
    final Uri fileUri = Uri.parse(pathname);
    File file;
    file = new File(fileUri + "");
    // getName keeps only the text after the last separator, so a path ending in "/docs/report.pdf"
    // yields "report.pdf".
    return file.getName();
  }

  public static int dpToPx(Context context, float dp) {
    // Adding 0.5 before the cast rounds to the nearest pixel: 3 at density 1.5 gives 5.0, so 5,
    // where systemDpToPx gives 4.
    return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
  }

  public static boolean isEmulator() {
    // One matching build property is enough to return true.
    return Build.FINGERPRINT.startsWith("generic")
        || Build.FINGERPRINT.startsWith("unknown")
        || Build.MODEL.contains("google_sdk")
        || Build.MODEL.contains("Emulator")
        || Build.MODEL.contains("Android SDK built for x86")
        || Build.MANUFACTURER.contains("Genymotion")
        || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
        || "google_sdk".equals(Build.PRODUCT);
  }

  public static boolean isNotBlank(String s) {
    // Whitespace-only strings count as blank, so "  " gives false, as null does.
    return (s != null) && (!s.trim().isEmpty());
  }

  public static String md5Hex(String text) {
    byte[] bytesOfMessage;
    try {
      bytesOfMessage = text.getBytes("UTF-8");
      final MessageDigest md = MessageDigest.getInstance("MD5");
      final byte[] digest = md.digest(bytesOfMessage);
      final StringBuilder stringBuilder = new StringBuilder(2 * digest.length);
      for (final byte b : digest) {
          // Masking turns the signed byte into 0..255. Values under 16 get a leading zero, so each
          // byte becomes exactly two lowercase hex digits and the result is 32 characters long.
          final int val = 0xff & b;
          if (val < 16) stringBuilder.append('0');
          stringBuilder.append(Integer.toHexString(val));
      }
      return stringBuilder.toString();
    } catch (NoSuchAlgorithmException e) {
      // Checked exceptions are rethrown unchecked, so callers need no try block.
      throw new RuntimeException("MD5 not supported", e);
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException("UTF-8 not supported", e);
    }
  }

  public static String transliterateGerman(String input) {
    // German transliteration
    String textLower = input.replace("\u00fc", "u");
    // Every occurrence is replaced; for example "Müller" becomes "Muller".
    textLower = textLower.replace("\u00f6", "o");
    textLower = textLower.replace("\u00e4", "a");
    textLower = textLower.replace("\u00df", "b");
    textLower = textLower.replace("\u00dc(?=[a-z\u00e4\u00f6\u00fc\u00df ])", "u");
    textLower = textLower.replace("\u00d6(?=[a-z\u00e4\u00f6\u00fc\u00df ])", "o");
    textLower = textLower.replace("\u00c4(?=[a-z\u00e4\u00f6\u00fc\u00df ])", "a");
    // Full-upper case ÜÖÄ transliteration
    textLower = textLower.replace("\u00DC", "u");
    textLower = textLower.replace("\u00D6", "o");
    textLower = textLower.replace("\u00C4", "a");
    return textLower;
  }

  public static boolean equalsNullSafe(Object object1, Object object2) {
    // Two nulls are equal, and a null and a non-null are not; otherwise object1's equals decides.
    if (object1 == null) return object2 == null;
    else return object1.equals(object2);
  }

  public static class BitmapDecodeTask extends AsyncTask<byte[], Void, Bitmap> {

    private Bitmap decodeBytes(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    @Override
    protected Bitmap doInBackground(byte[]... params) {
        // Only the first array is decoded; BitmapFactory returns null when the bytes are not a
        // decodable image.
        return decodeBytes(params[0]);
    }
  }
}
