package com.solrotra.sdk.oversea.na.framework.common;

import android.content.Intent;

public class RSCallbackManager {

    private static RSCallbackManager mInstance;

    private final RSICallbackManager mCallbackManager;

    private RSCallbackManager(){
        mCallbackManager = RSICallbackManager.Factory.create();
    }

    public static RSCallbackManager getInstance(){
        synchronized (RSCallbackManager.class){
            if(mInstance == null){
                mInstance = new RSCallbackManager();
            }
            return mInstance;
        }
    }



    public void registerCallbackImpl(
            int requestCode,
            RSCallbackManagerImpl.Callback callback) {
        if (mCallbackManager instanceof RSCallbackManagerImpl) {
            RSCallbackManagerImpl callbackManagerImpl = (RSCallbackManagerImpl)mCallbackManager;
            callbackManagerImpl.registerCallback(requestCode, callback);
        } else {
            throw new IllegalStateException(
                    "Unexpected CallbackManager, " +
                            "please use the provided Factory."
            );
        }
    }

    /**
     * Called to execute the {@link RSICallbackManager}
     * @param requestCode The request code sent to the parent activity.
     * @param resultCode The result code returned to the parent activity.
     * @param data The data Intent returned to the parent activity.
     * @return If the result was consumed or not.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
