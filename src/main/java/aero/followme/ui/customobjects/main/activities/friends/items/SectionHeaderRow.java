/*
 * A list row that carries only a fixed title string and always answers the ListItem questions as a
 * header, never as a sent or received entry.
 */
package aero.followme.ui.customobjects.main.activities.friends.items;

/**
 * A section title row (sent or received invitations). It is neither sent nor received.
 */
public class SectionHeaderRow implements ListItem {
    /**
     * Set once by the constructor and never changed; the constructor does not check it, so a null
     * title stays null.
     */
    private final String title;

    public SectionHeaderRow(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean isHeader() {
        return true;
    }

    @Override
    public boolean isSent() {
        return false;
    }

    @Override
    public boolean isReceived() {
        return false;
    }
}
