/*
 * Holds a shared default limit of 14; the field is public, static and not final, so any code can
 * change it.
 */
package aero.followme.utilities;

public class Constants {
 public static int DEFAULT_LIMIT = 14;

}
