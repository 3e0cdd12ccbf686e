/*
 * Keys for settingsRepository.updateSetting; each SettingsFragment switch writes one of them.
 */
package aero.followme.ui.customobjects.main.activities.settings;

public enum SettingsOption {
	
	USING_WIFI, USING_3G_4G, TIMEZONE_OF_DEVICE, AIRPORT, UTC,
	TIMEZONE_OF_DEVICE_GRAPH, UTC_GRAPH, ROSTER_CODES, IATA,
	AIRCRAFT_TYPES, CALENDAR_AUTO_UPDATE;
	
}
