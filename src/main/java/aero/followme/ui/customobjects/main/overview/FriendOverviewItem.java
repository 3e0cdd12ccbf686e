/*
 * Holds one friend row's data for the overview list: the user, the weather cached for that
 * friend's destination airport, and whether the row shows the premium badge. isVisible returns
 * true for every item.
 */
package aero.followme.ui.customobjects.main.overview;

import aero.followme.data.local.model.User;
import aero.followme.data.local.model.WeatherCache;

public class FriendOverviewItem {

    private boolean premium;

    private WeatherCache weatherCache;
    private User user;

    FriendOverviewItem(User user, WeatherCache weatherCache, boolean premium) {
        this.user = user;
        this.weatherCache = weatherCache;
        this.premium = premium;
    }

    WeatherCache getWeatherCache() {
        return weatherCache;
    }

    public User getUser() {
        return user;
    }

    boolean isPremium() {
        return premium;
    }

    public boolean isVisible() {
        return true;
    }
}
