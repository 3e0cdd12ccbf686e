/*
 * Realm-persisted record of per-table version numbers and the minimum app version string, keyed by
 * an int id. Each table version is a nullable Integer, so absence is a value distinct from any
 * number, and it survives parceling through the null markers in System$$Parcelable. Public
 * accessors delegate to realmGet$/realmSet$ so a Realm proxy subclass can serve stored values.
 * getMinimumSupportedAppVersion wraps the raw string in an AppVersion on each call.
 */
package aero.followme.data.local.model;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.aero_followme_data_local_model_SystemRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

public class System extends RealmObject implements aero_followme_data_local_model_SystemRealmProxyInterface
{
	/**
	 * A default version string of three zero parts.
	 */
	public static final String DEFAULT_MINIMUM_APP_VERSION = "0.0.0";

	/**
	 * Realm needs this no-argument form. A proxy instance injects its object context before
	 * anything else. No field is set here, so id starts at 0 and the versions and the version
	 * string start as null.
	 */
	public System()
	{
		if(this instanceof RealmObjectProxy)
		{
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}

	public int getId()
	{
		return realmGet$id();
	}
	public String getMinimumAppVersionString()
	{
		return realmGet$minimumAppVersionString();
	}
	/**
	 * Builds a new AppVersion from the current string on every call with nothing cached, so a
	 * later setMinimumAppVersionString shows on the next call.
	 */
	public AppVersion getMinimumSupportedAppVersion()
	{
		return new AppVersion(realmGet$minimumAppVersionString());
	}
	/**
	 * Table version getters return the boxed value as stored; null comes back as null, and
	 * unboxing it into an int throws NullPointerException.
	 */
	public Integer getTableAirlineAircraftVer()
	{
		return realmGet$tableAirlineAircraftVer();
	}
	public Integer getTableAirlineEventVer()
	{
		return realmGet$tableAirlineEventVer();
	}
	public Integer getTableAirlineHomeBaseVer()
	{
		return realmGet$tableAirlineHomeBaseVer();
	}
	public Integer getTableAirlineVer()
	{
		return realmGet$tableAirlineVer();
	}
	public Integer getTableAirportVer()
	{
		return realmGet$tableAirportVer();
	}
	public Integer getTableCrewFunctionVer()
	{
		return realmGet$tableCrewFunctionVer();
	}
	public Integer getTableGeneralAircraftVer()
	{
		return realmGet$tableGeneralAircraftVer();
	}
	public Integer getTableGeneralEventVer()
	{
		return realmGet$tableGeneralEventVer();
	}

	public void setId(int value)
	{
		realmSet$id(value);
	}
	/**
	 * Stored as given, with no format check.
	 */
	public void setMinimumAppVersionString(String value)
	{
		realmSet$minimumAppVersionString(value);
	}
	public void setTableAirlineAircraftVer(Integer value)
	{
		realmSet$tableAirlineAircraftVer(value);
	}
	public void setTableAirlineEventVer(Integer value)
	{
		realmSet$tableAirlineEventVer(value);
	}
	public void setTableAirlineHomeBaseVer(Integer value)
	{
		realmSet$tableAirlineHomeBaseVer(value);
	}
	public void setTableAirlineVer(Integer value)
	{
		realmSet$tableAirlineVer(value);
	}
	public void setTableAirportVer(Integer value)
	{
		realmSet$tableAirportVer(value);
	}
	public void setTableCrewFunctionVer(Integer value)
	{
		realmSet$tableCrewFunctionVer(value);
	}
	public void setTableGeneralAircraftVer(Integer value)
	{
		realmSet$tableGeneralAircraftVer(value);
	}
	public void setTableGeneralEventVer(Integer value)
	{
		realmSet$tableGeneralEventVer(value);
	}

	/**
	 * realmGet$/realmSet$ read and write the fields directly on an unmanaged instance; these are
	 * the methods a proxy overrides.
	 */
	@Override
	public int realmGet$id()
	{
		return id;
	}
	@Override
	public String realmGet$minimumAppVersionString()
	{
		return minimumAppVersionString;
	}
	@Override
	public Integer realmGet$tableAirlineAircraftVer()
	{
		return tableAirlineAircraftVer;
	}
	@Override
	public Integer realmGet$tableAirlineEventVer()
	{
		return tableAirlineEventVer;
	}
	@Override
	public Integer realmGet$tableAirlineHomeBaseVer()
	{
		return tableAirlineHomeBaseVer;
	}
	@Override
	public Integer realmGet$tableAirlineVer()
	{
		return tableAirlineVer;
	}
	@Override
	public Integer realmGet$tableAirportVer()
	{
		return tableAirportVer;
	}
	@Override
	public Integer realmGet$tableCrewFunctionVer()
	{
		return tableCrewFunctionVer;
	}
	@Override
	public Integer realmGet$tableGeneralAircraftVer()
	{
		return tableGeneralAircraftVer;
	}
	@Override
	public Integer realmGet$tableGeneralEventVer()
	{
		return tableGeneralEventVer;
	}

	@Override
	public void realmSet$id(int id)
	{
		this.id = id;
	}
	@Override
	public void realmSet$minimumAppVersionString(String minimumAppVersionString)
	{
		this.minimumAppVersionString = minimumAppVersionString;
	}
	@Override
	public void realmSet$tableAirlineAircraftVer(Integer tableAirlineAircraftVer)
	{
		this.tableAirlineAircraftVer = tableAirlineAircraftVer;
	}
	@Override
	public void realmSet$tableAirlineEventVer(Integer tableAirlineEventVer)
	{
		this.tableAirlineEventVer = tableAirlineEventVer;
	}
	@Override
	public void realmSet$tableAirlineHomeBaseVer(Integer tableAirlineHomeBaseVer)
	{
		this.tableAirlineHomeBaseVer = tableAirlineHomeBaseVer;
	}
	@Override
	public void realmSet$tableAirlineVer(Integer tableAirlineVer)
	{
		this.tableAirlineVer = tableAirlineVer;
	}
	@Override
	public void realmSet$tableAirportVer(Integer tableAirportVer)
	{
		this.tableAirportVer = tableAirportVer;
	}
	@Override
	public void realmSet$tableCrewFunctionVer(Integer tableCrewFunctionVer)
	{
		this.tableCrewFunctionVer = tableCrewFunctionVer;
	}
	@Override
	public void realmSet$tableGeneralAircraftVer(Integer tableGeneralAircraftVer)
	{
		this.tableGeneralAircraftVer = tableGeneralAircraftVer;
	}
	@Override
	public void realmSet$tableGeneralEventVer(Integer tableGeneralEventVer)
	{
		this.tableGeneralEventVer = tableGeneralEventVer;
	}

	/**
	 * Primary key, so Realm holds at most one System per id value.
	 */
	@PrimaryKey
	private int id;
	/**
	 * The declaration order here differs from the parcel order, which System$$Parcelable fixes on
	 * its own.
	 */
	private Integer tableAirlineHomeBaseVer;
	private Integer tableAirlineVer;
	private Integer tableAirportVer;
	private Integer tableCrewFunctionVer;
	private Integer tableGeneralAircraftVer;
	private Integer tableAirlineAircraftVer;
	private Integer tableGeneralEventVer;
	private Integer tableAirlineEventVer;
	/**
	 * May be null; it is passed unchanged to the AppVersion constructor.
	 */
	private String minimumAppVersionString;
}
