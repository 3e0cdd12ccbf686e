/*
 * Names the six import methods as enum constants, with no fields or behavior.
 */
package aero.followme.viewmodels.types;

public enum ImportMethod {
    LUFTHANSA_DIRECT_IMPORT,
    MANUAL_IMPORT,
    CRA_IMPORT,
    PDF_IMPORT_INSTRUCTIONS,
    CALENDAR_IMPORT,
    CALENDAR_FEED_SYNC
}
