package aero.followme.viewmodels;

import aero.followme.controller.RepositoryProvider;

import androidx.lifecycle.ViewModel;

import io.realm.Realm;

/**
 * Each instance opens its own realm from RepositoryProvider and closes it in onCleared(), after
 * super.onCleared().
 */
public class RealmViewModel extends ViewModel {
    protected Realm realm;

    public RealmViewModel() {
        this.realm = RepositoryProvider.getRealm();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        this.realm.close();
    }
}
