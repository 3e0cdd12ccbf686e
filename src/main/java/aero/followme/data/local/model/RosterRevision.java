/*
 * Realm-persisted record pairing a revision number with a user id; userId is the primary key, so
 * each user has at most one stored revision.
 */
package aero.followme.data.local.model;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.aero_followme_data_local_model_RosterRevisionRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

public class RosterRevision extends RealmObject implements aero_followme_data_local_model_RosterRevisionRealmProxyInterface
{
	public RosterRevision()
	{
		// managed proxies must be initialised before use
		if(this instanceof RealmObjectProxy)
		{
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}

	/**
	 * Public accessors go through realmGet$/realmSet$ instead of the fields, so a Realm proxy
	 * subclass that overrides those methods serves the stored values.
	 */
	public int getNumber()
	{
		return realmGet$number();
	}
	public long getUserId()
	{
		return realmGet$userId();
	}

	public void setNumber(int value)
	{
		realmSet$number(value);
	}
	public void setUserId(long value)
	{
		realmSet$userId(value);
	}

	@Override
	public int realmGet$number()
	{
		return number;
	}
	@Override
	public long realmGet$userId()
	{
		return userId;
	}

	@Override
	public void realmSet$number(int number)
	{
		this.number = number;
	}
	@Override
	public void realmSet$userId(long userId)
	{
		this.userId = userId;
	}

	private int number;
	@PrimaryKey
	private long userId;
}
