/*
 * Public-field holder for a friend search hit with email and names. It implements Serializable,
 * and with no serialVersionUID declared, the Java runtime computes one from the class shape.
 */
package aero.followme.data.remote.followme.model;

import java.io.Serializable;

public class SearchFriendDTO implements Serializable {

    public String FriendUserEmail;

    public String FirstName;

    public String LastName;
}
