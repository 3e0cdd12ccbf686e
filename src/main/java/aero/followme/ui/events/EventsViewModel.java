/*
 * Exposes the events screen's scroll position as LiveData derived from the stored app users. When
 * exactly one AppUser exists its saved scroll date is used; with none or several, the current time
 * is used instead.
 */
package aero.followme.ui.events;

import aero.followme.core.db.repository.AppUserStore;
import aero.followme.data.local.model.AppUser;
import aero.followme.viewmodels.RealmViewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import io.realm.RealmResults;

import org.joda.time.DateTime;

public class EventsViewModel extends RealmViewModel {

    /**
     * The mapping runs again each time the observed app user results change.
     */
    private MutableLiveData<DateTime> scrollDateTime = (MutableLiveData<DateTime>) Transformations.map(new AppUserStore(realm).observeAppUsers(),(RealmResults<AppUser> appUsers) -> {
        if(appUsers != null && appUsers.size() == 1){
            return appUsers.get(0).getScrollDateTime();
        }else{
            return DateTime.now();
        }
    });

    LiveData<DateTime> getScrollDateTime() {
        return scrollDateTime;
    }

}
