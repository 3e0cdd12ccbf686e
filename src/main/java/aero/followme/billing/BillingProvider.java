/*
 * Lets fragments reach the BillingManager owned by their hosting activity.
 */
package aero.followme.billing;

/**
 * Gives a screen's fragments the billing manager its activity owns.
 */
public interface BillingProvider {
    BillingManager getBillingHelper();
}
