package aero.followme.viewmodels;

import aero.followme.controller.RepositoryProvider;

import androidx.lifecycle.y;

import io.realm.w;

/**
 * Each instance opens its own realm from RepositoryProvider and closes it in d(), after super.d().
 */
public class RealmViewModel extends y {
    protected w realm;

    public RealmViewModel() {
        this.realm = RepositoryProvider.getRealm();
    }

    @Override
    protected void d() {
        super.d();
        this.realm.close();
    }
}
