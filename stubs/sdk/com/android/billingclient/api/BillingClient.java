// Stand-in for Google Play Billing Library (com.android.billingclient:billing): BillingClient.
// Connects, and answers unpaid unless a test's own call set products or a purchase: no product details,
// no purchases, and a billing flow that ends cancelled. setNextPurchase makes the next flow end paid, the
// purchase carrying the flow's product and obfuscated ids as Play does. Answers arrive on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BillingClient {
    private static final List<ProductDetails> products = new CopyOnWriteArrayList<>();
    private static final List<Purchase> purchases = new CopyOnWriteArrayList<>();
    /** Tokens of the purchases consumed, in order. */
    public static final List<String> consumedTokens = new CopyOnWriteArrayList<>();
    private static String[] nextPurchase;

    private final Context context;
    private final PurchasesUpdatedListener listener;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Test hook: the products the store sells. */
    public static void setProductDetails(List<ProductDetails> details) {
        products.clear();
        products.addAll(details);
    }

    /** Test hook: the next billing flow ends paid, with this purchase token and signature (null: unpaid). */
    public static synchronized void setNextPurchase(String purchaseToken, String signature) {
        nextPurchase = purchaseToken == null ? null : new String[] {purchaseToken, signature};
    }

    /** Test hook: a purchase the user already owns and has not consumed. */
    public static void addPurchase(Purchase purchase) {
        purchases.add(purchase);
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        final List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            for (ProductDetails details : products) {
                if (details.getProductId().equals(product.productId) && details.getProductType().equals(product.productType)) {
                    found.add(details);
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        String[] paid;
        synchronized (BillingClient.class) {
            paid = nextPurchase;
            nextPurchase = null;
        }
        BillingResult result = new BillingResult(BillingResponseCode.USER_CANCELED, "");
        List<Purchase> updated = null;
        try {
            if (findByProduct(productId) != null) {
                result = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned.");
            } else if (paid != null) {
                JSONObject json = new JSONObject()
                        .put("packageName", context.getPackageName())
                        .put("productId", productId)
                        .put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseState", 0)
                        .put("purchaseToken", paid[0])
                        .put("obfuscatedAccountId", params.obfuscatedAccountId)
                        .put("obfuscatedProfileId", params.obfuscatedProfileId)
                        .put("quantity", 1)
                        .put("acknowledged", false);
                Purchase purchase = new Purchase(json.toString(), paid[1]);
                purchases.add(purchase);
                updated = Collections.singletonList(purchase);
                result = new BillingResult(BillingResponseCode.OK, "");
            }
        } catch (JSONException e) {
            result = new BillingResult(BillingResponseCode.ERROR, e.getMessage());
        }
        final BillingResult flowResult = result;
        final List<Purchase> flowPurchases = updated;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(flowResult, flowPurchases);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        final List<Purchase> owned = ProductType.INAPP.equals(params.productType)
                ? new ArrayList<>(purchases) : new ArrayList<Purchase>();
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), owned);
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        Purchase purchase = findByToken(params.purchaseToken);
        final int code = purchase != null && purchases.remove(purchase) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        if (code == BillingResponseCode.OK) {
            consumedTokens.add(params.purchaseToken);
        }
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onConsumeResponse(new BillingResult(code, ""), params.purchaseToken);
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        Purchase purchase = findByToken(params.purchaseToken);
        if (purchase != null) {
            try {
                JSONObject json = new JSONObject(purchase.getOriginalJson()).put("acknowledged", true);
                purchases.set(purchases.indexOf(purchase), new Purchase(json.toString(), purchase.getSignature()));
                code = BillingResponseCode.OK;
            } catch (JSONException e) {
                code = BillingResponseCode.ERROR;
            }
        }
        final int result = code;
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onAcknowledgePurchaseResponse(new BillingResult(result, ""));
            }
        });
    }

    private static Purchase findByToken(String purchaseToken) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    private static Purchase findByProduct(String productId) {
        for (Purchase purchase : purchases) {
            if (purchase.getProducts().contains(productId)) {
                return purchase;
            }
        }
        return null;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
    }
}
