/*
 * An immutable value holding a user id and two name strings, with getters that turn a null name
 * into an empty string. equals and hashCode both use all three fields, so the class works as a
 * hash key: two instances with the same id and the same names, including nulls, land on the same
 * entry.
 */
package aero.followme.ui.customobjects.main.roster.graphical;

import java.util.Objects;

/**
 * One column of the graphical roster: the user's id and the two lines of the names header, the
 * first name above the last name. Used as a map key, so two entries for the same id and names are
 * equal.
 */
public class RosterUser {

    private final long userId;
    private final String firstName;
    private final String lastName;

    public RosterUser(long userId, String firstName, String lastName) {
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * A missing name gives an empty line.
     */
    public String getFirstLine() {
        // Only the getters replace null; equals and hashCode still see the raw field, so a null
        // name and an empty name give different keys.
        return firstName != null ? firstName : "";
    }

    public String getSecondLine() {
        return lastName != null ? lastName : "";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RosterUser)) {
            return false;
        }
        RosterUser other = (RosterUser) o;
        // All three fields must match, so the same id with a changed name is a different key and a
        // separate column.
        return userId == other.userId && Objects.equals(firstName, other.firstName) && Objects.equals(lastName, other.lastName);
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, so equal objects always hash alike; null
        // names are allowed by Objects.hash.
        return Objects.hash(userId, firstName, lastName);
    }
}
