/*
 * Parses a dotted "major.minor.patch" string into three integers and orders versions by comparing
 * major, then minor, then patch, so compareTo returns 0 exactly when equals holds.
 */
package aero.followme.data.local.model;

import java.util.Arrays;
import java.util.List;

public class AppVersion implements Comparable<AppVersion> {

  private int majorVersion;
  private int minorVersion;
  private int patchVersion;

  /**
   * Requires exactly three dot-separated parts, each read with Integer.parseInt. "1.2" throws
   * IllegalArgumentException and "1.x.3" throws NumberFormatException. A trailing dot, as in
   * "1.2.", leaves two parts because split drops trailing empty strings.
   */
  public AppVersion(final String version) {
    final List<String> versionSegments = Arrays.asList(version.split("\\."));
    if (versionSegments.size() == 3) {
      setMajorVersion(Integer.parseInt(versionSegments.get(0)));
      setMinorVersion(Integer.parseInt(versionSegments.get(1)));
      setPatchVersion(Integer.parseInt(versionSegments.get(2)));
    } else {
      throw new IllegalArgumentException();
    }
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }

    if (!(object instanceof AppVersion)) {
      return false;
    }

    AppVersion version = (AppVersion) object;

    // Compares numeric values, so "1.02.3" equals "1.2.3".
    return majorVersion == version.majorVersion
      && minorVersion == version.minorVersion
      && patchVersion == version.patchVersion;
  }

  public int getMajorVersion() {
    return majorVersion;
  }

  public int getMinorVersion() {
    return minorVersion;
  }

  public int getPatchVersion() {
    return patchVersion;
  }

  public void setMajorVersion(final int majorVersion) {
    this.majorVersion = majorVersion;
  }

  public void setMinorVersion(final int minorVersion) {
    this.minorVersion = minorVersion;
  }

  public void setPatchVersion(final int patchVersion) {
    this.patchVersion = patchVersion;
  }

  /**
   * Returns -1, 0 or 1. For example, this "2.9.7" against "2.10.3" finds equal majors, then minor
   * 10 above 9, and returns -1.
   */
  @Override
  public int compareTo(final AppVersion version) {
    if (equals(version)) {
      return 0;
    }

    // Check major version first, if the other is greater than this, return -1
    if (version.majorVersion > majorVersion) {
      return -1;
    }

    if (version.majorVersion < majorVersion) {
      return 1;
    }

    // Check minor if major is the same, if the other is greater than this,
    // return -1
    if (version.minorVersion > minorVersion) {
      return -1;
    }

    if (version.minorVersion < minorVersion) {
      return 1;
    }

    // Now we can just compare only the patch versions
    if (version.patchVersion > patchVersion) {
      return -1;
    } else {
      return 1;
    }
  }
}
