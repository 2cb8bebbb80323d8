/*
 * Forwards each lifecycle callback, activity result, new intent and permission result to a
 * PlatformSDK obtained in onCreate. Every override calls the superclass first and only then the
 * bridge.
 */
package com.dorrezo.ftp;

import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher activity: creates the SDK bridge and hands it every lifecycle call and result.
 */
public class MainActivity extends UnityPlayerActivity {
    /**
     * Set once in onCreate. Every forwarding method below dereferences it, so each relies on
     * onCreate having run first.
     */
    private PlatformSDK mPlatformSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and before onStart, which is the first forwarded call that
        // reads this field.
        mPlatformSDK = PlatformSDK.getInstance(this);
    }

    /**
     * Lets other code holding this activity reach the bridge; it returns null until onCreate has
     * run.
     */
    public PlatformSDK getPlatformSDK() {
        return mPlatformSDK;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPlatformSDK.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mPlatformSDK.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPlatformSDK.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPlatformSDK.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPlatformSDK.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPlatformSDK.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPlatformSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mPlatformSDK.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The arrays are passed on as received, not copied.
        mPlatformSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
