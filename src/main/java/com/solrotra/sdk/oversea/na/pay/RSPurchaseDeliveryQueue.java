/*
 * Keeps a persistent set of pending purchases, keyed by order id, and drives their delivery
 * notices to the server with retries. Purchases enter through inQueue and leave through outQueue.
 * Each change snapshots the map, and a serial chain of background tasks writes it, encoded, to
 * shared preferences and, when permitted, to an SD card file; readFromStorage loads it back.
 * Notify and inventory-query requests are posted as messages to a main-thread Handler, which calls
 * into the RSPurchaseHolder. The holder then calls doNotifyDelivery here with the payload, and the
 * server's response decides whether the order is removed or rescheduled.
 */
package com.solrotra.sdk.oversea.na.pay;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.solrotra.sdk.library.utils.FileUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.SDCardUtils;
import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.pay.entity.CheckReceiptData;
import com.solrotra.sdk.oversea.na.pay.entry.RSPayloadData;
import com.solrotra.sdk.oversea.na.pay.entry.RSPurchaseData;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * T is the store-specific purchase type carried in each RSPurchaseData; handleMessage serves as
 * the callback of the main-thread handler built in the constructor.
 */
public final class RSPurchaseDeliveryQueue<T> implements Handler.Callback {
    private static final String MSG_TAG = "RSPurchaseDeliveryQueue : ";

    private Context mAppContext;
    private String mQueueSDCardFileName;
    private String mQueueSPFileName;
    private String mSPPurchaseDataKey;
    /**
     * Concrete runtime type of T, which readStorageData needs because the generic T is erased and
     * Gson cannot restore it alone.
     */
    private Type  mPurchaseDataType;
    /**
     * Receives the queued work: inventory queries, per-order notify requests, consumption and
     * delivery results.
     */
    private RSPurchaseHolder<T> mRSPayHandler;

    /**
     * Pending purchases keyed by order id; every access synchronizes on this map, and readers get
     * copies or single entries rather than the live map.
     */
    private final HashMap<String, RSPurchaseData<T>> mPurchaseDataMap = new HashMap<>();
    /**
     * Storage tasks run one at a time in insertion order; see addCacheTask and notifyTask.
     */
    private final LinkedBlockingQueue<Runnable> mCacheTaskQueue = new LinkedBlockingQueue<>();
    /**
     * True while a storage task thread is running; each task clears it and then starts the next.
     */
    private boolean mTaskExecuting = false;

    /**
     * Created lazily on the first read or write.
     */
    private SPHelper spHelper;

    private Handler    mHandler;
    private static final int MSG_QUERY_INVENTORY = 1;
    private static final int MSG_NOTIFY_DELIVERY = MSG_QUERY_INVENTORY + 1;

    public RSPurchaseDeliveryQueue(@NonNull Context context, @NonNull RSPurchaseHolder<T> purchaseHolder, @NonNull String queueSDFileName,
                                   @NonNull String queueSPFileName, @NonNull String purchaseDataKey, @NonNull Type purchaseDataType) {
        // Bound to the main looper, so handleMessage, and thus every holder callback it makes,
        // runs on the main thread whatever thread posted the message.
        this.mHandler = new Handler(Looper.getMainLooper(), this);
        // Only the application context is kept, so the queue does not hold on to the caller's
        // context.
        this.mAppContext = context.getApplicationContext();
        this.mRSPayHandler = purchaseHolder;
        this.mQueueSDCardFileName = queueSDFileName;
        this.mQueueSPFileName = queueSPFileName;
        this.mSPPurchaseDataKey = purchaseDataKey;
        this.mPurchaseDataType = purchaseDataType;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_QUERY_INVENTORY:
                mRSPayHandler.queryInventoryAsync();
                return true;
            case MSG_NOTIFY_DELIVERY:
                // The message object is the order id; an order removed from the map since the
                // message was posted finds no data and is dropped.
                String orderId = (String) msg.obj;
                if (!TextUtils.isEmpty(orderId)) {
                    RSPurchaseData<T> purchaseData = getPurchaseData(orderId);
                    if (null != purchaseData) {
                        // arg1 carries tryConsume: notifyDelivery sets 1 for true, and delayed
                        // messages leave it at 0.
                        mRSPayHandler.doNotifyDelivery(purchaseData, msg.arg1 == 1);
                    }
                }
                return true;
        }
        return false;
    }

    /**
     * Queues a background load of persisted purchases into the map; it runs after any storage task
     * queued before it.
     */
    public void readFromStorage() {
        addCacheTask(new Runnable() {
            @Override
            public void run() {
                readStorageData();
                // Clearing the flag before notifyTask lets the next queued storage task start on a
                // new thread.
                mTaskExecuting = false;
                notifyTask();
            }
        });
    }

    public void writeToStorage() {
        addCacheTask(new Runnable() {
            @Override
            public void run() {
                HashMap<String, RSPurchaseData<T>> purchaseMap;
                // Copy under the lock so the slower encoding and file writes run without blocking
                // queue updates.
                synchronized (mPurchaseDataMap) {
                    purchaseMap = new HashMap<>(mPurchaseDataMap);
                }
                writeStorageData(purchaseMap);
                mTaskExecuting = false;
                notifyTask();
            }
        });
    }

    /**
     * Adds one purchase keyed by its order id; an order already present keeps its existing entry,
     * and a storage write is queued even when nothing changed.
     */
    public void inQueue(RSPurchaseData<T> purchaseData) {
        if (purchaseData == null) {
            return ;
        }
        synchronized (mPurchaseDataMap) {
            if (!mPurchaseDataMap.containsKey(purchaseData.getOrderId())) {
                mPurchaseDataMap.put(purchaseData.getOrderId(), purchaseData);
            }
            writeToStorage();
        }
    }

    /**
     * Batch form of inQueue; for duplicate order ids the first entry wins, whether already queued
     * or earlier in the collection.
     */
    public void inQueue(Collection<RSPurchaseData<T>> purchaseDataCollection) {
        if (purchaseDataCollection == null || purchaseDataCollection.isEmpty()) {
            return ;
        }
        synchronized (mPurchaseDataMap) {
            for (RSPurchaseData<T> purchaseData: purchaseDataCollection) {
                String orderId = purchaseData.getOrderId();
                if (!mPurchaseDataMap.containsKey(orderId)) {
                    mPurchaseDataMap.put(orderId, purchaseData);
                }
            }
            writeToStorage();
        }
    }

    /**
     * Drops the order and queues a storage write; removing an unknown order id still rewrites
     * storage.
     */
    public void outQueue(RSPurchaseData<T> purchaseData) {
        synchronized (mPurchaseDataMap) {
            mPurchaseDataMap.remove(purchaseData.getOrderId());
            writeToStorage();
        }
    }

    /**
     * Schedules a delayed notify for every queued order, each after its own retry delay, skipping
     * orders that already have a pending notify message; these messages carry tryConsume false.
     */
    public void notifyAllDeliveryDelay() {
        List<RSPurchaseData<T>> purchaseDataList = getAllPurchaseData();
        for (RSPurchaseData<T> purchaseData: purchaseDataList) {
            // remove duplicate msg
            if (!mHandler.hasMessages(MSG_NOTIFY_DELIVERY, purchaseData.getOrderId())) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_NOTIFY_DELIVERY, purchaseData.getOrderId()),
                        purchaseData.getNotifyRetryDelay());
            }
        }
    }

    /**
     * With isDelay, schedules one delayed retry unless one is already pending; otherwise it
     * replaces any pending message for the order with an immediate one carrying tryConsume.
     */
    public void notifyDelivery(RSPurchaseData<T> purchaseData, boolean isDelay, boolean tryConsume) {
        if (isDelay) {
            // remove duplicate msg
            if (!mHandler.hasMessages(MSG_NOTIFY_DELIVERY, purchaseData.getOrderId())) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_NOTIFY_DELIVERY,
                        purchaseData.getOrderId()), purchaseData.getNotifyRetryDelay());
            }
        } else {
            cancelNotifyDelivery(purchaseData);
            mHandler.sendMessage(mHandler.obtainMessage(MSG_NOTIFY_DELIVERY,
                    tryConsume ? 1 : 0, 0, purchaseData.getOrderId()));
        }
    }

    /**
     * Delayed queries wait 60 * 1000 = 60000 ms and are dropped if one is already pending; an
     * immediate query cancels pending ones so they do not run again later.
     */
    public void queryInventory(boolean isDelay) {
        if (isDelay) {
            // remove duplicate msg
            if (mHandler.hasMessages(MSG_QUERY_INVENTORY)) {
                return;
            }
            mHandler.sendEmptyMessageDelayed(MSG_QUERY_INVENTORY, 60 * 1000);
        } else {
            if (mHandler.hasMessages(MSG_QUERY_INVENTORY)) {
                mHandler.removeMessages(MSG_QUERY_INVENTORY);
            }
            mHandler.sendEmptyMessage(MSG_QUERY_INVENTORY);
        }
    }

    /**
     * Returns a new list of queued purchases with this product id; the list is empty for a null or
     * empty id or when nothing matches.
     */
    public List<RSPurchaseData<T>> getPurchaseByProductId(String productId) {
        List<RSPurchaseData<T>> purchaseDataList = new ArrayList<>();
        if (TextUtils.isEmpty(productId)) return purchaseDataList;

        synchronized (mPurchaseDataMap) {
            for (RSPurchaseData<T> purchaseData : mPurchaseDataMap.values()) {
                if (productId.equals(purchaseData.getProductId())) {
                    purchaseDataList.add(purchaseData);
                }
            }
        }
        return purchaseDataList;
    }

    /**
     * Sets the flag on the entry stored under the order id, only if one exists, and rewrites
     * storage either way.
     */
    public void setConsumed(RSPurchaseData<T> tPurchaseData, boolean isConsumed) {
        synchronized (mPurchaseDataMap) {
            String key = tPurchaseData.getOrderId();
            if (mPurchaseDataMap.containsKey(key)) {
                mPurchaseDataMap.get(key).setConsumed(isConsumed);
            }
            writeToStorage();
        }
    }

    /**
     * Notify delivery
     * @param purchaseData purchase data
     */
    public void doNotifyDelivery(@NonNull final RSPurchaseData<T> purchaseData,
                                 @NonNull final RSPayloadData payloadData,
                                 @NonNull String orderNo,
                                 @NonNull String receiptSign,
                                 boolean tryConsume) {

        final boolean isTryConsume = tryConsume;
        // Without tryConsume, a day-limited order stays queued with no request sent and no result
        // reported.
        if (purchaseData.isDayLimit() && !isTryConsume) {
            //notify limit
            return;
        }
        // Expired orders are dropped and reported as failure 5007; tryConsume bypasses both this
        // check and the day-limit check.
        if (purchaseData.isInvalid() && !isTryConsume) {
            outQueue(purchaseData);
            onDeliveryResult(5007, "Order out of date", purchaseData);
            return;
        }
        // Counts this attempt before the request so the count is already raised when
        // onDeliveryResult checks it.
        timesPlus(purchaseData);
        //Notify server of the delivery
        HashMap<String, String> params = new HashMap<>();
        params.put("tm", String.valueOf(SDKUtils.getTimeStamp()));
        params.put("cch_id", RastarSDKPoxy.getInstance().getCCHID());
        params.put("app_id", RastarSDKPoxy.getInstance().getAppID());
        params.put("sdk_ver", RastarSDKPoxy.getInstance().getSDKVersion());
        params.put("uid", payloadData.getUid());
        params.put("product_id", payloadData.getProduct_id());
        params.put("product_name", payloadData.getProduct_name());
        params.put("r_order_no", payloadData.getOrder_no());
        params.put("receipt_data", orderNo);
        params.put("receipt_sign", receiptSign);

        // The request goes to the notify URL taken from the purchase payload, without the common
        // parameters.
        InternalAPI.postRequestNoCommonParams(payloadData.getNotify_url(), params, new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                try{
                    Gson gson = new Gson();
                    // The consume decision comes from the parsed body's consume_code and is made
                    // before, and apart from, the response code check below.
                    CheckReceiptData checkReceiptData = gson.fromJson(responseData.getData(), CheckReceiptData.class);
                    if(checkReceiptData != null){
                        LogUtils.d(MSG_TAG + "notify delivery --> receiptData -> " + checkReceiptData.toString());
                        // Consumes only on consume_code 200, and only if the queued entry is not
                        // already marked consumed.
                        if(200 == checkReceiptData.getConsume_code() && !isConsumed(purchaseData)) {
                            mRSPayHandler.consumeItem(purchaseData);
                        }
                    }
                }catch (JsonSyntaxException e){
                    LogUtils.d(MSG_TAG + "notify receipt --> parse receiptData exception -> " + e.toString());
                    e.printStackTrace();
                }

                // Codes 200 through 210 inclusive count as delivered, so 204 removes the order
                // while 211 schedules a retry.
                if(responseData.getCode() >= 200 &&
                        responseData.getCode() <= 210) {
                    LogUtils.d(MSG_TAG + "Do the process of out queue.");

                    // Records the order, removes it from the queue, reports 5001, then tracks the
                    // event.
                    InternalAPI.addPaySuccessOrderId(payloadData.getOrder_no());
                    outQueue(purchaseData);
                    onDeliveryResult(5001, "Pay successfully.", purchaseData);
                    //channel event track： pay_success
                    RastarSdkTrack.getInstance().channelEventTracking("pay_success", null);

                } else {
                    LogUtils.d(MSG_TAG + "notify delivery --> server error.");
                    // A server rejection schedules a delayed retry with tryConsume false, keeping
                    // the order queued.
                    notifyDelivery(purchaseData, true, false);
                    onDeliveryResult(5007, "Pay failed: notify delivery failed：" + responseData.toString(), purchaseData);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                LogUtils.d(MSG_TAG + "Notify delivery fail -> " + e.toString() + "\n" + "purchase -> " + purchaseData.toString());
                // A request failure is handled like a server error: a delayed retry plus a 5007
                // report.
                notifyDelivery(purchaseData, true, false);
                onDeliveryResult(5007, "Pay failed: notify delivery failed: " + e.getMessage(), purchaseData);
            }
        });
    }

    /**
     * Forwards the result to the holder only while getNotifyTimes() on this purchase is at most 1;
     * higher counts return silently.
     */
    private void onDeliveryResult(int code, String msg, RSPurchaseData<T> purchaseData) {
        if (purchaseData.getNotifyTimes() > 1) {
            return;
        }
        mRSPayHandler.onDeliveryResult(code, msg, purchaseData);
    }

    /**
     * Removes pending notify messages for this order id so an immediate notify is not followed by
     * a stale delayed one.
     */
    private void cancelNotifyDelivery(RSPurchaseData<T> purchaseData) {
        String orderId = purchaseData.getOrderId();
        if (mHandler.hasMessages(MSG_NOTIFY_DELIVERY, orderId)) {
            mHandler.removeMessages(MSG_NOTIFY_DELIVERY, orderId);
        }
    }


    /**
     * False when the order is no longer queued.
     */
    private boolean isConsumed(RSPurchaseData<T> purchaseData) {
        synchronized (mPurchaseDataMap) {
            String orderId = purchaseData.getOrderId();
            return mPurchaseDataMap.containsKey(orderId) && mPurchaseDataMap.get(orderId).isConsumed();
        }
    }

    /**
     * Increments the stored entry's count only if the order is queued, but queues a storage write
     * in both cases.
     */
    private void timesPlus(RSPurchaseData<T> purchaseData) {
        synchronized (mPurchaseDataMap) {
            String orderId = purchaseData.getOrderId();
            if (mPurchaseDataMap.containsKey(orderId)) {
                mPurchaseDataMap.get(orderId).timePlus();
            }
        }
        writeToStorage();
    }

    /**
     * Snapshot copy that can be iterated while the map changes.
     */
    private List<RSPurchaseData<T>> getAllPurchaseData() {
        synchronized (mPurchaseDataMap) {
            return new ArrayList<>(mPurchaseDataMap.values());
        }
    }

    private RSPurchaseData<T> getPurchaseData(String key) {
        synchronized (mPurchaseDataMap) {
            return mPurchaseDataMap.get(key);
        }
    }

    /**
     * Enqueues a storage task and tries to start it; notifyTask starts a thread only when no task
     * is executing.
     */
    private void addCacheTask(Runnable runnable) {
        if (runnable == null) return;
        synchronized (mCacheTaskQueue) {
            try {
                mCacheTaskQueue.put(runnable);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        notifyTask();
    }

    /**
     * Starts at most one thread per call and none while a task runs; the chain continues because
     * each task calls this again when done.
     */
    private void notifyTask() {
        synchronized (mCacheTaskQueue) {
            if (mTaskExecuting || mCacheTaskQueue.isEmpty()) return;
            mTaskExecuting = true;
            Runnable runnable = mCacheTaskQueue.poll();
            new Thread(runnable).start();
        }
    }

    private void writeStorageData(@NonNull HashMap<String, RSPurchaseData<T>> purchaseQueueMap) {
        // The whole map as JSON, encoded with SDKUtils.encodeSpecial; readStorageData reverses it
        // with decodeSpecial.
        String purchaseQueueJson = new Gson().toJson(purchaseQueueMap);

        LogUtils.d(MSG_TAG + "writeStorageData -> purchaseQueueJson -> " + purchaseQueueJson);

        String encodedData = SDKUtils.encodeSpecial(purchaseQueueJson);

        if(null == spHelper){
            spHelper = new SPHelper(mAppContext, mQueueSPFileName);
        }

        // The preferences copy is written whatever the permission state; the SD card copy below is
        // a second copy that needs write permission.
        spHelper.put(mSPPurchaseDataKey, encodedData);

        if (ContextCompat.checkSelfPermission(mAppContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            try {
                if(SDCardUtils.isSDCardEnable()){
                    String filePath = SDCardUtils.getShareDataPath() + mQueueSDCardFileName;
                    LogUtils.d(MSG_TAG + "filePath -> " + filePath);

                    // Recreates the file so that the write, with append false, replaces the old
                    // content.
                    FileUtils.createFileByDeleteOldFile(filePath);
                    if(FileUtils.writeFileFromString(filePath, encodedData,false,"UTF-8")){
                        LogUtils.d("Write google pay order info to SDCard success");
                    }else{
                        LogUtils.e("Write google pay order info to SDCard failed");
                    }
                }
            }catch (Exception e){

                LogUtils.e("Write google pay order info to SDCard failed with exception: " + e.getMessage());
            }

        }
        else {
            LogUtils.w(MSG_TAG + "Write pay order info to SP file failed: No SDCard write permission");
        }
    }

    /**
     * Preferences are the primary source; the SD card file is read only when preferences hold no
     * data.
     */
    private void readStorageData() {
        if(null == spHelper){
            spHelper = new SPHelper(mAppContext, mQueueSPFileName);
        }

        String data = spHelper.getString(mSPPurchaseDataKey);

        if(TextUtils.isEmpty(data)){
            // 如果API>=16，从SDCard读取数据需要读文件的运行时权限
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || ContextCompat.checkSelfPermission(mAppContext, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED){
                try {
                    if(SDCardUtils.isSDCardEnable()){
                        String filePath = SDCardUtils.getShareDataPath() + mQueueSDCardFileName;

                        if(FileUtils.isFileExists(filePath)){
                            data = FileUtils.readFile2String(filePath, "UTF-8");
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        // With nothing stored in either place, the map is left unchanged.
        if(!TextUtils.isEmpty(data)){
            data = SDKUtils.decodeSpecial(data);
            LogUtils.d(MSG_TAG + "data -> " + data);
        }else {
            return;
        }

        try {
            Gson gson = new Gson();
            // T is erased at runtime, so this type token cannot give Gson the class of T, and each
            // getPurchaseData() comes back in Gson's generic map form.
            HashMap<String, RSPurchaseData<T>> tmpPurchaseQueueMap = gson.fromJson(data, new TypeToken<HashMap<String, RSPurchaseData<T>>>(){}.getType());

            for(Map.Entry<String, RSPurchaseData<T>> item : tmpPurchaseQueueMap.entrySet()){
                // Round-trips each payload through JSON with mPurchaseDataType to rebuild it as
                // the real T.
                item.getValue().setPurchaseData(gson.fromJson(gson.toJson(item.getValue().getPurchaseData()), mPurchaseDataType));
            }

            synchronized (mPurchaseDataMap) {
                // Merges into the current map rather than replacing it; loaded entries overwrite
                // in-memory entries with the same order id.
                mPurchaseDataMap.putAll(tmpPurchaseQueueMap);
            }

            LogUtils.d(MSG_TAG + "purchaseQueueJson -> " + data);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

}
