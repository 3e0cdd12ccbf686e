/*
 * Four time zone display modes, each bound to an int code from 0 to 3.
 */
package aero.followme.data.local.model;

public enum TimeZoneDisplaySetting
{
	DEVICE(0),
	AIRPORT_WITH_DEVICE_ON_GRAPH(1),
	AIRPORT_WITH_UTC_ON_GRAPH(2),
	UTC(3);

	TimeZoneDisplaySetting(int value)
	{
		this.value = value;
	}

	/**
	 * An unmatched code, such as 4, throws IllegalArgumentException.
	 */
	public static TimeZoneDisplaySetting fromInteger(int value)
	{
		for(TimeZoneDisplaySetting index : TimeZoneDisplaySetting.values())
			if(index.getValue() == value)
				return index;

		throw new IllegalArgumentException();
	}

	public int getValue()
	{
		return value;
	}

	/**
	 * True only for the two AIRPORT modes.
	 */
	public boolean isAirportTimeZone()
	{
		return this == AIRPORT_WITH_DEVICE_ON_GRAPH || this == AIRPORT_WITH_UTC_ON_GRAPH;
	}

	private int value;
}
