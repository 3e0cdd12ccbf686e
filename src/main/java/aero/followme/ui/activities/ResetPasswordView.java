/*
 * Callbacks for a password reset outcome: success, or failure with a numeric code.
 */
package aero.followme.ui.activities;

public interface ResetPasswordView {

    void onPasswordChanged();

    void onResetError(int code);
}
