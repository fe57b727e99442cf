// Stand-in for the in-app billing sample helper (util.IabHelper), whose source is not in the project.
// Billing is not rebuilt. The helper asks a Store what is owned, bought and consumed; the Store in
// main code is UNPAID: setup succeeds, nothing is owned, every purchase flow ends without a purchase
// (the failure a store gives for an item it can't sell: "Unable to buy item", response 4) and
// nothing can be consumed. Another Store can only be put in place by assigning the public field
// `store` (tests do that). Listeners are called on the main looper, and not at all once the helper
// is disposed.
package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int IABHELPER_CONSUME_FAILED = -1010;

    /** Where purchases come from. */
    public interface Store {
        /** The purchases this install owns and has not consumed yet. */
        List<Purchase> ownedPurchases();

        /** Buys sku: the purchase, or null when nothing was bought. */
        Purchase purchase(String sku, String developerPayload);

        /** Consumes an owned purchase: true when it was consumed. */
        boolean consume(Purchase purchase);
    }

    /** The store of main code: nothing is ever paid. */
    public static final Store UNPAID = new Store() {
        @Override
        public List<Purchase> ownedPurchases() {
            return new ArrayList<>();
        }

        @Override
        public Purchase purchase(String sku, String developerPayload) {
            return null;
        }

        @Override
        public boolean consume(Purchase purchase) {
            return false;
        }
    };

    public static Store store = UNPAID;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private static final String TAG = "IabHelper";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debugLog = false;
    private boolean disposed = false;

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(false, listener);
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final QueryInventoryFinishedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                Inventory inventory = new Inventory(store.ownedPurchases(), querySkuDetails);
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, final String extraData) {
        logDebug("Purchase flow for " + sku);
        post(new Runnable() {
            @Override
            public void run() {
                Purchase purchase = store.purchase(sku, extraData);
                if (purchase == null) {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Unable to buy item"), null);
                } else {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
                }
            }
        });
    }

    /** No store screen is started, so no activity result belongs to this helper. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                if (purchase != null && store.consume(purchase)) {
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
                } else {
                    result = new IabResult(IABHELPER_CONSUME_FAILED, "Error consuming sku "
                            + (purchase == null ? null : purchase.getSku()));
                }
                if (listener != null) {
                    listener.onConsumeFinished(purchase, result);
                }
            }
        });
    }

    public void dispose() {
        disposed = true;
    }

    private void post(final Runnable r) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) {
                    r.run();
                }
            }
        });
    }

    private void logDebug(String msg) {
        if (debugLog) Log.d(TAG, msg);
    }
}
