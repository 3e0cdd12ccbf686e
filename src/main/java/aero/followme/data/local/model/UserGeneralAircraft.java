/*
 * Realm-stored link between a user, given by email and a User reference, and a general aircraft,
 * given by code and reference; only id, email and user have accessors.
 */
package aero.followme.data.local.model;

import io.realm.RealmObject;

public class UserGeneralAircraft extends RealmObject {

    private Long id;
    private String userEmail;
    private String generalCode;


    private User user;
    private String user__resolvedKey;
    private GeneralAircraft generalAircraft;
    private String generalAircraft__resolvedKey;

    public UserGeneralAircraft() {}
    //Getters and Setters
    public Long getId() { return id; }

    public User getUser() { return this.user; }

    public String getUserEmail() { return userEmail; }

    public void setId(Long id) { this.id = id; }

    public void setUser(User user) { this.user = user; }

    public void setUserEmail(String userEmail) { this.userEmail = userEmail; }
}
