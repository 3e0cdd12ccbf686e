/*
 * UI helpers for dialogs, the soft keyboard, tablet versus phone layout, screen orientation,
 * roster update messages and system bar layout. Tablet detection reads the isTablet boolean
 * resource on each call, and the methods hold no state.
 */
package aero.followme.utilities;

import aero.followme.R;
import aero.followme.core.db.repository.UserStore;
import aero.followme.ui.customobjects.main.eventschange.DialogInfo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class ViewUtils {

  public static void dismissIfShowing(DialogInfo dialog) {
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  public static void hideKeyboard(View view) {
    // Only a focused view hides the keyboard, using that view's window token.
    if (view.hasFocus()) {
      InputMethodManager imm =
          (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm != null) {
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
      }
    }
  }

  public static boolean isPhoneLayout(Activity activity) {
    // A null activity counts as phone layout.
    return activity == null || !activity.getResources().getBoolean(R.bool.isTablet);
  }

  public static void applyDeviceOrientation(Activity activity) {
    // An IllegalStateException from reading resources or requesting orientation is swallowed, and
    // the orientation is left unchanged.
    try {
      // Tablet resources lock landscape; all others lock portrait.
      boolean isTabletLayout = activity.getResources().getBoolean(R.bool.isTablet);
      if (isTabletLayout) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      } else {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }
    } catch (IllegalStateException e) {
      // ignore it
    }
  }

  public static String rosterUpdateMessage(List<String> updatedAccounts, UserStore userStore,
      Context context) {
    // An empty list gives only the no-changes text.
    if (updatedAccounts.isEmpty()) {
      return context.getString(R.string.no_changes_to_roster);
    }
    // The heading is singular for exactly one account and plural otherwise, followed by a newline.
    final StringBuilder stringBuilder =
        new StringBuilder(context.getString(updatedAccounts.size() == 1
            ? R.string.roster_updated : R.string.rosters_updated));
    stringBuilder.append("\n");
    for (String updatedAccount : updatedAccounts) {
      // Names appear in list order, each followed by a newline, so the message ends with one.
      stringBuilder.append(userStore.findByEmail(updatedAccount).getFullName());
      stringBuilder.append("\n");
    }
    return stringBuilder.toString();
  }

  public static void applyImmersiveMode(final View view) {
    // Applies only from API 29 (Q) on. The flags lay content out as if the navigation bar were
    // hidden, with stable insets, but do not hide the bar itself.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }
  }
}
