/*
 * Realm-persisted app preferences kept in a single row, because both constructors set the primary
 * key id to 1. The row holds network-use flags, two calendar options, three display toggles and an
 * update timestamp in epoch milliseconds. Accessors delegate to realmGet$/realmSet$ so a Realm
 * proxy can serve stored values. The constructors inject the proxy context before any setter runs.
 */
package aero.followme.data.local.model;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.aero_followme_data_local_model_SettingsRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

import org.joda.time.DateTime;

public class Settings extends RealmObject implements aero_followme_data_local_model_SettingsRealmProxyInterface
{
	/**
	 * Default form: sets only id and update and leaves every boolean flag false.
	 */
	public Settings()
	{
		if(this instanceof RealmObjectProxy)
		{
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
		setId(1);
		// Back-dates update by one day in the default zone; built at time T millis, update is
		// about T minus 86,400,000.
		setUpdate(DateTime.now().minusDays(1).getMillis());
	}

	/**
	 * Both branches enable 3G/4G and Wi-Fi and disable calendar auto-update. isFullVersion decides
	 * only rosterCodes, iata and aircraftType, which are all true when it is set and all false
	 * otherwise. calendarAirportLocalTime is not set here and stays false.
	 */
	public Settings(boolean isFullVersion)
	{
		if(this instanceof RealmObjectProxy)
		{
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
		setId(1);
		setUpdate(DateTime.now().minusDays(1).getMillis());

		if(isFullVersion)
		{
			setUsing3G4G(true);
			setUsingWiFi(true);
			setCalendarAutoUpdate(false);
			setRosterCodes(true);
			setIata(true);
			setAircraftType(true);
		}
		else
		{
			setUsing3G4G(true);
			setUsingWiFi(true);
			setCalendarAutoUpdate(false);
			setRosterCodes(false);
			setIata(false);
			setAircraftType(false);
		}
	}

	public int getId()
	{
		return realmGet$id();
	}
	/**
	 * Millisecond timestamp as last stored through setUpdate; the constructors give it the
	 * back-dated value.
	 */
	public long getUpdate()
	{
		return realmGet$update();
	}
	public boolean isAircraftType()
	{
		return realmGet$aircraftType();
	}
	public boolean isCalendarAirportLocalTime()
	{
		return realmGet$calendarAirportLocalTime();
	}
	public boolean isCalendarAutoUpdate()
	{
		return realmGet$calendarAutoUpdate();
	}
	public boolean isIata()
	{
		return realmGet$iata();
	}
	public boolean isRosterCodes()
	{
		return realmGet$rosterCodes();
	}
	public boolean isUsing3G4G()
	{
		return realmGet$using3G4G();
	}
	public boolean isUsingWiFi()
	{
		return realmGet$usingWiFi();
	}

	/**
	 * Setters write straight through realmSet$ with no validation.
	 */
	public void setAircraftType(boolean value)
	{
		realmSet$aircraftType(value);
	}
	public void setCalendarAutoUpdate(boolean value)
	{
		realmSet$calendarAutoUpdate(value);
	}
	public void setIata(boolean value)
	{
		realmSet$iata(value);
	}
	public void setId(int value)
	{
		realmSet$id(value);
	}
	public void setRosterCodes(boolean value)
	{
		realmSet$rosterCodes(value);
	}
	public void setUpdate(long value)
	{
		realmSet$update(value);
	}
	public void setUsing3G4G(boolean value)
	{
		realmSet$using3G4G(value);
	}
	public void setUsingWiFi(boolean value)
	{
		realmSet$usingWiFi(value);
	}

	@Override
	public boolean realmGet$aircraftType()
	{
		return aircraftType;
	}
	@Override
	public boolean realmGet$calendarAirportLocalTime()
	{
		return calendarAirportLocalTime;
	}
	@Override
	public boolean realmGet$calendarAutoUpdate()
	{
		return calendarAutoUpdate;
	}
	@Override
	public boolean realmGet$iata()
	{
		return iata;
	}
	@Override
	public int realmGet$id()
	{
		return id;
	}
	@Override
	public boolean realmGet$rosterCodes()
	{
		return rosterCodes;
	}
	@Override
	public long realmGet$update()
	{
		return update;
	}
	@Override
	public boolean realmGet$using3G4G()
	{
		return using3G4G;
	}
	@Override
	public boolean realmGet$usingWiFi()
	{
		return usingWiFi;
	}

	@Override
	public void realmSet$aircraftType(boolean aircraftType)
	{
		this.aircraftType = aircraftType;
	}
	@Override
	public void realmSet$calendarAirportLocalTime(boolean calendarAirportLocalTime)
	{
		this.calendarAirportLocalTime = calendarAirportLocalTime;
	}
	@Override
	public void realmSet$calendarAutoUpdate(boolean calendarAutoUpdate)
	{
		this.calendarAutoUpdate = calendarAutoUpdate;
	}
	@Override
	public void realmSet$iata(boolean iata)
	{
		this.iata = iata;
	}
	@Override
	public void realmSet$id(int id)
	{
		this.id = id;
	}
	@Override
	public void realmSet$rosterCodes(boolean rosterCodes)
	{
		this.rosterCodes = rosterCodes;
	}
	@Override
	public void realmSet$update(long update)
	{
		this.update = update;
	}
	@Override
	public void realmSet$using3G4G(boolean using3G4G)
	{
		this.using3G4G = using3G4G;
	}
	@Override
	public void realmSet$usingWiFi(boolean usingWiFi)
	{
		this.usingWiFi = usingWiFi;
	}

	/**
	 * Primary key; both constructors always write 1 here.
	 */
	@PrimaryKey
	private int id;
	private long update;
	private boolean using3G4G;
	private boolean usingWiFi;

	private boolean calendarAutoUpdate;
	private boolean calendarAirportLocalTime;

	private boolean rosterCodes;
	private boolean iata;
	private boolean aircraftType;
}
