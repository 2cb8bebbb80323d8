/*
 * Tracks payment orders whose final status is still unknown and polls the server for them after a
 * payment flow ends. Order ids live in an in-memory map with a per-order query count, and every
 * change queues a storage task. Storage tasks run one at a time, in FIFO order, each on a new
 * thread. They persist the map to shared preferences and to a file on external storage, and the
 * read task merges persisted orders back in. Ten seconds after queryOrderStatus is called, every
 * tracked order is queried and its count is incremented. An order is dropped when the server
 * confirms it, when it keeps failing, or when its count passes 120.
 */
package com.solrotra.sdk.oversea.na.module.pay.analyze;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.library.utils.FileUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.SDCardUtils;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.StatusCode;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiService;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionManager;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：订单比分析工具
 */
public class PayAnalyze {

    /**
     * Prefix added to every debug log line from this class so its entries can be filtered.
     */
    private static final String MSG_TAG = "PayAnalyze : ";

    private static final String ORDER_BILL_SP_NAME = "rs_order_bill_data";
    private static final String ORDER_BILL_KEY = "rs_order_bill";
    /**
     * Older file name, resolved under the plain data path; it is read only when the newer file is
     * missing, and it is deleted once the newer file exists.
     */
    private static final String ORDER_BILL_FILE_NAME = "." + AppUtils.getAppPackageName() + "_order_bill_data";
    /**
     * Current file name, resolved under the shared data path inside a "pay/" subfolder; writes go
     * only to this path.
     */
    private static final String ORDER_BILL_FILE_NAME_2_2_0 = "pay/"+ "." + AppUtils.getAppPackageName() + "_order_bill_data";

    /**
     * Created lazily by whichever storage task runs first, so it is only touched on the serial
     * storage threads.
     */
    private SPHelper spHelper; //用于保存分析数据

    /**
     * Maps order id to its bill and query count; every access in this class except the error-code
     * branch of the query callback synchronizes on this map.
     */
    private final HashMap<String, OrderBill> mOrderDataMap = new HashMap<>();

    /**
     * Pending storage tasks; together with mTaskExecuting this makes reads and writes run strictly
     * one after another.
     */
    private final LinkedBlockingQueue<Runnable> mCacheTaskQueue = new LinkedBlockingQueue<>();

    /**
     * True while a storage task's thread is running; each task clears it and then calls notifyTask
     * so the next queued task can start.
     */
    private boolean mTaskExecuting = false;

    /**
     * Bound to the main looper, so the delayed status query starts on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private static PayAnalyze instance;

    private PayAnalyze() {
    }

    /**
     * Checks for null again under the class lock so two racing first calls still share one
     * instance.
     */
    private static PayAnalyze create() {
        synchronized (PayAnalyze.class) {
            if (instance == null) {
                instance = new PayAnalyze();
            }
            return instance;
        }
    }

    public static PayAnalyze getInstance() {
        // Fast path without locking once the instance exists; create handles the first call.
        return (instance == null) ? create() : instance;
    }

    /**
     * Adds an order with count 0; an id already present keeps its existing count, but the map is
     * still written out either way.
     */
    public void inQueue(String orderId) {
        if (TextUtils.isEmpty(orderId))
            return;

        synchronized (mOrderDataMap) {
            if (!mOrderDataMap.containsKey(orderId)) {
                mOrderDataMap.put(orderId, new OrderBill(orderId, 0));
            }
            // Only queues the write; the snapshot is taken when the task runs, so the saved state
            // may already include later changes.
            writeToStorage();
            LogUtils.d(MSG_TAG + "inQueue -> " + mOrderDataMap.toString());
        }
    }

    /**
     * Removes an order and queues a write; an unknown id just rewrites the unchanged map.
     */
    public void outQueue(String orderId) {
        if (TextUtils.isEmpty(orderId))
            return;

        synchronized (mOrderDataMap) {
            if (mOrderDataMap.containsKey(orderId)) {
                mOrderDataMap.remove(orderId);
            }
            writeToStorage();
            LogUtils.d(MSG_TAG + "outQueue -> " + mOrderDataMap.toString());
        }
    }

    /**
     * 读操作，推入缓存任务队列
     */
    public void readFromStorage() {
        // The read task merges stored orders into memory, then frees the queue for the next task.
        addCacheTask(new Runnable() {
            @Override
            public void run() {
                readStorageData();
                // Clearing the flag before notifyTask is what lets the next queued task start;
                // without it the queue would stall.
                mTaskExecuting = false;
                notifyTask();
            }
        });
    }

    /**
     * 写操作，推入缓存任务队列
     */
    public void writeToStorage() {
        addCacheTask(new Runnable() {
            @Override
            public void run() {
                HashMap<String, OrderBill> map;
                synchronized (mOrderDataMap) {
                    // Copies the map under its lock so serialization neither holds the lock nor
                    // sees concurrent edits.
                    map = new HashMap<>(mOrderDataMap);
                }
                writeStorageData(map);
                mTaskExecuting = false;
                notifyTask();
            }
        });
    }

    /**
     * 延迟十秒后查询订单状态
     */
    public void queryOrderStatus() {
        // Each call schedules its own pass 10 000 ms later, so repeated calls lead to repeated
        // passes over all orders.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doQueryOrderStatus();
            }
        }, 1000 * 10);
    }

    /**
     * 查询订单次数累加
     * @param orderId 订单id
     */
    public void timesPlus(String orderId) {
        // Unknown ids are ignored, but a write is still queued after the lock is released.
        synchronized (mOrderDataMap) {
            if (mOrderDataMap.containsKey(orderId)) {
                OrderBill tmpBill = mOrderDataMap.get(orderId);
                if (tmpBill != null) {
                    tmpBill.setTimes(tmpBill.getTimes() + 1);
                }
            }
        }
        writeToStorage();
    }

    /**
     * 添加存储操作项
     * @param task 存储的 task
     */
    private void addCacheTask(Runnable task) {
        // Null tasks are dropped so they never reach a worker thread.
        if (task == null)
            return;

        synchronized (mCacheTaskQueue) {
            try {
                // The queue is unbounded, so put does not wait for space.
                mCacheTaskQueue.put(task);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Tries to start the task right away; if another task is running, this task waits until
        // that one finishes and calls notifyTask.
        notifyTask();
    }

    /**
     * 缓存任务队列监听者
     */
    private void notifyTask() {
        synchronized (mCacheTaskQueue) {
            // Starts nothing while a task runs or when nothing is queued; this check and the flag
            // set below are both made under the queue lock.
            if (mTaskExecuting || mCacheTaskQueue.isEmpty()) {
                return;
            }
            mTaskExecuting = true;
            Runnable task = mCacheTaskQueue.poll();
            // Each task gets a fresh thread; the task itself resets mTaskExecuting when done.
            new Thread(task).start();
        }
    }

    /**
     * 将订单信息序列化后写入磁盘中作持久存储
     * @param bills 订单列表
     */
    private void writeStorageData(@NonNull HashMap<String, OrderBill> bills) {
        Gson gson = new Gson();
        // Serialized as a JSON object keyed by order id.
        String orderBillQueueJson = gson.toJson(bills);
        LogUtils.d(MSG_TAG + "writeStorageData -> orderBillQueueJson -> " + orderBillQueueJson);
        // The same encoded string goes into both preferences and the file, and readStorageData
        // decodes either source the same way.
        String data = SDKUtils.encodeSpecial(orderBillQueueJson);

        if (spHelper == null)
            spHelper = new SPHelper(ORDER_BILL_SP_NAME);
        spHelper.put(ORDER_BILL_KEY, data);

        //保存到 SDCard 文件缓存中
        Activity activity = RastarSdkCore.getInstance().getActivity();
        // Preferences are already saved at this point; only the file copy is skipped when write
        // permission is missing. A null activity skips the permission check and attempts the
        // write.
        if (activity != null && !RSPermissionManager.getInstance().hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            LogUtils.w(MSG_TAG + "Write order bill data to SDCard file failed: No SDCard write permission");
            return;
        }
        try {
            if (SDCardUtils.isSDCardEnable()) {
                String filePath = SDCardUtils.getShareDataPath() + ORDER_BILL_FILE_NAME_2_2_0;
                LogUtils.d(MSG_TAG + "filePath -> " + filePath);
                // The old file is deleted first, and the write below does not append, so the file
                // holds only the latest snapshot.
                FileUtils.createFileByDeleteOldFile(filePath);

                if (FileUtils.writeFileFromString(filePath, data, false, "UTF-8")) {
                    LogUtils.d("Write order bill data to SDCard success");
                } else {
                    LogUtils.e("Write order bill data to SDCard failed");
                }
            }
        } catch (Exception e) {
            LogUtils.e("Write order bill data to SDCard failed with exception: " +e.getMessage());
        }
    }

    /**
     * 读取磁盘中持久化存储的订单列表
     */
    private void readStorageData() {
        if (spHelper == null)
            spHelper = new SPHelper(ORDER_BILL_SP_NAME);
        String data = spHelper.getString(ORDER_BILL_KEY);

        // The file is consulted only when preferences hold nothing, which covers a fresh install
        // where the file survived.
        if (TextUtils.isEmpty(data)) {
            //尝试从 SDCard 文件缓存中加载数据
            Activity activity = RastarSdkCore.getInstance().getActivity();
            // Below API 16 the read permission is not enforced, and a null activity skips the
            // check, so in both cases the read is attempted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ||
                    activity == null || RSPermissionManager.getInstance().hasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {

                try {
                    if (SDCardUtils.isSDCardEnable()) {
                        String newFilePath = SDCardUtils.getShareDataPath() + ORDER_BILL_FILE_NAME_2_2_0;
                        String oldFilePath = SDCardUtils.getDataPath() + ORDER_BILL_FILE_NAME;
                        // The newer path wins; deleting the older file makes later reads skip it.
                        if (FileUtils.isFileExists(newFilePath)) {
                            data = FileUtils.readFile2String(newFilePath, "UTF-8");
                            // 新路径文件存在时删除旧路径文件
                            FileUtils.deleteFile(oldFilePath);
                        } else {
                            data = FileUtils.readFile2String(oldFilePath, "UTF-8");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (!TextUtils.isEmpty(data)) {
            String orderBillQueueJson = SDKUtils.decodeSpecial(data);

            LogUtils.d(MSG_TAG + "data -> " + orderBillQueueJson);
            try {
                Gson gson = new Gson();
                // A TypeToken keeps the generic map type so Gson builds OrderBill values instead
                // of plain maps.
                HashMap<String, OrderBill> queue = gson.fromJson(orderBillQueueJson, new TypeToken<HashMap<String, OrderBill>>() {}.getType());
                synchronized (mOrderDataMap) {
                    // Stored entries overwrite in-memory entries with the same id, including their
                    // counts, while orders added only in memory are kept.
                    mOrderDataMap.putAll(queue);
                    LogUtils.d(MSG_TAG + "orderBillQueueJson -> " + gson.toJson(mOrderDataMap));
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 循环查询本地支付单状态列表中的所有订单的状态
     */
    private void doQueryOrderStatus() {

        ArrayList<OrderBill> list;
        synchronized (mOrderDataMap) {
            // Works on a copy because outQueue and timesPlus change the map during the loop.
            list = new ArrayList<>(mOrderDataMap.values());
        }
        for (OrderBill bill : list) {
            // The count starts at 0 and grows by one per pass, so an order is queried while its
            // count is 0 through 120, 121 requests at most. The pass that finds a count of 121
            // removes it.
            if (bill.getTimes() > 120) {
                //查询次数超过120次的，就不在查询剔除
                outQueue(bill.getOrderId());
                continue;
            }
            LogUtils.d(MSG_TAG + "getOrderInfo --> orderId --> " + bill.getOrderId());
            // The count is raised before the request, so passes whose requests fail still count
            // toward the limits.
            timesPlus(bill.getOrderId());
            HashMap<String, String> request = new HashMap<>();
            request.put("order_no", bill.getOrderId());
            request.put("sys_language", SDKUtils.getLanguageCode());
            request.put("sdk_ver", RastarSdkCore.getInstance().sdkConfiguration.sdkVersion);
            ApiService.getInstance().getCommonRequest(ApiUrl.API_QUERY_ORDER_STATUS, request, new ApiCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(int requestCode, ResponseData response) {
                    // On success the data is a JSON object with amount, currency and order number.
                    // The purchase is reported, and the order number returned by the server is
                    // removed.
                    if (response.getCode() == StatusCode.HTTP_SUCCESS) {
                        try {
                            JSONObject responseJson = new JSONObject(response.getData());
                            String amt = responseJson.getString("order_amt");
                            String currency = responseJson.getString("currency");
                            String orderNo = responseJson.getString("order_no");
                            //支付成功，进行统计
                            RastarSdkTrack.getInstance().trackingPurchase(amt, currency);
                            outQueue(orderNo);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (response.getCode() == 400001) {
                        //查询单状态失败, 则需要查询 5 次以上的时候，不再进行查询
                        String orderId = response.getData();
                        // For this code the response data is used as the order id. Because the
                        // count was raised before the request, the sixth query sees a count of 6
                        // (more than 5) and drops the order.
                        if (mOrderDataMap.containsKey(orderId)) {
                            OrderBill bill = mOrderDataMap.get(orderId);
                            assert bill != null;
                            if (bill.getTimes() > 5) {
                                //如果查询次数大于5次
                                outQueue(orderId);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {

                }
            });
        }


    }

}
