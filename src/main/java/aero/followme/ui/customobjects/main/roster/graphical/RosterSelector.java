/*
 * Replaces the roster's crew selection with one user through UserStore, using its own short-lived
 * Realm instance. The class has only a static method and cannot be instantiated.
 */
package aero.followme.ui.customobjects.main.roster.graphical;

import aero.followme.controller.RepositoryProvider;
import aero.followme.core.db.repository.UserStore;

import io.realm.Realm;

import java.util.Collections;

/**
 * Selects a single roster user, as a tap on a name in the roster header does. The selection is
 * stored with the crew users; the main screen observes it and shows that user's roster alone.
 */
class RosterSelector {

    private RosterSelector() {
    }

    static void selectUser(long id) {
        // try-with-resources closes the Realm even when selectCrew throws, so no instance is left
        // open on the calling thread.
        try (Realm realm = RepositoryProvider.getRealm()) {
            // A one-element list makes the selection exactly this id, whatever was selected
            // before.
            new UserStore(realm).selectCrew(Collections.singletonList(id));
        }
    }
}
