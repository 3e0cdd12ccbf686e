/*
 * Realm-persisted tax deduction progress for one year, holding a completion percentage and a raw
 * status code. year is the primary key, so each year has at most one record.
 */
package aero.followme.data.local.model;

import io.realm.aero_followme_data_local_model_TaxDeductionRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.annotations.PrimaryKey;

public class TaxDeduction extends RealmObject implements aero_followme_data_local_model_TaxDeductionRealmProxyInterface
{
	public TaxDeduction()
	{
		if(this instanceof RealmObjectProxy)
		{
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}

	public int getPercentageCompleted(){return realmGet$percentageCompleted();}
	/**
	 * Maps the stored int through TaxDeductionStatus.get on each call, so a code outside 0 to 3,
	 * such as 4, throws RuntimeException here while getStatusCode still returns it.
	 */
	public TaxDeductionStatus getStatus(){return TaxDeductionStatus.get(realmGet$statusCode());}
	public int getStatusCode(){return realmGet$statusCode();}
	public int getYear(){return realmGet$year();}

	/**
	 * Setters store values unchecked; neither the percentage nor the code has a range enforced.
	 */
	public void setPercentageCompleted(int value){realmSet$percentageCompleted(value);}
	public void setStatusCode(int value){realmSet$statusCode(value);}
	public void setYear(int value){realmSet$year(value);}

	@Override
	public int realmGet$percentageCompleted(){return percentageCompleted;}
	@Override
	public int realmGet$statusCode(){return statusCode;}
	@Override
	public int realmGet$year(){return year;}

	@Override
	public void realmSet$percentageCompleted(int percentageCompleted){this.percentageCompleted = percentageCompleted;}
	@Override
	public void realmSet$statusCode(int statusCode){this.statusCode = statusCode;}
	@Override
	public void realmSet$year(int year){this.year = year;}

	@PrimaryKey
	private int year;
	private int percentageCompleted;
	private int statusCode;
}
