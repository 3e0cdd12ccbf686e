/*
 * Opens a Realm for each fragment view and builds, on that one instance, the stores subclasses
 * read from, plus the app user, the settings record and a time-zone converter. The calendar and
 * crew headers call super.onCreateView first, then inflate and return their own view, because this
 * base returns null. onDestroyView closes the Realm, so no store or object taken from it may be
 * used after that call.
 */
package aero.followme.ui.customobjects.main;

import aero.followme.controller.RepositoryProvider;
import aero.followme.core.db.repository.AirlineStore;
import aero.followme.core.db.repository.AirportStore;
import aero.followme.core.db.repository.AppUserStore;
import aero.followme.core.db.repository.CrewFunctionStore;
import aero.followme.core.db.repository.GeneralAircraftStore;
import aero.followme.core.db.repository.GeneralEventStore;
import aero.followme.core.db.repository.PlanDataStore;
import aero.followme.core.db.repository.SettingsStore;
import aero.followme.core.db.repository.UserStore;
import aero.followme.data.local.model.AppUser;
import aero.followme.data.local.model.Settings;
import aero.followme.utilities.TimeZoneConverter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import io.realm.Realm;

/**
 * Base fragment that opens a Realm instance and the repositories used by its subclasses.
 */
public class BaseMainFragment extends Fragment {

    /**
     * Set in onCreateView and closed, but not cleared, in onDestroyView; every store below shares
     * it.
     */
    protected Realm realm;
    protected UserStore flightRepository;
    protected AppUserStore userRepository;
    protected GeneralEventStore mapRepository;
    protected GeneralAircraftStore weatherRepository;
    protected CrewFunctionStore liveTimeRepository;
    protected AirportStore scheduleRepository;
    protected PlanDataStore rosterRepository;
    protected AirlineStore eventRepository;
    protected SettingsStore settingsRepository;

    protected Settings settings;
    protected AppUser user;
    protected TimeZoneConverter timeZoneHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // The app user is loaded before the converter reads its display time-zone setting, so
        // getAppUser must return a user here.
        this.realm = RepositoryProvider.getRealm();
        flightRepository = new UserStore(this.realm);
        userRepository = new AppUserStore(this.realm);
        user = userRepository.getAppUser();
        scheduleRepository = new AirportStore(this.realm);
        eventRepository = new AirlineStore(this.realm);
        rosterRepository = new PlanDataStore(realm);
        settingsRepository = new SettingsStore(realm);
        settings = settingsRepository.getOrCreate();
        weatherRepository = new GeneralAircraftStore(this.realm);
        timeZoneHelper = new TimeZoneConverter(user.getTimeZoneDisplaySetting());
        mapRepository = new GeneralEventStore(realm);
        liveTimeRepository = new CrewFunctionStore(realm);

        // Null means no view of its own; the subclasses replace it with their inflated layout.
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (realm != null) {
            realm.close();
        }
    }
}
