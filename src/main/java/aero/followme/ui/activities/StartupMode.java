/*
 * Startup modes with integer codes; matches compares codes and returns false for null, so
 * AFTER_LOGIN matches only AFTER_LOGIN.
 */
package aero.followme.ui.activities;

public enum StartupMode {
    DEFAULT(0),
    AFTER_REGISTRATION(1),
    AFTER_LOGIN(2);

    private int code;

    StartupMode(int value) {
        this.code = value;
    }

    public boolean matches(StartupMode startupMode) {
        if (startupMode == null) {
            return false;
        }

        return code == startupMode.getCode();
    }

    public int getCode() {
        return code;
    }
}
