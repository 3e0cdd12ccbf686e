/*
 * Builds the list of share targets the app offers. It asks the package manager which activities
 * accept a shared JPEG, then builds explicit intents for apps whose package names contain certain
 * identifiers: an image share with text for one pair, and a plain-text share for another pair. An
 * SMS intent is always appended last, so the returned list is never empty.
 */
package aero.followme.utilities;

import aero.followme.R;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Html;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShareIntentBuilder {

    private Context context;

    public ShareIntentBuilder(Context context) {

        this.context = context;
    }

    public List<Intent> buildShareIntents() {

        // Every share text comes from string resources, read once per call.
        final String string = context.getString(R.string.SHARE_TITLE);
        final String twitterText = context.getString(R.string.SHARE_TWITTER_TEXT);
        final String shareText = context.getString(R.string.SHARE_TEXT);
        final String shareUrl = context.getString(R.string.SHARE_URL);
        // Html.fromHtml strips markup, so the URL text is appended as plain characters.
        final CharSequence urlDescription = Html.fromHtml(shareUrl);

        final List<Intent> intentListToReturn = new ArrayList<>();

        // Find apps that accept a shared image

        final Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");

        final PackageManager pm = context.getPackageManager();
        // Returns one entry per matching activity, so one package can be visited more than once.
        final List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);

        if (!activityList.isEmpty()) {

            // Attached as the stream extra of the text-only shares below.
            final Uri sdCardUri = Uri.parse("android.resource://aero.followme/2131165446");

            for (final ResolveInfo app : activityList) {

                final String packageName = app.activityInfo.packageName;

                // For each match in this branch, the drawable is re-encoded and the same cache
                // file is rewritten, so every image share points to that one file.
                if (packageName.contains("com.google.android.gm") || packageName.contains("com.whatsapp")) {

                    // Prepare image share

                    final Bitmap myBitmap = BitmapFactory.decodeResource(
                        context.getResources(), R.drawable.share_img);
                    final ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // JPEG at quality 100, held in memory before it is written.
                    myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    final File file = new File(context.getCacheDir() + File.separator + "followme_share.jpg");
                    try {
                        file.createNewFile();
                        try (final FileOutputStream fo = new FileOutputStream(file)) {
                            fo.write(stream.toByteArray());
                        }
                    } catch (IOException e) {
                        // A failed write is only logged; the intent below is still added.
                        e.printStackTrace();
                    }

                    final Intent email = new Intent();
                    email.setComponent(new ComponentName(packageName, app.activityInfo.name));
                    email.setAction(Intent.ACTION_SEND);
                    email.setType("image/jpeg");
                    final String extra = shareText + "\n\n" + urlDescription;
                    email.putExtra(Intent.EXTRA_TEXT, extra);
                    email.putExtra(Intent.EXTRA_SUBJECT, string);

                    // Recipients read the image through this content URI, which names the cache
                    // file written above; a content provider registered for that authority must
                    // serve it.
                    final Uri uri = Uri.parse("content://aero.followme/" + "followme_share.jpg");
                    email.putExtra(Intent.EXTRA_STREAM, uri);
                    email.setPackage(packageName);
                    intentListToReturn.add(email);
                }

                // Read here because it filters which of that app's activities the text-share
                // branch uses.
                final String parentActivityName = app.activityInfo.parentActivityName;

                if (packageName.contains("com.twitter.android") || packageName.contains("com.facebook.katana")) {

                    if (packageName.contains("com.twitter.android")) {
                        // For this identifier, an activity is skipped when its parent is set and
                        // is not the named main activity; a null parent passes.
                        if (parentActivityName != null &&
                                !parentActivityName.equals("com.twitter.android.MainActivity")) {
                            continue;
                        }
                    }

                    final Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, app.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    if (packageName.contains("com.twitter.android")) {
                        // This app gets the dedicated shorter text, and the other gets the general
                        // share text.
                        intent.putExtra(Intent.EXTRA_TEXT, twitterText);
                    } else {
                        intent.putExtra(Intent.EXTRA_TEXT, shareText);
                    }
                    intent.putExtra(Intent.EXTRA_SUBJECT, string);
                    intent.putExtra(Intent.EXTRA_STREAM, sdCardUri);
                    intent.setPackage(packageName);
                    intentListToReturn.add(intent);
                }
            }
        }

        // Find SMS app

        final Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        // Appended unconditionally, even when no activity accepted the image type.
        smsIntent.putExtra("sms_body", shareText);
        smsIntent.setType("vnd.android-dir/mms-sms");
        intentListToReturn.add(smsIntent);

        return intentListToReturn;
    }
}
