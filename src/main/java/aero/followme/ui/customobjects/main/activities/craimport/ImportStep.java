/*
 * Names the three stages of an import run: login, processing, logout.
 */
package aero.followme.ui.customobjects.main.activities.craimport;

public enum ImportStep {
    ImportStep_Login(0),
    ImportStep_Processing(1),
    ImportStep_Logout(2);

    ImportStep(int value) {}
}
