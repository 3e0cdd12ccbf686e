/*
 * Status codes 0 to 3 for tax deduction progress, each paired with a colour resource used for
 * display.
 */
package aero.followme.data.local.model;

import aero.followme.R;

public enum TaxDeductionStatus
{
	NOT_STARTED(0, R.color.grey_background),
	STARTED(1, R.color.light_background),
	MANUAL_EDITING(2, R.color.light_background),
	FINISHED(3, R.color.green_background);

	public final int displayColor;
	private final int statusCode;

	TaxDeductionStatus(int statusCode, int displayColor)
	{
		this.statusCode = statusCode;
		this.displayColor = displayColor;
	}

	/**
	 * Linear search over the four values; an unmatched code, such as -1, throws RuntimeException.
	 */
	public static TaxDeductionStatus get(int code)
	{
		for(TaxDeductionStatus status : TaxDeductionStatus.values())
		{
			if(status.statusCode == code) return status;
		}

		throw new RuntimeException("Unknown TaxDeductionStatusCode");
	}
}
