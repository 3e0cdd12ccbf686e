/*
 * Navigation and submission actions that sign-up step views trigger from their buttons.
 */
package aero.followme.ui.registration;

public interface SignUpCallbacks {
    public void cancel();
    public void onNext();
    public void onPrevious();
    public void onDone();
    public void onSubmit();
}
