package aero.followme;

/**
 * Addresses the app opens in the browser.
 */
public class AppUrls {

    /**
     * The app's page in the Play Store, where an outdated install gets its update.
     */
    public static final String playStoreUrl = "https://play.google.com/store/apps/details?id=aero.followme";
}
