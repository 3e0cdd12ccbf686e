// Part of the stand-in for the Google Play Billing Library 3.x (the billing service is part of the Play
// Store app, which is not available here). The store's product listing, i.e. what the app's Play Console
// entry would hold: for each product id the app's AppRealmMigration seeds (the catch-all "unknown"
// entry is no store product), its type (one-time "inapp" for the lifelong products, "subs" for the ones
// valid 1 or 12 months), title, description and price. SkuDetails are built from it as store JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class StoreCatalogue {

    private static final String CURRENCY = "EUR";

    private static final class Product {
        final String sku;
        final String type;
        final String period;
        final String title;
        final String description;
        final long priceMicros;

        Product(String sku, String type, String period, String title, String description, long priceMicros) {
            this.sku = sku;
            this.type = type;
            this.period = period;
            this.title = title;
            this.description = description;
            this.priceMicros = priceMicros;
        }
    }

    private static final Map<String, Product> PRODUCTS = new LinkedHashMap<>();

    private static void inapp(String sku, String title, String description, long priceCents) {
        PRODUCTS.put(sku, new Product(sku, BillingClient.SkuType.INAPP, null, title, description, priceCents * 10_000L));
    }

    private static void subs(String sku, String period, String title, String description, long priceCents) {
        PRODUCTS.put(sku, new Product(sku, BillingClient.SkuType.SUBS, period, title, description, priceCents * 10_000L));
    }

    static {
        inapp("com.followme.aero.crew.lifetime", "Crew Premium - lifetime",
                "All premium features for crew members, paid once.", 4999);
        inapp("com.followme.aero.ff.lifetime", "Friends & Family Premium - lifetime",
                "All premium features for friends and family, paid once.", 2999);
        inapp("com.followme.aero.FollowMe.unlimitedfriends", "Unlimited friends",
                "Follow as many friends as you like.", 999);
        subs("com.followme.aero.followme.adsfree1year.item", "P1Y", "Ad-free - 1 year",
                "No advertisements for one year.", 199);
        subs("com.followme.aero.FollowMe.adsfree", "P1Y", "Ad-free",
                "No advertisements for one year.", 199);
        subs("com.followme.aero.FollowMe.adsfree1year", "P1Y", "Ad-free - 1 year",
                "No advertisements for one year.", 199);
        subs("com.followme.aero.crew.subscription", "P1Y", "Crew Premium - yearly",
                "All premium features for crew members, renewed every year.", 1999);
        subs("com.followme.aero.ff.subscription", "P1Y", "Friends & Family Premium - yearly",
                "All premium features for friends and family, renewed every year.", 999);
        subs("com.followme.aero.crew.1year", "P1Y", "Crew Premium - 1 year",
                "All premium features for crew members for one year.", 1999);
        subs("com.followme.aero.ff.1year", "P1Y", "Friends & Family Premium - 1 year",
                "All premium features for friends and family for one year.", 999);
        subs("com.followme.aero.crew.auto.1year", "P1Y", "Crew Premium - 1 year, renewing",
                "All premium features for crew members, renewed every year.", 1999);
        subs("com.followme.aero.ff.auto.1year", "P1Y", "Friends & Family Premium - 1 year, renewing",
                "All premium features for friends and family, renewed every year.", 999);
        subs("com.followme.aero.crew.1month", "P1M", "Crew Premium - 1 month",
                "All premium features for crew members for one month.", 249);
        subs("com.followme.aero.ff.1month", "P1M", "Friends & Family Premium - 1 month",
                "All premium features for friends and family for one month.", 129);
        subs("com.followme.aero.live.1month", "P1M", "Live flight status - 1 month",
                "Live status of your friends' flights for one month.", 199);
        subs("com.followme.aero.live.1year", "P1Y", "Live flight status - 1 year",
                "Live status of your friends' flights for one year.", 1499);
        subs("com.followme.aero.tax", "P1Y", "Tax deduction - 1 year",
                "Tax deduction overview of your duty days for one year.", 999);
        subs("com.followme.aero.cbalt", "P1Y", "Crew Premium (cbalt) - 1 year",
                "All premium features for crew members for one year.", 1999);
        subs("com.followme.aero.cbneu", "P1Y", "Crew Premium (cbneu) - 1 year",
                "All premium features for crew members for one year.", 1999);
        subs("com.followme.aero.cb", "P1Y", "Crew Premium (cb) - 1 year",
                "All premium features for crew members for one year.", 1999);
    }

    private StoreCatalogue() {
    }

    /** The product's type ("inapp"/"subs"), or null when the store does not list it. */
    static String typeOf(String sku) {
        Product product = PRODUCTS.get(sku);
        return product == null ? null : product.type;
    }

    /** The store's SkuDetails of a listed product of that type, or null. */
    static SkuDetails skuDetails(String sku, String type) {
        Product product = PRODUCTS.get(sku);
        if (product == null || !product.type.equals(type)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("productId", product.sku);
            json.put("type", product.type);
            json.put("price", formatPrice(product.priceMicros));
            json.put("price_amount_micros", product.priceMicros);
            json.put("price_currency_code", CURRENCY);
            if (product.period != null) {
                json.put("subscriptionPeriod", product.period);
            }
            json.put("title", product.title);
            json.put("description", product.description);
            return new SkuDetails(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String formatPrice(long micros) {
        long cents = micros / 10_000L;
        return String.format(java.util.Locale.ROOT, "\u20ac%d.%02d", cents / 100, cents % 100);
    }
}
