/*
 * Hands out a lazily created shared instance that builds each repository once, on first request,
 * from a Realm opened on the default configuration, and then keeps it for later calls. reset drops
 * the instance, so the next getInstance starts with new repositories.
 */
package aero.followme.controller;

import aero.followme.d.sync.PlanDataRepository;
import aero.followme.d.sync.WeatherRepository;
import aero.followme.core.db.repository.WeatherStore;

import android.util.Log;

import io.realm.Realm;

public class RepositoryProvider {

  private static RepositoryProvider ourInstance = null;

  private PlanDataRepository planRepository;
  private WeatherRepository weatherRepository;

  private RepositoryProvider() {
  }

  /**
   * Each call opens another default Realm instance and logs the global instance count first; the
   * repository getters below keep that Realm inside the repository they create.
   */
  public static Realm getRealm() {

    // toggle this line to log in-use and instance counters.
    Log.d("REALM", "providing realm instance. current instance count: " + Realm.getGlobalInstanceCount(Realm.getDefaultConfiguration()));

    return Realm.getDefaultInstance();
  }

  public static void reset() {
    ourInstance = null;
  }

  public static RepositoryProvider getInstance() {
    if (ourInstance == null) {
        synchronized (RepositoryProvider.class) {
            ourInstance = new RepositoryProvider();
        }
    }
    return ourInstance;
  }

  public PlanDataRepository getPlanRepository() {
      if (null == planRepository) {
          planRepository = new PlanDataRepository(getRealm());
      }
    return planRepository;
  }

  public WeatherRepository getAppUserRepository() {
      if (null == weatherRepository) {
          weatherRepository = new WeatherRepository(new WeatherStore(getRealm()));
      }
    return weatherRepository;
  }

}
