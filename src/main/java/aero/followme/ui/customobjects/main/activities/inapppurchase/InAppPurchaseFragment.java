/*
 * Shows the products the user can buy or already holds, and starts Play purchases for them.
 * Product ids come from the local AppProductStore and are split into a one-time query and a
 * subscription query to the BillingManager that the host supplies as BillingProvider. Each answer
 * appends ProductInfo entries to purchases, and refreshList then rebuilds the adapter's rows,
 * filtered by crew status and by the user's current permission. Loading starts only when
 * reloadProducts is called, and onViewCreated must already have run, since refreshList uses the
 * adapter and the subscription views set up there.
 */
package aero.followme.ui.customobjects.main.activities.inapppurchase;

import aero.followme.R;
import aero.followme.billing.BillingManager;
import aero.followme.billing.BillingProvider;
import aero.followme.billing.ProductInfo;
import aero.followme.controller.ResponseHandler;
import aero.followme.core.db.repository.AppProductStore;
import aero.followme.data.local.model.AppProduct;
import aero.followme.data.local.model.UserPermission;
import aero.followme.data.remote.followme.model.response.InAppPurchaseResponse;
import aero.followme.viewmodels.callbacks.Action;
import aero.followme.ui.activities.NetworkErrorListener;
import aero.followme.ui.customobjects.main.BaseMainFragment;
import aero.followme.ui.customobjects.main.eventschange.DialogInfo;
import aero.followme.ui.customobjects.main.eventschange.DialogType;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

public class InAppPurchaseFragment extends BaseMainFragment implements InAppPurchaseView, NetworkErrorListener {

	/**
	 * Set in onAttach only when the context is a FragmentActivity; showErrorDialog uses its
	 * fragment manager.
	 */
	private FragmentActivity host;
	private BillingProvider billingProvider;

	@BindView(R.id.info_text) public TextView infoText;
	@BindView(R.id.info_container) public LinearLayout infoContainer;
	@BindView(R.id.leftButton) public ImageButton imageButton;
	@BindView(R.id.toolbar_title) public TextView toolbarTitle;
	@BindView(R.id.listView4) public ListView listView;
	@BindView(R.id.manage_subscriptions_text) public TextView manageSubscriptionsText;
	@BindView(R.id.manage_subscriptions_button) public Button manageSubscriptionsButton;

	private Unbinder unbinder;
	private Action callback;

	private InAppPurchaseAdapter adapter;
	/**
	 * Collects ProductInfo from both SKU queries. It is cleared once per load, before the queries
	 * are sent.
	 */
	private List<ProductInfo> purchases = new LinkedList<>();
	/**
	 * Copied from the current user in onViewCreated. refreshList drops every product whose crew
	 * flag differs from it.
	 */
	private boolean isCrew = false;

	public void setBillingProvider(BillingProvider billingProvider) {
		this.billingProvider = billingProvider;
	}

	private void onSkuDetailsResponse(BillingResult billingResult, List skuDetailsList) {
		// Only a zero response code with a non-null list is used; any other answer leaves
		// purchases and the rows unchanged. An entry that fails to convert is skipped, and the
		// rest still go in.
		if (billingResult.getResponseCode() == 0 && skuDetailsList != null) {
			for (Object skuDetailsObject : skuDetailsList) {
				SkuDetails skuDetails = (SkuDetails) skuDetailsObject;
				Log.w("InAppPurchaseFragment", skuDetails.toString());
				try {
					purchases.add(ProductInfo.fromSkuDetails(skuDetails));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Runs once per answer, so the rows hold both kinds of product only after both queries
			// have answered.
			refreshList();
		}
	}

	public void setCallback(Action callback) {
		this.callback = callback;
	}

	private void onCloseClick(View view) {
		callback.execute();
	}

	/**
	 * The position indexes the adapter's current items, as last set by refreshList.
	 */
	private void onProductClick(int position) {
		PurchaseItem item = adapter.getItem(position);
		purchaseProduct(item.product);
	}

	private void onManageSubscriptionsClick(View view) {
		Intent intent = new Intent(
				Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/account/subscriptions"));
		startActivity(intent);
	}

	private void openSubscriptionManagement(AppProduct appProduct, View view) {
		// Management link for one product. refreshList wires it up for a subscribed user.
		String url = String.format("https://play.google.com/store/account/subscriptions?sku=%s&package=%s", appProduct.getId(), "aero.followme");
		Intent intent = new Intent(
				Intent.ACTION_VIEW,
				Uri.parse(url));
		startActivity(intent);
	}

	public static InAppPurchaseFragment newInstance(Action callback) {
		InAppPurchaseFragment inappPurchaseFragment = new InAppPurchaseFragment();
		inappPurchaseFragment.setCallback(callback);
		return inappPurchaseFragment;
	}

	@Override
	public void onNoInternet() {
		Toast.makeText(getActivity(), R.string.error_ups, Toast.LENGTH_LONG).show();
	}

	@Override
	public void showErrorDialog(String err) {
		DialogInfo.create(getString(R.string.error_ups), err, null, null, DialogType.INFO)
				.show(host.getSupportFragmentManager(), "info");
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		if (context instanceof FragmentActivity) {
			host = (FragmentActivity) context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_in_app_purchase, container, false);
		unbinder = ButterKnife.bind(this, view);
		return view;
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}


	private void loadProducts() {
		purchases.clear();
		BillingManager billing = billingProvider.getBillingHelper();

		// A product with zero valid months is queried as a one-time item and any other product as
		// a subscription; both queries share one listener.
		List<AppProduct> products = new AppProductStore(realm).getGooglePlayProducts();
		List<String> inapps = new LinkedList<>();
		List<String> subs = new LinkedList<>();
		for (AppProduct product : products) {
			if (product.getMonthsValid() == 0) {
				inapps.add(product.getId());
			} else {
				subs.add(product.getId());
			}
		}

		SkuDetailsResponseListener listener = (billingResult, skuDetailsList) -> onSkuDetailsResponse(billingResult, skuDetailsList);
		billing.querySkuDetailsAsync("inapp", inapps, listener);
		billing.querySkuDetailsAsync("subs", subs, listener);
	}



	private void purchaseProduct(ProductInfo product) {
		// A user with lifelong premium starts no purchase flow, so the tap is ignored.
		if (user.getUser().getUserPermission() == UserPermission.PREMIUM_LIFELONG) {
			return;
		}

		billingProvider.getBillingHelper().initiatePurchaseFlow(getActivity(), product.skuDetails);
	}


	@Override
	public void onPurchaseResponse(InAppPurchaseResponse data) {
		// Rebuilds the rows from the products already fetched, without querying billing again.
		refreshList();
	}

	private void refreshList() {
		// Skips the rebuild while the fragment is not attached, because getResources and getString
		// below need it.
		if (!isAdded() || purchases == null) {
			return;
		}

		UserPermission userPermission = userRepository.getCurrentUser().getUserPermission();
		// Both flags come from the same user permission, so at most one of them is true.
		boolean buysomething = userPermission == UserPermission.PREMIUM_SUBSCRIPTION;
		boolean buysomethingLifelong = userRepository.getCurrentUser().getUserPermission() == UserPermission.PREMIUM_LIFELONG;

		List<PurchaseItem> items = new ArrayList<>();
        AppProductStore productStore = new AppProductStore(realm);
		for (ProductInfo purchase : purchases) {
			AppProduct product = productStore.findById(purchase.sku);
			// only show products matching the user's crew status
			if (isCrew != product.isForCrew()) {
				continue;
			}

			boolean purchased = buysomething;
			String description = purchase.description;
			// One-time products are listed only for a lifelong user. Trace for a lifelong user
			// with purchases [sub A, one-time L]: A is added unpurchased; at L the list is cleared
			// and only L is kept, marked purchased with the unlimited text and the krone image,
			// and the loop stops. For any other user L is skipped.
			if (product.getMonthsValid() == 0) {
                // validity of the lifelong must be shown not the one of the user
                if(buysomethingLifelong) {
                    items.clear();
                    String validUntil = getResources().getString(R.string.VALID_UNTIL_UNLIMITED);
                    String descriptionOfPurchase = purchase.description + "\n\n" + validUntil;
                    items.add(new PurchaseItem(purchase, true, descriptionOfPurchase, true));
                    break;
                }
				continue;
			}

			// For a subscriber, every subscription row shows as purchased with the expiry
			// appended. The manage button is rebound to each product in turn, so the last
			// subscription in the loop wins.
			if (buysomething) {
                manageSubscriptionsText.setText(getString(R.string.manage_subscription));
                manageSubscriptionsButton.setOnClickListener(view -> openSubscriptionManagement(product, view));
                String valid_until = userRepository.getCurrentUser().getExpirationOfPurchaseString(getActivity());
                String descriptionOfPurchase = purchase.description + "\n\n" + valid_until;
                description = descriptionOfPurchase;
			}
			items.add(new PurchaseItem(purchase, purchased, description, false) );
		}


		// Replaces the adapter's whole list; an empty list leaves the screen without rows.
		adapter.setItems(items);
	}



	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		toolbarTitle.setText(getString(R.string.in_app_purchase));
		// The banner is driven by this argument, which has the same value as the isCrew field set
		// below.
		setCrewInfo(userRepository.getCurrentUser().isCrew());
		imageButton.setImageResource(R.drawable.close_screen_import);
		imageButton.setOnClickListener(this::onCloseClick);

		ResponseHandler.getInstance().setInAppPurchaseView(this);
		ResponseHandler.getInstance().setHomeView(this);

		adapter = new InAppPurchaseAdapter(getActivity(), this::onProductClick);
		listView.setAdapter(adapter);

		isCrew = userRepository.getCurrentUser().isCrew();
		// Defaults to the general subscription page; refreshList may rebind it to a single
		// product.
		manageSubscriptionsButton.setOnClickListener(this::onManageSubscriptionsClick);
	}

	public void setCrewInfo(boolean isCrew) {
		if (isCrew) {
			infoContainer.setVisibility(View.VISIBLE);
			final String infoStr = getString(R.string.IN_APP_CREW_INFO);
			infoText.setText(Html.fromHtml(infoStr));
		} else {
			infoContainer.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	public void reloadProducts() {
        // The entry point for loading: the host activity calls it when billing reports updated
        // purchases.
        loadProducts();
    }
}
