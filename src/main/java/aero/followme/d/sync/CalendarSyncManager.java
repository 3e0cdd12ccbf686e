/*
 * Imports the device calendar's events as plans and uploads them to the server in the background.
 * The constructor reads settings, the app user and that user's airline once, and the gate checks
 * use these snapshots: calendar permission, the auto-update setting, an airline import method with
 * a non-zero id, and an allowed, connected Wi-Fi or mobile network. Only when all of these pass
 * does startCalendarSync start CalendarImportTask. The task re-reads its data from its own Realm,
 * reads calendar plans for a fixed range, and uploads them only when their hash differs from the
 * stored one.
 */
package aero.followme.d.sync;

import aero.followme.controller.RepositoryProvider;
import aero.followme.core.db.repository.AirlineStore;
import aero.followme.core.db.repository.AppUserStore;
import aero.followme.core.db.repository.SettingsStore;
import aero.followme.data.local.model.Airline;
import aero.followme.data.local.model.AppUser;
import aero.followme.data.local.model.Settings;
import aero.followme.data.local.model.User;
import aero.followme.data.local.model.UserPermission;
import aero.followme.data.remote.followme.ApiClient;
import aero.followme.data.remote.followme.model.CalendarPlanData;
import aero.followme.ui.customobjects.main.activities.importcalendar.ImportRange;
import aero.followme.utilities.CalendarUtils;
import aero.followme.utilities.DateRange;
import aero.followme.utilities.DateTimeUtils;
import aero.followme.utilities.NetworkUtils;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import io.realm.Realm;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Class that handles importing calendar plans and synchronizing them with the server
 * if necessary.
 */

public class CalendarSyncManager {

    private Settings settings;
    private Application application;
    private AppUserStore userDao;
    private Airline airline;


    /**
     * Reads the Realm once, at construction. Later changes to settings or the airline are not seen
     * by isCalendarSyncAllowed or hasNoUserPermission until a new instance is made.
     */
    public CalendarSyncManager(Realm realm, Application app) {

        this.application = app;

        settings = new SettingsStore(realm).getOrCreate();

        userDao = new AppUserStore(realm);

        AppUser appUser = userDao.getAppUser();

        airline = new AirlineStore(realm).findByCode(appUser.getAirlineCode());

    }

    /**
     * Static nested class, so it holds no reference to the manager. Everything it needs it reloads
     * inside doInBackground on the worker thread.
     */
    private static class CalendarImportTask extends AsyncTask<Void, Void, Void> {

        /**
         * The weak reference keeps the running task from holding the Application alive. A cleared
         * reference ends the task without doing anything.
         */
        private WeakReference<Application> applicationRef;

        CalendarImportTask(Application application) {
            applicationRef = new WeakReference<>(application);
        }

        @Override
        protected Void doInBackground(Void... params) {

            Application app = applicationRef.get();

            if (app == null) { return null;}

            Context context = app;

            // With no calendars on the device there is nothing to read, so the task stops before
            // opening a Realm.
            if (CalendarUtils.getCalendars(context).size() <= 0) {
                return null;
            }

            try {

                // A fresh Realm is opened here because Realm instances and their objects are
                // confined to the thread that opened them; the manager's own objects cannot be
                // used on this worker thread.
                Realm realm = RepositoryProvider.getRealm();

                try {

                    AppUserStore userDao = new AppUserStore(realm);
                    AppUser appUser = userDao.getAppUser();

                    Airline airline = new AirlineStore(realm).findByCode(appUser.getUser().getAirlineCode());
                    Settings settings = new SettingsStore(realm).getOrCreate();

                    DateRange dateRange = CalendarUtils.getDateRange(ImportRange.PLUS_MINUS_TWO_MONTH);


                    // The airline's import method decides whether calendar times are read as local
                    // default-timezone times.
                    List<CalendarPlanData> calendarData = fetchCalendarPlans(dateRange, appUser.getCalendarId(), context, airline.getCalendarImportMethod().isLocalTimeIsDefaultTimezone());

                    // A null result means the plans could not be read; this differs from an empty
                    // list, which the check below also skips.
                    if (calendarData == null) {
                        return null;
                    }

                    String hash = CalendarUtils.hashCalendarPlans(calendarData);
                    String oldHash = appUser.getCalendarHash();

                    // Nothing is sent when the calendar yields no plans or when they hash the same
                    // as last time. The new hash is stored once the server has taken the plans, so
                    // a failed upload is sent again on the next run.
                    if (!calendarData.isEmpty() && !hash.equals(oldHash)) {

                        // The calendar id is copied into a plain int now, because the upload
                        // callback may run after this Realm is closed in the finally block.
                        final int calendarId = appUser.getCalendarId();

                        final User user = appUser.getUser();

                        // The range bounds are sent as UTC epoch milliseconds. The success lambda
                        // opens its own Realm with try-with-resources to record the calendar id
                        // and new hash.
                        new ApiClient().importCalendar(calendarData, user.getAirlineCode(), DateTimeUtils.toUtc(dateRange.getStart()).getMillis(), DateTimeUtils.toUtc(dateRange.getEnd()).getMillis(), settings, () -> {
                            try (Realm mainRealm = RepositoryProvider.getRealm()) {
                                new AppUserStore(mainRealm).setCalendar(calendarId, hash);
                            }
                        });

                    }

                } finally {

                    if (realm != null) { realm.close(); }

                }

            } catch (Exception e) {
                // failures during the import are ignored
            }


            return null;
        }

    }

    private static List<CalendarPlanData> fetchCalendarPlans(DateRange dateRange, int calendarID, Context context, boolean localTimeIsDefaultTimezone) {

        return CalendarUtils.getCalendarPlans(calendarID, context, dateRange.getStart(), dateRange.getEnd(), localTimeIsDefaultTimezone);

    }

    private boolean isCalendarSyncAllowed() {

        boolean hasPermission = androidx.core.content.ContextCompat.checkSelfPermission(application, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED;

        // Permission, the auto-update setting and an airline import method must all hold; a null
        // airline or import method makes this false.
        return hasPermission && settings.isCalendarAutoUpdate() && hasCalendarImportMethod();
    }

    private boolean hasCalendarImportMethod(){
        return airline != null && airline.getCalendarImportMethod()!=null && airline.getCalendarImportMethod().getId() != 0;
    }

    private boolean isMobileDataAllowed() {
        return settings.isUsing3G4G() && NetworkUtils.isMobileConnected(application);
    }

    private boolean isWifiAllowed() {
        return settings.isUsingWiFi() && NetworkUtils.isWifiConnected(application);
    }

    public void startCalendarSync() {

        if (!isCalendarSyncAllowed()) {
            return;
        }

        // At least one network path must be both enabled in settings and connected. For example,
        // Wi-Fi enabled but disconnected, with mobile data disabled, skips the sync.
        if (!isWifiAllowed() && !isMobileDataAllowed()) {
            return;
        }

        new CalendarImportTask(application).execute();
    }

    /**
     * True only when sync would be allowed and the current user's permission is exactly NOTHING.
     */
    public boolean hasNoUserPermission() {
        return isCalendarSyncAllowed() && userDao.getAppUser().getUser().getUserPermission() == UserPermission.NOTHING;
    }

}
