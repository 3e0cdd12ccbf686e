/*
 * Three kinds of events: flights, layovers and days off.
 */
package aero.followme.ui.events;

public enum EventType {FLIGHTS, LAYOVERS, DAYS_OFF}
