/*
 * Hosts the purchase screen. It places one InAppPurchaseFragment in its frame, hands itself to the
 * fragment as the BillingProvider, and owns the BillingManager that the fragment reaches through
 * getBillingHelper. Billing callbacks return through the inner handler, and a purchase update
 * makes the fragment query products again. Activity results are passed on to the same fragment.
 */
package aero.followme.ui.customobjects.main.activities.inapppurchase;

import aero.followme.R;
import aero.followme.billing.BillingManager;
import aero.followme.billing.BillingProvider;
import aero.followme.ui.activities.TourActivity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.Purchase;

import java.util.List;

public class InAppPurchaseActivity extends TourActivity implements BillingProvider {

    private InAppPurchaseFragment inAppPurchaseFragment;
    private BillingManager billing;

    /**
     * Passed to the fragment as its close callback. The transition override comes right after
     * finish so that it applies to this exit.
     */
    private void closeWithAnimation() {
        finish();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    public BillingManager getBillingHelper() {
        return billing;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        inAppPurchaseFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_purchase2);

        inAppPurchaseFragment = InAppPurchaseFragment.newInstance(this::closeWithAnimation);
        inAppPurchaseFragment.setBillingProvider(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.in_app_purchase_frame, inAppPurchaseFragment);
        transaction.commit();

        // Created after the fragment transaction is committed. The fragment reads it only when it
        // loads or buys products, through getBillingHelper.
        billing = new BillingManager(this, new BillingUpdatesHandler());
    }


    private class BillingUpdatesHandler implements BillingManager.PurchaseListener {

        @Override
        public void onBillingClientSetupFinished() {
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            inAppPurchaseFragment.reloadProducts();
        }

    }
}
