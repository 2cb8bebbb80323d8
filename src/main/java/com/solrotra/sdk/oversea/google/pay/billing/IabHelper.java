/*
 * Binds the Google Play In-app Billing service and runs setup, purchase, inventory query and
 * consume against it, turning each service Bundle into an IabResult for the caller's listener.
 * startSetup must succeed first, because service() throws RemoteException while mService is null,
 * and the operations report that as IABHELPER_REMOTE_EXCEPTION. flagStartAsync and flagEndAsync
 * guard the single in-progress operation that all flows share. Queries and consumes end it on the
 * main thread after their worker finishes, while a purchase ends it only in handleActivityResult.
 * A dispose requested during an operation waits in mDisposeAfterAsync until flagEndAsync runs it.
 */
package com.solrotra.sdk.oversea.google.pay.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Client of the Google Play In-app Billing service (API version 3, one-time "inapp" products).
 * <p>
 * It holds no public key, so purchases are not verified here; the game server checks the
 * signature. One async operation runs at a time, and a purchase counts as one until
 * handleActivityResult. Queries and consumes call the service on a worker thread; every listener
 * is called on the main thread.
 */
public class IabHelper {
    // Billing service response codes
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    // The helper's own codes
    public static final int IABHELPER_ERROR_BASE = -1000;
    /**
     * All of the helper's own codes are below -1000, apart from the service's codes 0 to 8, so the
     * sign tells whether the service or the helper reported the failure.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;
    public static final int IABHELPER_SUBSCRIPTION_UPDATE_NOT_AVAILABLE = -1011;

    /**
     * Every service call passes this version, and setup fails unless isBillingSupported accepts it
     * for ITEM_TYPE_INAPP.
     */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    /**
     * startSetup limits the bind intent to VENDING_PACKAGE with setPackage, so only a service in
     * that package can answer the bind.
     */
    private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String VENDING_PACKAGE = "com.android.vending";

    // Bundle keys of the billing service
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String DETAILS_LIST = "DETAILS_LIST";
    private static final String BUY_INTENT = "BUY_INTENT";
    private static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    /**
     * A getPurchases answer carries this when more pages remain, and queryPurchases passes it back
     * to fetch the next page.
     */
    private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    private static final String ITEM_ID_LIST = "ITEM_ID_LIST";

    /**
     * True only after a successful setup; false again when the service disconnects or the helper
     * is disposed.
     */
    public boolean mSetupDone = false;

    /**
     * This is the application context taken in the constructor; bindService and unbindService both
     * use it, so bind and unbind always pair on the same context.
     */
    private final Context mContext;
    private final String mPackageName;
    /**
     * Worker threads use this to hand results back to the main thread, where flagEndAsync and the
     * listeners run.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;
    private String mDebugTag = "IabHelper";

    /**
     * It is null until onServiceConnected and again after unbind; service() turns null into a
     * RemoteException.
     */
    private IInAppBillingService mService;
    /**
     * It is non-null from the start of a bind until unbind, and startSetup uses it to tell that a
     * bind is under way or already done.
     */
    private ServiceConnection mServiceConn;
    private OnIabSetupFinishedListener mSetupListener;
    /**
     * Only dispose sets this, and nothing resets it; afterwards onServiceConnected is ignored and
     * a disconnect no longer reaches the setup listener.
     */
    private boolean mDisposed = false;
    private boolean mDisposeAfterAsync = false;
    /**
     * Only flagStartAsync and flagEndAsync change this flag together with mAsyncOperation.
     */
    private boolean mAsyncInProgress = false;
    private String mAsyncOperation = "";

    // The purchase waiting for handleActivityResult
    private int mRequestCode;
    /**
     * It is set only once a buy intent is started, and cleared by handleActivityResult, by a
     * failed launch or by dispose.
     */
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx) {
        mContext = ctx.getApplicationContext();
        mPackageName = mContext.getPackageName();
    }

    /**
     * The tag also names the warning logged when binding fails, which is written even while debug
     * logging is off.
     */
    public void enableDebugLogging(boolean enable, String tag) {
        mDebugLog = enable;
        mDebugTag = tag;
    }

    /**
     * Binds the billing service and checks that it supports API 3 for "inapp" items. A failed check
     * unbinds, so a later call tries again. While a bind is still on its way, a second call only
     * replaces the listener that it reports to.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        mSetupListener = listener;
        // mServiceConn also stays set after a successful setup, so a repeated call then returns
        // without calling any listener.
        if (mServiceConn != null) {
            return;
        }
        logDebug("Starting in-app billing setup.");
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // After dispose the connection is ignored entirely: mService stays null and no
                // listener is called.
                if (mDisposed) return;
                mService = IInAppBillingService.Stub.asInterface(service);
                int response;
                try {
                    // A null binder makes asInterface return null, and that case is reported as
                    // BILLING_UNAVAILABLE (3).
                    response = mService == null ? BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE
                            : mService.isBillingSupported(API_VERSION, mPackageName, ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                // Any response other than 0 counts as failure, including
                // IABHELPER_REMOTE_EXCEPTION (-1001).
                mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                if (!mSetupDone) {
                    // Unbinding before the listener runs leaves mServiceConn null, so the listener
                    // may call startSetup again and start a fresh bind.
                    unbind();
                }
                mSetupListener.onIabSetupFinished(new IabResult(response,
                        mSetupDone ? "Setup successful." : "Error checking for billing v3 support."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                // Clearing the flag and unbinding leaves mServiceConn null, so the next startSetup
                // binds again instead of returning early.
                mSetupDone = false;
                unbind();
                if (!mDisposed) {
                    mSetupListener.onBillingServiceDisconnected();
                }
            }
        };
        Intent intent = new Intent(BIND_ACTION).setPackage(VENDING_PACKAGE);
        boolean bound = false;
        try {
            // When bindService returns false, the connection callbacks never run, so the failure
            // has to be reported here.
            bound = mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            Log.w(mDebugTag, "Binding the billing service failed: " + e);
        }
        if (!bound) {
            // Clearing the connection lets a later startSetup retry the bind.
            mServiceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /**
     * Disposes now, or after the running async operation ends. Unbinding may throw
     * IllegalArgumentException.
     */
    public void disposeWhenFinished() {
        // A purchase counts as in progress from launchPurchaseFlow until handleActivityResult, so
        // a dispose requested while the purchase screen is open waits for that result.
        if (mAsyncInProgress) {
            mDisposeAfterAsync = true;
        } else {
            dispose();
        }
    }

    private void dispose() {
        logDebug("Disposing.");
        // The connection callbacks of a disposed helper stay ignored, so this helper cannot be set
        // up again.
        mDisposed = true;
        mSetupDone = false;
        // After dispose, a handleActivityResult with the matching code still returns true but has
        // no listener to tell.
        mPurchaseListener = null;
        unbind();
    }

    private void unbind() {
        // The field is cleared before unbindService so that a repeated call sees null and does not
        // unbind the same connection twice.
        ServiceConnection conn = mServiceConn;
        mServiceConn = null;
        mService = null;
        if (conn != null) {
            mContext.unbindService(conn);
        }
    }

    /**
     * Asks the service for a buy intent and starts it; the result comes back through
     * handleActivityResult with requestCode. If the service refuses, the listener fails at once
     * with the service's code. Call it on the main thread.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData) throws IabAsyncInProgressException {
        // If another operation runs, this throws before any state is touched.
        flagStartAsync("launchPurchaseFlow");
        IabResult result;
        try {
            logDebug("Constructing buy intent for " + sku);
            // service() throws RemoteException when setup has not completed, and the catch below
            // turns that into IABHELPER_REMOTE_EXCEPTION.
            Bundle buyIntentBundle = service().getBuyIntent(API_VERSION, mPackageName, sku, ITEM_TYPE_INAPP, extraData);
            int response = getResponseCode(buyIntentBundle);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable(BUY_INTENT);
                // The code and listener are stored before the screen starts so that
                // handleActivityResult can match the result whenever it arrives.
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                // Returning here leaves the async flag set; handleActivityResult is what clears
                // it.
                return;
            }
            result = new IabResult(response, "Unable to buy item");
        } catch (IntentSender.SendIntentException e) {
            result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        } catch (RemoteException e) {
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
        }
        // Every failure path reaches this point, including a SendIntentException thrown after the
        // listener was stored, so handleActivityResult finds no stale listener.
        mPurchaseListener = null;
        flagEndAsync();
        if (listener != null) {
            // The failure listener runs after flagEndAsync, so it may start another operation at
            // once.
            listener.onIabPurchaseFinished(result, null);
        }
    }

    /**
     * Passes the purchase screen's result to the purchase listener. Returns false if requestCode
     * is not the purchase's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other code, such as a result meant for a different activity, is left to the caller.
        if (requestCode != mRequestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        // The listener is copied to a local and the flag ended before any result check, so every
        // matching result ends the operation; flagEndAsync may dispose here and clear
        // mPurchaseListener, and the local copy still reaches the caller.
        flagEndAsync();

        IabResult result;
        Purchase purchase = null;
        // Checks run in this order: cancel wins even with null data, then null data, then any
        // other non-OK code; for example, RESULT_OK with null data gives IABHELPER_BAD_RESPONSE
        // (-1002).
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
        } else if (resultCode != Activity.RESULT_OK) {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        } else {
            // The service's code comes in the extras of the result Intent, and a missing code
            // counts as OK in getResponseCode.
            int response = getResponseCode(data.getExtras());
            String purchaseData = data.getStringExtra(INAPP_PURCHASE_DATA);
            String signature = data.getStringExtra(INAPP_DATA_SIGNATURE);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                result = new IabResult(response, "Problem purchasing item.");
            } else if (purchaseData == null || signature == null) {
                result = new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature");
            } else {
                try {
                    // Purchase parses purchaseData as JSON; if parsing fails, purchase stays null
                    // and the result is IABHELPER_BAD_RESPONSE.
                    purchase = new Purchase(purchaseData, signature);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
        }
        logDebug("Purchase result: " + result);
        if (listener != null) {
            listener.onIabPurchaseFinished(result, purchase);
        }
        // The result is true even when no listener is left, because the code belonged to this
        // helper.
        return true;
    }

    /** Queries the owned purchases. */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        queryInventoryAsync(false, null, null, listener);
    }

    /**
     * Queries the owned purchases and, if querySkuDetails, the details of the owned products and of
     * itemSkus. Subscriptions are not supported, so subsSkus is not used.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> itemSkus, List<String> subsSkus,
                                    final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // The flag is set on the calling thread, so a second call throws at once instead of racing
        // in the worker.
        flagStartAsync("refresh inventory");
        // Each call starts a new thread, which keeps the blocking service calls off the caller's
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The Inventory is handed over even on failure and holds whatever was read before
                // the error.
                final Inventory inv = new Inventory();
                IabResult result;
                try {
                    int response = queryPurchases(inv);
                    // Details are fetched only after all purchases were read, because the owned
                    // SKUs feed the details query.
                    if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
                        response = querySkuDetails(inv, itemSkus);
                    }
                    result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Inventory refresh successful." : "Error refreshing inventory.");
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
                final IabResult finalResult = result;
                // Posting moves flagEndAsync and the listener to the main thread; the flag stays
                // set until this runs, so no new operation can start in between.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        flagEndAsync();
                        if (listener != null) {
                            listener.onQueryInventoryFinished(finalResult, inv);
                        }
                    }
                });
            }
        }, "IabHelper-inventory").start();
    }

    /** Consumes the purchase, so its product can be bought again. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        flagStartAsync("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                String token = purchase.getToken();
                // A null or empty token fails with IABHELPER_MISSING_TOKEN (-1007) without calling
                // the service.
                if (TextUtils.isEmpty(token)) {
                    result = new IabResult(IABHELPER_MISSING_TOKEN, "Purchase is missing token for sku: " + purchase.getSku());
                } else {
                    try {
                        int response = service().consumePurchase(API_VERSION, mPackageName, token);
                        // A non-zero code from the service becomes the result code unchanged, with
                        // the SKU in the message.
                        result = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK
                                ? "Successful consume of sku " : "Error consuming sku ") + purchase.getSku());
                    } catch (RemoteException e) {
                        result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming sku " + purchase.getSku());
                    }
                }
                final IabResult finalResult = result;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // As with inventory, the flag ends just before the listener runs, so the
                        // listener can start the next operation.
                        flagEndAsync();
                        if (listener != null) {
                            listener.onConsumeFinished(purchase, finalResult);
                        }
                    }
                });
            }
        }, "IabHelper-consume").start();
    }

    /** Reads every page of owned "inapp" purchases into inv. */
    private int queryPurchases(Inventory inv) throws RemoteException, JSONException {
        // A null token asks for the first page.
        String continueToken = null;
        do {
            Bundle owned = service().getPurchases(API_VERSION, mPackageName, ITEM_TYPE_INAPP, continueToken);
            int response = getResponseCode(owned);
            // A failing page ends the loop, and purchases from earlier pages stay in inv.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return response;
            }
            ArrayList<String> dataList = owned.getStringArrayList(INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = owned.getStringArrayList(INAPP_DATA_SIGNATURE_LIST);
            if (dataList == null || signatureList == null) {
                return IABHELPER_BAD_RESPONSE;
            }
            // The data and signature lists are paired by index.
            for (int i = 0; i < dataList.size(); i++) {
                inv.addPurchase(new Purchase(dataList.get(i), signatureList.get(i)));
            }
            // A null or empty token marks the last page; a token on page one and none on page two
            // means two service calls.
            continueToken = owned.getString(INAPP_CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(continueToken));
        return BILLING_RESPONSE_RESULT_OK;
    }

    /** Reads the details of the owned products and of moreSkus into inv. */
    private int querySkuDetails(Inventory inv, List<String> moreSkus) throws RemoteException, JSONException {
        // LinkedHashSet drops duplicates and keeps order: owned [a, b] with moreSkus [b, c] gives
        // the query [a, b, c].
        Set<String> skus = new LinkedHashSet<>(inv.getAllOwnedSkus());
        if (moreSkus != null) {
            skus.addAll(moreSkus);
        }
        // With no SKUs there is nothing to ask, so the service is not called and the result is OK.
        if (skus.isEmpty()) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        Bundle query = new Bundle();
        query.putStringArrayList(ITEM_ID_LIST, new ArrayList<>(skus));
        Bundle details = service().getSkuDetails(API_VERSION, mPackageName, ITEM_TYPE_INAPP, query);
        ArrayList<String> detailsList = details.getStringArrayList(DETAILS_LIST);
        // A missing DETAILS_LIST is an error even when RESPONSE_CODE is absent or 0, and in that
        // case the result becomes IABHELPER_BAD_RESPONSE (-1002).
        if (detailsList == null) {
            int response = getResponseCode(details);
            return response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE;
        }
        for (String json : detailsList) {
            inv.addSkuDetails(new SkuDetails(json));
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /** The bound service; a lost connection counts as a remote failure. */
    private IInAppBillingService service() throws RemoteException {
        // The field is read once into a local, so a disconnect on another thread between the check
        // and the return cannot produce null.
        IInAppBillingService service = mService;
        if (service == null) {
            throw new RemoteException("Billing service not connected.");
        }
        return service;
    }

    /** RESPONSE_CODE of a service answer; a missing code means OK. */
    private static int getResponseCode(Bundle b) {
        // A null bundle and a missing key both give 0.
        Object o = b == null ? null : b.get(RESPONSE_CODE);
        if (o == null) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        // Any Number is accepted: Integer 7 and Long 7 both give 7, while a String gives
        // IABHELPER_BAD_RESPONSE (-1002).
        return o instanceof Number ? ((Number) o).intValue() : IABHELPER_BAD_RESPONSE;
    }

    /**
     * The method is synchronized on the helper, so the check and the set happen as one step across
     * threads.
     */
    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
        logDebug("Starting async operation: " + operation);
    }

    private synchronized void flagEndAsync() {
        logDebug("Ending async operation: " + mAsyncOperation);
        mAsyncOperation = "";
        mAsyncInProgress = false;
        // A pending dispose runs here, on the thread that ends the operation, which for queries
        // and consumes is the main thread.
        if (mDisposeAfterAsync) {
            mDisposeAfterAsync = false;
            dispose();
        }
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d(mDebugTag, msg);
        }
    }

    /** Thrown when an async operation is started while another one runs. */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        /**
         * It is called when a bind connects, or directly from startSetup when binding fails; after
         * a failure the service is already unbound.
         */
        void onIabSetupFinished(IabResult result);

        /** The bound service went away; setup must run again before the next operation. */
        void onBillingServiceDisconnected();
    }

    public interface OnIabPurchaseFinishedListener {
        /**
         * info is null on every failure; only a result with code 0 carries a Purchase.
         */
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        /**
         * inv is never null, but after an error it may hold only part of the purchases.
         */
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        /**
         * purchase is the same object that was passed to consumeAsync, including on failure.
         */
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
