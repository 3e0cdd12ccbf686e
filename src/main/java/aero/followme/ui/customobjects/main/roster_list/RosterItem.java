/*
 * Mutable holder for one crew row: label, image bytes, user ID, sort name, count and selection
 * flag.
 */
package aero.followme.ui.customobjects.main.roster_list;

public class RosterItem {

  private String label;
  private byte[] image;
  private long userId;
  /**
   * Ordering key for the other users in SelectRostersFragment.buildRosterItems; a null value here
   * makes that sort throw.
   */
  private String sortName;
  private int count;
  private boolean selected;

  public String getLabel() {
    return label;
  }

  public byte[] getImage() {
    return image;
  }

  public long getUserId() {
    return userId;
  }

  public String getSortName() {
    return this.sortName;
  }

  public int getCount() {
    return count;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public void setImage(byte[] image) {
    this.image = image;
  }

  public void setUserId(long userId) {
    this.userId = userId;
  }

  public void setSortName(String x) {
    this.sortName = x;
  }

  public void setCount(int count) {
    this.count = count;
  }

  /**
   * SelectRostersFragment sets this flag and then collects the user IDs of the flagged items in
   * saveSelection.
   */
  public void setSelected(boolean selected) {
    this.selected = selected;
  }
}
