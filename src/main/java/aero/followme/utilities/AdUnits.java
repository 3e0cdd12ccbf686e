/*
 * Chooses the ad unit ID for banner and interstitial ads, first by whether the app runs on an
 * emulator and then by the user's category; both methods test in the same order.
 */
package aero.followme.utilities;

import aero.followme.data.local.model.User;

public class AdUnits {
    public static String getBannerAdUnit(User user) {
        // The emulator check runs before user is touched, so only on an emulator does a null user
        // not throw.
        if (AppUtils.isEmulator()) {
            return "ca-app-pub-3940256099942544/6300978111";
        }

        // Friends-and-family is tested before cabin crew, so a user flagged as both gets the
        // friends-and-family ID.
        if (user.isFriendsAndFamily()) {
            return "YOUR_BANNER_AD_UNIT_ID_FRIENDS_AND_FAMILY";
        }

        if (user.isCabinCrew()) {
            return "YOUR_BANNER_AD_UNIT_ID_CABIN_CREW";
        } else {
            return "YOUR_BANNER_AD_UNIT_ID_DEFAULT";
        }
    }

    public static String getInterstitialAdUnit(User user) {
        if (AppUtils.isEmulator()) {
            return "ca-app-pub-3940256099942544/1033173712";
        }

        if (user.isFriendsAndFamily()) {
                return "YOUR_INTERSTITIAL_AD_UNIT_ID_FRIENDS_AND_FAMILY";
        }

        if (user.isCabinCrew()) {
                return "YOUR_INTERSTITIAL_AD_UNIT_ID_CABIN_CREW";
        } else {
                return "YOUR_INTERSTITIAL_AD_UNIT_ID_DEFAULT";
        }
    }
}
