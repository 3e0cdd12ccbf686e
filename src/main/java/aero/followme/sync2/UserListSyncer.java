/*
 * Makes the local User table match a list of users from the server. syncUsers converts and saves
 * each one while collecting their ids, and keeps the signed-in user as well. It then deletes every
 * other User together with its PlanData, and gives crew copies a selection if they have none. The
 * Realm passed to the constructor is used for all of these steps.
 */
package aero.followme.sync2;

import aero.followme.controller.Converter;
import aero.followme.controller.UserMapper;
import aero.followme.core.db.repository.AppUserStore;
import aero.followme.core.db.repository.UserStore;
import aero.followme.data.local.model.PlanData;
import aero.followme.data.local.model.User;
import aero.followme.data.remote.followme.model.UserDTO;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.LinkedList;
import java.util.List;

public class UserListSyncer {

    private Realm realm;
    private UserStore userListStore;

    public UserListSyncer(Realm realm) {
        this.realm = realm;
        userListStore = new UserStore(realm);
    }

    /**
     * Runs in one transaction. For each user whose id is missing from the list, PlanData rows
     * whose UserEmail matches that user's email are deleted first, because the email must be read
     * before the user itself is deleted.
     */
    private void deleteUsersNotIn(List<Long> existingUsers) {
        realm.executeTransaction(_realm -> {
            for (User user : _realm.where(User.class).findAll()) {
                if (!existingUsers.contains(user.getId())) {
                    RealmQuery<PlanData> planQuery = _realm.where(PlanData.class);
                    planQuery.equalTo("UserEmail", user.getEmail());
                    planQuery.findAll().deleteAllFromRealm();
                    user.deleteFromRealm();
                }
            }
        });
    }

    private void updateUserIdList() {
        // Acts only when crew copies exist and none is selected; in that case every crew copy is
        // selected. If any crew copy is already selected, the selection is left as it is.
        if (!userListStore.findCrewCopies().isEmpty() && userListStore.countSelectedCrew() <= 0) {
            List<Long> digits = new LinkedList<>();
            for (User user : userListStore.findCrewCopies()) {
                digits.add(user.getId());
            }
            userListStore.selectCrew(digits);
        }
    }

    public void syncUsers(List<UserDTO> users) {
        Converter<UserDTO, User> userMapper = new UserMapper(realm);
        List<Long> existingUsers = new LinkedList<>();
        for (UserDTO userDTO : users) {
            User user = userMapper.convert(userDTO);
            existingUsers.add(user.getId());
            userListStore.saveUser(user);
        }
        // the signed-in user is always kept
        existingUsers.add(new AppUserStore(realm).getCurrentUser().getId());
        deleteUsersNotIn(existingUsers);
        updateUserIdList();
    }
}
