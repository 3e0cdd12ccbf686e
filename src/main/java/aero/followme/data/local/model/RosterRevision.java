package aero.followme.data.local.model;

import io.realm.e0;
import io.realm.internal.n;
import io.realm.v1;

public class RosterRevision extends e0 implements v1
{
	public RosterRevision()
	{
		// managed proxies must be initialised before use
		if(this instanceof n)
		{
			((n) this).a();
		}
	}

	/**
	 * Getters and setters go through the realmGet$ and realmSet$ accessors, so a subclass that
	 * overrides them is used instead of the plain fields.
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
	private long userId;
}
