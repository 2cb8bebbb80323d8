/*
 * Google Play in-app billing behind a process-wide singleton. A pay request stores its order
 * fields, sets up IabHelper if needed, and launches the purchase on the UI thread with a payload
 * built from the account and the order. The purchase result comes back through the activity-result
 * callback registered in initialize and reaches mPurchaseFinishedListener. Purchases go into an
 * RSPurchaseDeliveryQueue, which this class serves as holder: it notifies delivery, consumes
 * items, queries inventory and receives onDeliveryResult. mIsInPurchaseFlow allows one active flow
 * and decides whether onPurchaseResult calls the caller back.
 */
package com.solrotra.sdk.oversea.google.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.google.pay.billing.IabHelper;
import com.solrotra.sdk.oversea.google.pay.billing.IabResult;
import com.solrotra.sdk.oversea.google.pay.billing.Inventory;
import com.solrotra.sdk.oversea.google.pay.billing.Purchase;
import com.solrotra.sdk.oversea.google.pay.billing.SkuDetails;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManagerImpl;
import com.solrotra.sdk.oversea.na.framework.common.StatusCode;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;
import com.solrotra.sdk.oversea.na.module.pay.function.google.IabBroadcastReceiver;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.pay.RSAbsPay;
import com.solrotra.sdk.oversea.na.pay.RSPurchaseDeliveryQueue;
import com.solrotra.sdk.oversea.na.pay.RSPurchaseHolder;
import com.solrotra.sdk.oversea.na.pay.entry.RSPayloadData;
import com.solrotra.sdk.oversea.na.pay.entry.RSPurchaseData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class RSGGPayImpl extends RSAbsPay implements RSPurchaseHolder<Purchase> {

    private static final String LOG_TAG = "GG iab-billing : ";
    /**
     * Storage names handed to the delivery queue in initialize. The file path includes the app
     * package name and is computed once, when the class loads.
     */
    private static final String QUEUE_FILE_NAME = "pay/." + AppUtils.getAppPackageName() + "_google_iab_data";
    private static final String QUEUE_SP_NAME = "rs_purchase_queue_data_2";
    private static final String PURCHASE_DATA = "rs_purchase_data";
    /**
     * One request code used in three places: it is registered with RSCallbackManager, passed to
     * launchPurchaseFlow and passed to handleActivityResult. All three must match for the result
     * to be routed here.
     */
    private static final int RC_GG_PAY = RSCallbackManagerImpl.RequestCodeOffset.GGIabBilling.toRequestCode();

    /**
     * Set by initialize, and by pay only while still null. Used to register receivers and to
     * launch the purchase activity.
     */
    private Activity mActivity;
    private RastarCallback mCallback;
    /**
     * True from launcherPurchaseFlow until onPurchaseResult. It rejects a second pay, gates the
     * caller callback, limits cancel and owned-item cleanup to a live flow, and lets a dropped
     * billing connection restart setup.
     */
    private boolean mIsInPurchaseFlow = false;
    // helper
    private IabHelper mIabHelper;
    private IabBroadcastReceiver mBroadcastReceiver;
    private RSPurchaseDeliveryQueue<Purchase> purchaseQueue;
    /**
     * Keeps queryInventoryAsync from starting a second query. Cleared on every exit of
     * mGotInventoryListener and when the query cannot start.
     */
    private boolean mIsQueryInventory = false;

    /**
     * Order fields of the active flow, read by launchPurchaseFlow after asynchronous setup.
     * onPurchaseResult clears the order id, product id, name and amount.
     */
    private String currentProductId;
    private String currentOrderId;
    private String mOrderAmount;
    private String mNotifyUrl;
    private String mProductName;

    // Called when consumption of a purchase finishes
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // On either outcome the queue is asked to query inventory again, so a failed consume gets
        // another pass.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            LogUtils.d(LOG_TAG + "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (result.isSuccess()) {
                // Rebuilt with the same order id and sku key used when the purchase was queued, so
                // the queue can match the entry.
                purchaseQueue.setConsumed(new RSPurchaseData<>(purchase, purchase.getOrderId(), purchase.getSku()), true);
                LogUtils.d(LOG_TAG + "consume successful.");
            } else {
                LogUtils.d(LOG_TAG + "Error consuming: " + result);
            }
            purchaseQueue.queryInventory(true);
            LogUtils.d(LOG_TAG + "End the process of consumption.");
        }
    };

    // Callback for when a purchase is finished
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            LogUtils.d(LOG_TAG + "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mIabHelper == null) {
                // Reporting here ends the flow, because the disposed helper cannot finish this
                // purchase.
                onPurchaseResult(StatusCode.SDK_PAY_FAIL, "Pay failed internal error: IabHelper not startup.", null);
                return;
            }

            if (result.isFailure()) {
                // Defaults to SDK_PAY_FAIL. Only the cancel and already-owned branches replace it.
                int errorCode = StatusCode.SDK_PAY_FAIL;
                String desc;
                switch (result.getResponse()) {
                    // user cancelled, reported by the helper or by the billing service
                    case IabHelper.IABHELPER_USER_CANCELLED:
                    case IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED:
                        errorCode = StatusCode.SDK_PAY_CANCEL;
                        desc = "Google in-app billing purchase user canceled.";
                        // Only during a live flow, each queued entry for the requested product id
                        // goes back through the queue's notifyDelivery with the flags false and
                        // true.
                        if (mIsInPurchaseFlow) {
                            List<RSPurchaseData<Purchase>> dataList = purchaseQueue.getPurchaseByProductId(currentProductId);
                            for (RSPurchaseData<Purchase> purchaseData : dataList) {
                                purchaseQueue.notifyDelivery(purchaseData, false, true);
                            }
                        }
                        break;
                    // item already owned
                    case IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED:
                        // The product is still owned from an earlier purchase. Reports busy,
                        // pushes queued entries for it to the queue, and asks the queue to query
                        // inventory so the owned purchase is picked up.
                        errorCode = StatusCode.SDK_PAY_OPERATE_BUSY;
                        desc = "Google in-app billing purchase busy, item already owned";
                        if (mIsInPurchaseFlow) {
                            List<RSPurchaseData<Purchase>> dataList = purchaseQueue.getPurchaseByProductId(currentProductId);
                            for (RSPurchaseData<Purchase> purchaseData : dataList) {
                                purchaseQueue.notifyDelivery(purchaseData, false, true);
                            }
                        }
                        purchaseQueue.queryInventory(false);
                        InternalAPI.trackingErrorLog2RS("error_pay", desc);
                        break;
                    default:
                        desc = "Google in-app billing purchase error: " + result.getMessage();
                        InternalAPI.trackingErrorLog2RS("error_pay", desc);
                        InternalAPI.showDebugDialog(mActivity, "error_pay", desc);
                        break;
                }
                LogUtils.d(LOG_TAG + "Error purchasing: " + result);
                // Every failure ends here with the code chosen above and no iapResult.
                onPurchaseResult(errorCode, desc, null);
                return;
            }

            LogUtils.d(LOG_TAG + "Purchase successful.");
            // Queued before delivery is requested, so the queue already holds the purchase while
            // the notification runs. Consume is set to true.
            RSPurchaseData<Purchase> data = new RSPurchaseData<>(purchase, purchase.getOrderId(), purchase.getSku());
            purchaseQueue.inQueue(data);
            doNotifyDelivery(data, true);
        }
    };

    // Listener that's called when we finish querying the items and subscriptions we own
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Every exit clears mIsQueryInventory and calls notifyAllDeliveryDelay on the queue. Only
        // a successful, non-empty result first adds each owned purchase to the queue.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            LogUtils.d(LOG_TAG + "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mIabHelper == null) {
                mIsQueryInventory = false;
                purchaseQueue.notifyAllDeliveryDelay();
                return;
            }

            if (result.isFailure()) {
                LogUtils.d(LOG_TAG + "Failed to query inventory: " + result);
                mIsQueryInventory = false;
                purchaseQueue.notifyAllDeliveryDelay();
                return;
            }

            LogUtils.d(LOG_TAG + "Query inventory was successful.");
            LogUtils.d(LOG_TAG + "Do the process of verify purchase.");
            List<Purchase> purchases = inventory.getAllPurchases();
            LogUtils.d(LOG_TAG + "Query inventory purchases size -> " + purchases.size());
            if (purchases.isEmpty()) {
                mIsQueryInventory = false;
                purchaseQueue.notifyAllDeliveryDelay();
                return;
            }
            List<RSPurchaseData<Purchase>> dataList = new ArrayList<>();
            for (Purchase purchase : purchases) {
                // Uses the same order id and sku wrapping as the purchase and consume listeners.
                dataList.add(new RSPurchaseData<>(purchase, purchase.getOrderId(), purchase.getSku()));
            }
            purchaseQueue.inQueue(dataList);
            purchaseQueue.notifyAllDeliveryDelay();
            mIsQueryInventory = false;
        }
    };

    private static RSGGPayImpl mInstance;

    private RSGGPayImpl() {
    }

    /**
     * Creates the one instance lazily under a class lock. The constructor is private, so every
     * caller gets this object.
     */
    static RSGGPayImpl getInstance() {
        synchronized (RSGGPayImpl.class) {
            if (mInstance == null) {
                mInstance = new RSGGPayImpl();
            }
            return mInstance;
        }
    }

    /**
     * Replaces the activity, callback, queue and helper. Stored queue entries are reloaded before
     * the helper exists. Helper setup waits until pay or notifySupplementDelivery calls
     * startSetup.
     */
    void initialize(final Activity activity, final RastarCallback callback) {
        this.mActivity = activity;
        this.mCallback = callback;
        // Gson's TypeToken captures the Purchase type at runtime so the queue is given it as a
        // Type.
        purchaseQueue = new RSPurchaseDeliveryQueue<>(activity, this, QUEUE_FILE_NAME, QUEUE_SP_NAME, PURCHASE_DATA, new TypeToken<Purchase>() {
        }.getType());
        purchaseQueue.readFromStorage();
        mIabHelper = new IabHelper(activity);
        mIabHelper.enableDebugLogging(InternalAPI.isDebugStatus(), LOG_TAG);

        // Passes the billing activity result to IabHelper, which reports the purchase to
        // mPurchaseFinishedListener, then shows the floating ball again.
        RSCallbackManager.getInstance().registerCallbackImpl(RC_GG_PAY, new RSCallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                LogUtils.d(LOG_TAG + "handleActivityResult.");
                mIabHelper.handleActivityResult(RC_GG_PAY, resultCode, data);
                InternalAPI.showFlowBall();
                return true;
            }
        });
    }

    @Override
    public void pay(@NonNull Activity activity, @NonNull PayInfo payInfo, RastarCallback callback) {
        // A second pay keeps the activity from initialize. The callback is replaced on every call.
        if (this.mActivity == null)
            this.mActivity = activity;
        this.mCallback = callback;
        if (isBillingServiceAvailable(activity)) {
            // The goods description becomes the sku sent to Google. The goods name becomes the
            // product name, money the amount, and order ext the notify URL.
            launcherPurchaseFlow(payInfo.getGoodsDesc(), payInfo.getGoodsName(), payInfo.getOrderId(), payInfo.getMoney(), payInfo.getOrderExt());
        } else {
            // onPurchaseResult calls back only while mIsInPurchaseFlow is set, and this branch
            // does not set it.
            onPurchaseResult(StatusCode.SDK_PAY_FAIL, "Google iab billing service not available.", null);
            InternalAPI.trackingErrorLog2RS("error_pay", "Google iab billing service not available.");
        }
    }

    @Override
    public void dispose() {
        // The queue is written out first. Then the receiver is dropped, ignoring errors such as an
        // unregistered receiver. Setting mIabHelper to null is how the listeners detect disposal.
        LogUtils.d(LOG_TAG + "dispose");

        purchaseQueue.writeToStorage();

        if (mBroadcastReceiver != null) {
            try {
                mActivity.unregisterReceiver(mBroadcastReceiver);
            } catch (Exception ignored) {
            }
            mBroadcastReceiver = null;
        }

        if (mIabHelper != null) {
            try {
                // disposeWhenFinished lets an async operation still in progress finish before the
                // helper is released.
                mIabHelper.disposeWhenFinished();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            mIabHelper = null;
        }
    }

    @Override
    public boolean isBillingServiceAvailable(Context context) {
        // Checks Google Play services only, not a live billing connection.
        return context != null && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    private void startSetup() {
        // Returns early when there is no helper or setup is already done. Otherwise it starts
        // asynchronous setup, whose listener resumes the pending pay flow or has the queue query
        // inventory.
        if (mIabHelper == null || mIabHelper.mSetupDone)
            return;

        mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    LogUtils.d(LOG_TAG + "Problem setting up in-app billing.");
                    // Ends the flow if one is active. mSetupDone stays false, so a later call can
                    // retry setup.
                    onPurchaseResult(StatusCode.SDK_PAY_FAIL, "Problem setting up in-app billing.", null);
                    InternalAPI.trackingErrorLog2RS("error_pay", "Problem setting up in-app billing--" + result.toString());
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mIabHelper == null) {
                    onPurchaseResult(StatusCode.SDK_PAY_FAIL, "Pay failed internal error: IabHelper not startup.", null);
                    return;
                }

                // Dynamically register for broadcast messages about updated purchases,
                // once IabHelper is set up.
                if (mBroadcastReceiver == null) {
                    // Registered after setup succeeds, again once notifySupplementDelivery or
                    // dispose has dropped it. A Play Store purchases-updated broadcast triggers
                    // an inventory query.
                    mBroadcastReceiver = new IabBroadcastReceiver(new IabBroadcastReceiver.PurchasesUpdatedListener() {
                        public void onPurchasesUpdated() {
                            // Received a broadcast notification that the inventory of items has changed
                            LogUtils.d(LOG_TAG + "Received broadcast notification. Querying inventory.");
                            try {
                                LogUtils.d(LOG_TAG + "Do process of query purchase.");
                                // Queries through the helper directly without setting
                                // mIsQueryInventory. If the helper is busy, the update is only
                                // logged.
                                mIabHelper.queryInventoryAsync(mGotInventoryListener);
                            } catch (IabHelper.IabAsyncInProgressException e) {
                                LogUtils.d(LOG_TAG + "Error querying inventory. Another async operation in progress.");
                            }
                        }
                    });
                    IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    mActivity.registerReceiver(mBroadcastReceiver, broadcastFilter);
                }

                // IAB is fully set up.
                LogUtils.d(LOG_TAG + "Google iab-billing Setup successful. ");

                // A stored pay request resumes on the UI thread. With no flow pending, for example
                // after notifySupplementDelivery, the queue queries inventory so owned purchases
                // reach it.
                if (mIsInPurchaseFlow) {
                    LogUtils.d(LOG_TAG + "Do process of launch purchase.");
                    InternalAPI.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            launchPurchaseFlow();
                        }
                    });
                } else {
                    LogUtils.d(LOG_TAG + "Do process of query purchase.");
                    purchaseQueue.queryInventory(false);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Reconnects only for a pending purchase. startSetup returns early if the helper
                // still reports setup done.
                if (mIsInPurchaseFlow) {
                    startSetup();
                }
            }
        });
    }

    /**
     * Stores the order fields before setup, because setup finishes asynchronously and
     * launchPurchaseFlow reads them afterwards. Only one flow is accepted at a time.
     */
    private void launcherPurchaseFlow(@NonNull final String productId, @NonNull final String productName, @NonNull final String orderId, @NonNull final String orderAmount, @NonNull final String notifyUrl) {
        if (mIsInPurchaseFlow) {
            onPurchaseResult(StatusCode.SDK_PAY_OPERATE_BUSY, "Pay failed: another pay flow is dealing", null);
            return;
        }

        mIsInPurchaseFlow = true;
        currentProductId = productId;
        mProductName = productName;
        currentOrderId = orderId;
        mOrderAmount = orderAmount;
        mNotifyUrl = notifyUrl;

        // If iab setup is finished, start the purchase flow right away; otherwise set up first.
        // We will be notified of completion via mPurchaseFinishedListener
        if (mIabHelper != null && mIabHelper.mSetupDone) {
            InternalAPI.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    launchPurchaseFlow();
                }
            });
        } else {
            startSetup();
        }
    }

    @Override
    public void doNotifyDelivery(@NonNull RSPurchaseData<Purchase> data, boolean consume) {
        Purchase purchase = data.getPurchaseData();
        RSPayloadData payloadData;
        try {
            payloadData = new Gson().fromJson(purchase.getDeveloperPayload(), RSPayloadData.class);
        } catch (JsonSyntaxException e) {
            onPurchaseResult(5007, "Pay failed: notify delivery failed, developer payload data error.", null);
            return;
        }
        purchaseQueue.doNotifyDelivery(data, payloadData, purchase.getOriginalJson(), purchase.getSignature(), consume);
    }

    @Override
    public void consumeItem(RSPurchaseData<Purchase> purchaseData) {
        try {
            if (mIabHelper != null && mIabHelper.mSetupDone) {
                mIabHelper.consumeAsync(purchaseData.getPurchaseData(), mConsumeFinishedListener);
            }
        } catch (IabHelper.IabAsyncInProgressException e) {
            LogUtils.d(LOG_TAG + "Error consuming purchase. Another async operation in progress.");
            onPurchaseResult(5006, "Pay failed: consume item failed.", null);
        }
    }

    /**
     * Launches the google iab purchase flow.
     */
    private void launchPurchaseFlow() {
        // The payload carries the account uid, so without a logged-in account the flow ends with
        // SDK_PAY_FAIL.
        AccountInfo accountInfo = InternalAPI.getCurrentAccountInfo();
        if (accountInfo == null) {
            LogUtils.e(LOG_TAG + "Account info is null. please login again");
            onPurchaseResult(StatusCode.SDK_PAY_FAIL, "Account info is null. please login again", null);
            return;
        }
        String payLoad = generatePayload(accountInfo.getUserDetail().getUid(), currentOrderId, mOrderAmount, currentProductId, mProductName, mNotifyUrl);
        try {
            // RC_GG_PAY routes the result back through the callback registered in initialize. Any
            // exception, not only a busy helper, is reported as OPERATE_BUSY.
            mIabHelper.launchPurchaseFlow(mActivity, currentProductId, RC_GG_PAY, mPurchaseFinishedListener, payLoad);
        } catch (IabHelper.IabAsyncInProgressException e) {
            LogUtils.d(LOG_TAG + "Error launching purchase flow. Another async operation in progress.");
            onPurchaseResult(StatusCode.SDK_PAY_OPERATE_BUSY, "Operation busy, please try later.", null);
        } catch (Exception e) {
            onPurchaseResult(StatusCode.SDK_PAY_OPERATE_BUSY, "Operation busy, please try later.", null);
        }
    }

    @Override
    public void notifySupplementDelivery() {
        // Before setup is done, drops any receiver and starts setup. A successful setup registers
        // a fresh receiver and, with no flow pending, queries inventory. Once set up, the queue
        // queries inventory right away.
        if (!(mIabHelper != null && mIabHelper.mSetupDone)) {
            if (mBroadcastReceiver != null) {
                try {
                    mActivity.unregisterReceiver(mBroadcastReceiver);
                } catch (Exception ignored) {
                }
                mBroadcastReceiver = null;
            }
            startSetup();
        } else {
            purchaseQueue.queryInventory(false);
        }
    }

    @Override
    public void queryInventoryAsync() {
        // Runs only after setup and while no query is outstanding. The flag is cleared by
        // mGotInventoryListener or right away when the query cannot start.
        if (mIabHelper != null && mIabHelper.mSetupDone && !mIsQueryInventory) {
            mIsQueryInventory = true;
            try {
                LogUtils.d(LOG_TAG + "Do process of query purchase.");
                mIabHelper.queryInventoryAsync(mGotInventoryListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                LogUtils.d(LOG_TAG + "Error querying inventory. Another async operation in progress.");
                mIsQueryInventory = false;
            }
        }
    }

    /**
     * Packs the uid and order fields into RSPayloadData. Its string form travels with the Google
     * purchase as the developer payload and is parsed back in doNotifyDelivery.
     */
    private String generatePayload(@NonNull String uid, @NonNull String orderId, @NonNull String orderAmount, @NonNull String goodId, @NonNull String productName, @NonNull String notifyUrl) {
        RSPayloadData rsPayloadData = new RSPayloadData();
        rsPayloadData.setUid(uid);
        rsPayloadData.setOrder_no(orderId);
        rsPayloadData.setOrder_amt(orderAmount);
        rsPayloadData.setProduct_id(goodId);
        rsPayloadData.setProduct_name(productName);
        rsPayloadData.setNotify_url(notifyUrl);
        return rsPayloadData.toString();
    }

    /**
     * Clears mIsInPurchaseFlow before posting the callback to the UI thread, so a flow gets at
     * most one callback. Later calls only clear fields. The order fields are cleared and
     * queryOrderStatus runs on every call, whether a flow is active or not.
     */
    private void onPurchaseResult(final int code, final String message, final String iapResult) {
        if (mIsInPurchaseFlow) {
            mIsInPurchaseFlow = false;
            if (mCallback != null) {
                InternalAPI.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onResult(new RastarResult(code, iapResult, message));
                    }
                });
            }
        }
        currentOrderId = null;
        currentProductId = null;
        mProductName = null;
        mOrderAmount = null;
        InternalAPI.queryOrderStatus();
    }

    /**
     * 根据 google sku 获取详情
     *
     * @param sku
     * @param callback
     */
    private void querySkuDetailsAsync(final String sku, final RastarCallback callback) {
        // The list of products that you wish to query.
        try {
            // Asks for details of this one sku. Reports 200 with the SkuDetails as Gson JSON, or
            // null data if the sku is unknown, and 400 on a failed query or a busy helper.
            mIabHelper.queryInventoryAsync(true, Collections.singletonList(sku), null, new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult iabResult, Inventory inventory) {
                    if (iabResult.isSuccess()) {
                        SkuDetails skuDetails = inventory.getSkuDetails(sku);
                        if (callback != null) {
                            callback.onResult(new RastarResult(200, skuDetails != null ? new Gson().toJson(skuDetails) : null, "Query inventory success."));
                        }
                    } else {
                        if (callback != null) {
                            callback.onResult(new RastarResult(400, null, "Query inventory failed: " + iabResult.getResponse() + " - " + iabResult.getMessage()));
                        }
                    }
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(new RastarResult(400, null, "Query inventory failed with exception: " + e.getMessage()));
            }
        }
    }

    @Override
    public void onDeliveryResult(int code, String message, RSPurchaseData<Purchase> data) {
        // The queue's delivery verdict. Success ends the flow as paid, and any other code is
        // reported as 5007.
        if (code == StatusCode.SDK_PAY_SUCCESS) {
            onPurchaseResult(StatusCode.SDK_PAY_SUCCESS, "Pay successfully.", null);
        } else {
            // Logged first, since onPurchaseResult ends the flow.
            if (mIsInPurchaseFlow) {
                InternalAPI.trackingErrorLog2RS("error_pay", "Google Pay failed: notify delivery failed: " + data);
            }
            onPurchaseResult(5007, "Pay failed: notify delivery failed.", null);
        }
    }
}
