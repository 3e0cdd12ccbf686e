/*
 * Callback that delivers a single true-or-false outcome through onResult.
 */
package aero.followme.ui.activities;

public interface BooleanListener {
    void onResult(boolean result);
}
