/*
 * Keeps one callback per request code in a process-wide singleton and, when an activity result
 * comes back, runs the callback registered under that code. Callers register a callback before
 * starting an activity for result, then call handleMethod with the same request code when the
 * result arrives. Registering a code again replaces the earlier callback. dispose drops the map
 * and the singleton together.
 */
package com.solrotra.sdk.oversea.na.framework.permission;

import java.util.HashMap;

/**
 * Activity OnActivityResult的回调分发
 */
public class PermOnActivityResultHandle {


    /**
     * Created lazily by getInstance; it is null again after dispose.
     */
    private static PermOnActivityResultHandle instance = null;

    private PermOnActivityResultHandle() {}

    private HashMap<Integer, PermOnActivityResultCallback> callbackQueue =
            new HashMap<Integer, PermOnActivityResultCallback>();

    /**
     * getInstance reads the field without locking, so this re-checks inside the lock and two
     * racing callers end up with the same instance.
     */
    private static PermOnActivityResultHandle create() {

        synchronized (PermOnActivityResultHandle.class) {
            if(instance == null) {
                instance = new PermOnActivityResultHandle();
            }
        }

        return instance;
    }

    public static PermOnActivityResultHandle getInstance() {

        return instance == null ? create() : instance;
    }

    /**
     * activity on result 分发执行
     */
    public void handleMethod(int requestCode) {
        // HashMap keys are unique, so at most one callback runs; a code with no registration does
        // nothing.
        for (HashMap.Entry<Integer, PermOnActivityResultCallback> entry : callbackQueue.entrySet()) {
            if (entry.getKey().equals(requestCode)) {
                if (entry.getValue() != null) {
                    entry.getValue().onResult(requestCode);
                }
            }
        }
    }

    /**
     * 注册回调
     * @param requestCode requestCode
     * @param callback 回调
     */
    public void registerCallback(int requestCode, PermOnActivityResultCallback callback) {

        // A null callback is ignored, so any callback already registered for that code stays in
        // place.
        if (callback == null) {
            return;
        }

        for (HashMap.Entry<Integer, PermOnActivityResultCallback> entry : callbackQueue.entrySet()) {
            if (entry.getKey().equals(requestCode)) {
                callbackQueue.remove(requestCode);
                break;
            }
        }

        callbackQueue.put(requestCode, callback);
    }

    /**
     * 反注册回调
     * @param requestCode requestCode
     */
    public void unregisterCallback(int requestCode, PermOnActivityResultCallback callback) {
        for (HashMap.Entry<Integer, PermOnActivityResultCallback> entry : callbackQueue.entrySet()) {
            if (entry.getKey().equals(requestCode)) {
                break;
            }
        }

        // The entry is removed by request code alone; the callback argument is not compared.
        callbackQueue.remove(requestCode);
    }

    public void dispose() {
        // After this, the next getInstance builds a fresh instance with an empty map.
        callbackQueue = null;
        instance = null;
    }

    /**
     * 执行activity on result时的回调
     */
    public interface PermOnActivityResultCallback {
        /**
         * Receives the same request code that was passed to handleMethod.
         */
        void onResult(int requestCode);
    }
}
