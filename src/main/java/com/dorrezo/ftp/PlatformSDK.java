/*
 * Bridges a Unity game to an account, payment, share and analytics SDK reached through
 * RastarSDKPoxy. Unity-side code calls the public methods (login, role reports, pay, share, exit),
 * which build SDK data objects and hand them to the proxy. The host activity forwards its
 * lifecycle, intent, permission and activity-result events through the protected methods.
 * Asynchronous results from login, pay, init and the share paths arrive at the single
 * m_rastarCallback, which turns status codes into UnitySendMessage calls on the _GameRoot object.
 * The constructor must build that callback before InitSDK, and mActivity is static, so each new
 * instance replaces the activity that all instances use.
 */
package com.dorrezo.ftp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.solrotra.sdk.library.utils.ResourceUtils;
import com.solrotra.sdk.oversea.na.api.RSFunctionViewType;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;
import com.solrotra.sdk.oversea.na.framework.common.StatusCode;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;
import com.solrotra.sdk.oversea.na.framework.view.ripple.MaterialRippleLayout;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;
import com.solrotra.sdk.oversea.na.share.model.RSShareContent;
import com.solrotra.sdk.oversea.na.share.model.RSSharePhotoContent;
import com.solrotra.sdk.oversea.na.share.model.RSShareVideoContent;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformSDK{
    public static final String TAG = "RSDemoActivity";
    /**
     * Static, so it is shared by every instance; each constructor call overwrites it, and
     * callbacks, dialogs and resource lookups use whichever activity was passed last.
     */
    private static MainActivity mActivity;
    private String m_strAppKey = "YOUR_APP_KEY";
    /**
     * One callback object is given to init, setNaverCallback, shareToFacebook and the share
     * dialog, so all their results pass through the same switch.
     */
    private RastarCallback m_rastarCallback;
    /**
     * Holds the instance most recently built by getInstance.
     */
    private static PlatformSDK mPlatform;

    /**
     * Request codes that onActivityResult matches to build photo content (0) or video content
     * (300).
     */
    private final int IMAGE_CODE = 0;
    private final int VIDEO_CODE = 300;
    private boolean isInit = false;
    private boolean has_show = false;
    private boolean isLogin = false;
    private boolean naver_state = false;
    /**
     * Labels for the share dialog; their order must match the index mapping in
     * showShareSelectDialog, where 0 becomes FACEBOOK and 1 becomes LINE.
     */
    private String[] mSharePlatforms = new String[]{"分享到Facebook", "分享到Line"};

    /**
     * The callback is created before InitSDK runs because InitSDK passes m_rastarCallback to init;
     * swapping the two calls would hand init a null callback.
     */
    public PlatformSDK(MainActivity activity){
        mActivity = activity;
        createRastarCallback();
        InitSDK();
    }

    /**
     * Builds a new PlatformSDK on every call and stores it in mPlatform, so each call also runs
     * InitSDK again and replaces the static activity; no earlier instance is reused.
     */
    public static PlatformSDK getInstance(MainActivity activity){

            mPlatform = new PlatformSDK(activity);
            return mPlatform;
    }

    private void createRastarCallback(){
        // Maps each SDK status code to a Unity message on the _GameRoot object; code 2006 and any
        // code without a case are ignored.
        m_rastarCallback = new RastarCallback() {
            @Override
            public void onResult(RastarResult rastarResult) {
                switch (rastarResult.code) {
                    // 初始化成功
                    case StatusCode.SDK_INIT_SUCCESS:
                        Log.d("InitSDKSuc==" , rastarResult.toString());
                        isInit = true;
                        // Once init succeeds, sets the notification icon style from the drawable
                        // resource named rastar_sdk_notification_icon.
                        RastarSDKPoxy.getInstance()
                                .setLiveOpsNotificationIconStyle(mActivity, "rastar_sdk_notification_icon",
                                        "", -1);
                        break;


                    // 初始化失败
                    case StatusCode.SDK_INIT_FAIL:
                        Log.d("InitSDKFail==" , rastarResult.toString());

                        break;

                    // Code 1003 closes the host activity.
                    case 1003:
                        mActivity.finish();
                        break;

                    case StatusCode.SDK_LOGIN_SUCCESS:
                        try{
                            // The result data is parsed as JSON and only its accessToken is
                            // forwarded; optString yields an empty string when the key is absent,
                            // and a JSONException sends no message at all.
                            JSONObject json = new JSONObject(rastarResult.data.toString());
                            String accessToken = json.optString("accessToken");
                            UnityPlayer.UnitySendMessage("_GameRoot", "OnLoginSDK", accessToken );

                        }catch(JSONException e){
                        }
                        break;

                    case StatusCode.SDK_LOGIN_FAIL:
                        // OnLoginSDKFail receives 1 for a failed login and 0 for a cancel, so the
                        // game can tell the two apart.
                        UnityPlayer.UnitySendMessage("_GameRoot", "OnLoginSDKFail", "1");
                        break;
                    case StatusCode.SDK_LOGIN_CANCEL:

                        UnityPlayer.UnitySendMessage("_GameRoot", "OnLoginSDKFail", "0");
                        break;

                    case 2004:
                        // Code 2004 is handled exactly like SDK_LOGIN_SUCCESS, forwarding the
                        // accessToken to OnLoginSDK.
                        try{
                            JSONObject json = new JSONObject(rastarResult.data.toString());
                            String accessToken = json.optString("accessToken");
                            UnityPlayer.UnitySendMessage("_GameRoot", "OnLoginSDK", accessToken );

                        }catch(JSONException e){
                        }
                        break;

                    // 切换账号失败
                    case 2005:
                        Log.d("sdk switchccount fail =" , rastarResult.toString());
                        // Reported to the game with 0, the same value a login cancel sends.
                        UnityPlayer.UnitySendMessage("_GameRoot", "OnLoginSDKFail","0");
                        break;

                    case 2006:
                        break;

                    case StatusCode.SDK_PAY_SUCCESS:
                        // OnPayFinish gets 1 only here; every other pay outcome below, including
                        // cancel, busy and codes 5005 to 5007, sends 0.
                        UnityPlayer.UnitySendMessage("_GameRoot", "OnPayFinish", "1");
                        break;

                    case StatusCode.SDK_PAY_FAIL:
                        UnityPlayer.UnitySendMessage("_GameRoot", "OnPayFinish", "0");
                        break;

                    case StatusCode.SDK_PAY_CANCEL:
                        UnityPlayer.UnitySendMessage("_GameRoot", "OnPayFinish", "0");
                        break;

                    case StatusCode.SDK_PAY_OPERATE_BUSY:
                        UnityPlayer.UnitySendMessage("_GameRoot", "OnPayFinish", "0");
                        break;

                    // 支付失败
                    case 5005:
                        // Codes 5005, 5006 and 5007 also log the full result before reporting 0.
                        Log.d("Do sdk pay failed =" , rastarResult.toString());

                        UnityPlayer.UnitySendMessage("_GameRoot", "OnPayFinish", "0");
                        break;

                    case 5006:
                        Log.d("Do sdk pay failed =" , rastarResult.toString());

                        UnityPlayer.UnitySendMessage("_GameRoot", "OnPayFinish", "0");
                        break;

                    case 5007:
                        Log.d("Do sdk pay failed =" , rastarResult.toString());

                        UnityPlayer.UnitySendMessage("_GameRoot", "OnPayFinish", "0");
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * Registers the runtime permissions for the SDK, then starts it with the app key; the
     * permissions are added before init so they are already in place when init runs. The storage
     * and phone descriptions are formatted with getAppName, while the read storage wrapper carries
     * empty texts.
     */
    public void InitSDK() {
        RSPermissionWrapper writePermission = new RSPermissionWrapper(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                String.format(ResourceUtils.getStringByName("rastar_sdk_permission_storage_desc", mActivity), getAppName()),
                ResourceUtils.getStringByName("rastar_sdk_permission_storage_usage", mActivity),
                false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { // 判断Android版本是否不低于4.1
            RSPermissionWrapper readPermission = new RSPermissionWrapper(Manifest.permission.READ_EXTERNAL_STORAGE,
                    "",
                    "",
                    false);
            RastarSDKPoxy.getInstance().addGameInitPermissions(readPermission);
        }

        RSPermissionWrapper phonePermission = new RSPermissionWrapper(Manifest.permission.READ_PHONE_STATE,
                String.format(ResourceUtils.getStringByName("rastar_sdk_permission_phone_desc", mActivity), getAppName()),
                ResourceUtils.getStringByName("rastar_sdk_permission_phone_usage", mActivity),
                false);
        // Phone and write permissions are added together here, after the version-gated read
        // permission.
        RastarSDKPoxy.getInstance().addGameInitPermissions( phonePermission,  writePermission);
        RastarSDKPoxy.getInstance().init(mActivity, m_strAppKey, m_rastarCallback);
        // setNaverCallback receives the same callback, so its results also flow through the
        // status-code switch.
        RastarSDKPoxy.getInstance().setNaverCallback(m_rastarCallback);

    }

    /**
     * Starts the SDK login and shows the floating ball, calling the proxy on whatever thread
     * invokes this method; the outcome arrives later in m_rastarCallback.
     */
    public void Login() {
        RastarSDKPoxy.getInstance().userLogin();
        RastarSDKPoxy.getInstance().showFloatBall();
    }

    public void SwitchAccount() {
        // Posted to the UI thread through UnityPlayer.currentActivity rather than mActivity; the
        // outcome reaches m_rastarCallback.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // functionality that depends on being run on the UI thread
                RastarSDKPoxy.getInstance().userSwitchAccount();
                RastarSDKPoxy.getInstance().showFloatBall();
            }
        });
    }

    /**
     * Copies the role fields into a RoleInfo and reports role creation. timeLevelUp and timeCreate
     * must be decimal long strings: Long.parseLong throws NumberFormatException on anything else,
     * including null or empty, before the SDK is called. For example, "42" parses to 42L.
     */
    public void CreateRole(String roleid, String rolelvl, String rolename,
                           String serverid, String servername, String partyname, String timeLevelUp, String vip, String timeCreate,String balance
            ,String extra){
        long levelUpTime = Long.parseLong(timeLevelUp);
        long createTime = Long.parseLong(timeCreate);
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleId(roleid);
        roleInfo.setRoleLevel(rolelvl);
        roleInfo.setRoleName(rolename);
        roleInfo.setServerId(serverid);
        roleInfo.setServerName(servername);
        roleInfo.setPartyName(partyname);
        roleInfo.setTimeLevelUp(levelUpTime);
        roleInfo.setVip(vip);
        roleInfo.setTimeCreate(createTime);
        roleInfo.setBalance(balance);
        roleInfo.setExtra(extra);
        RastarSDKPoxy.getInstance().roleCreate(roleInfo);
    }

    /**
     * Same field mapping and parse rules as CreateRole, but reported as entering the game.
     */
    public void EnterGame(String roleid, String rolelvl, String rolename,
                          String serverid, String servername, String partyname, String timeLevelUp, String vip, String timeCreate,String balance
            ,String extra){
        long levelUpTime = Long.parseLong(timeLevelUp);
        long createTime = Long.parseLong(timeCreate);
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleId(roleid);
        roleInfo.setRoleLevel(rolelvl);
        roleInfo.setRoleName(rolename);
        roleInfo.setServerId(serverid);
        roleInfo.setServerName(servername);
        roleInfo.setPartyName(partyname);
        roleInfo.setTimeLevelUp(levelUpTime);
        roleInfo.setVip(vip);
        roleInfo.setTimeCreate(createTime);
        roleInfo.setBalance(balance);
        roleInfo.setExtra(extra);
        RastarSDKPoxy.getInstance().roleEnterGame(roleInfo);
    }

    /**
     * Same field mapping and parse rules as CreateRole, reported as a level-up.
     */
    public void GameLevelup(String roleid, String rolelvl, String rolename,
                            String serverid, String servername, String partyname, String timeLevelUp, String vip, String timeCreate,String balance
            ,String extra){
        long levelUpTime = Long.parseLong(timeLevelUp);
        long createTime = Long.parseLong(timeCreate);
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleId(roleid);
        roleInfo.setRoleLevel(rolelvl);
        roleInfo.setRoleName(rolename);
        roleInfo.setServerId(serverid);
        roleInfo.setServerName(servername);
        roleInfo.setPartyName(partyname);
        roleInfo.setTimeLevelUp(levelUpTime);
        roleInfo.setVip(vip);
        roleInfo.setTimeCreate(createTime);
        roleInfo.setBalance(balance);
        roleInfo.setExtra(extra);

        RastarSDKPoxy.getInstance().roleUpgrade(roleInfo);
    }

    /**
     * Reports the tutorial completion under the standard event name.
     */
    public void reportGameProgress(){
        RastarSDKPoxy.getInstance().eventTracking(RastarSDKPoxy.REPORT_TUTORIAL_COMPLETION,null);
    }

    /**
     * Opens the SDK window of the bind function type.
     */
    public void OpenFlowWindow() {
        RastarSDKPoxy.getInstance()
                .openFlowWindow(RSFunctionViewType.RSFunctionTypeBind);
    }

    /**
     * Fills a PayInfo and starts payment; servercode goes into the server name field and product
     * into the order name. Amounts stay strings and are not parsed here, and the outcome reaches
     * Unity as OnPayFinish through the callback.
     */
    public void Pay(String money, String rolename, String rolelvl, String roleid, String serverid, String servercode
            , String goodsname, String orderid, String orderext, String goodsdesc, String product, String currencyCode) {
        PayInfo payInfo = new PayInfo();
        payInfo.setMoney(money);
        payInfo.setRoleName(rolename);
        payInfo.setRoleLevel(rolelvl);
        payInfo.setRoleId(roleid);
        payInfo.setServerId(serverid);
        payInfo.setServerName(servercode);
        payInfo.setGoodsName(goodsname);
        payInfo.setOrderId(orderid);
        payInfo.setOrderExt(orderext);
        payInfo.setGoodsDesc(goodsdesc);
        payInfo.setOrderName(product);
        payInfo.setCurrency(currencyCode);
        RastarSDKPoxy.getInstance().userPay(payInfo);
   }

    /**
     * Posts the exit request to the UI thread via UnityPlayer.currentActivity.
     */
    public void ExitGame() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // functionality that depends on being run on the UI thread
                RastarSDKPoxy.getInstance().userExit();
            }
        });
    }

    /**
     * Opens the service center on the UI thread, passing mActivity as its context.
     */
    public void ShowService() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // functionality that depends on being run on the UI thread
                RastarSDKPoxy.getInstance().openServiceCenter(mActivity);
            }
        });
    }

    /**
     * imageUri and shareType are captured by the Runnable and used later on the UI thread. The result
     * goes to the shared callback.
     */
    public void FacebookShare(Uri imageUri,int shareType) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // functionality that depends on being run on the UI thread
                RastarSDKPoxy.getInstance().shareToFacebook(mActivity,imageUri,shareType,
                        m_rastarCallback);
            }
        });
    }

    /**
     * Passes the start event to the SDK proxy; the other lifecycle methods below follow the same
     * pattern for their own events.
     */
    protected void onStart() {
        RastarSDKPoxy.getInstance().onStart();
    }

    protected void onRestart() {
        RastarSDKPoxy.getInstance().onRestart();
    }

    protected void onResume() {
        RastarSDKPoxy.getInstance().onResume();
    }

    protected void onPause() {
        RastarSDKPoxy.getInstance().onPause();
    }

    protected void onStop() {
        RastarSDKPoxy.getInstance().onStop();
    }

    protected void onDestroy() {
        RastarSDKPoxy.getInstance().onDestroy();
    }

    /**
     * Gives the SDK first claim on the result; only unhandled results with a non-null intent and
     * data Uri become share content. For example, requestCode 300 with a picked Uri builds
     * RSShareVideoContent and opens the share dialog, while any other unknown request code is
     * dropped.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        logUtils("onActivityResult ==> requestCode -> " + requestCode +
                "\nresultCode -> " + resultCode +
                "\ndata -> " + data);

        // Checked first so results the SDK claims never reach the share switch below.
        boolean handle = RastarSDKPoxy.getInstance().onActivityResult(requestCode, resultCode, data);
        if (handle) {
            // SDK 自行处理
            return;
        }

        if (data == null) {
            return;
        }

        Uri photoUri = data.getData();
        if (photoUri == null) {
            return;
        }

        switch (requestCode) {
            case IMAGE_CODE:
                showShareSelectDialog(new RSSharePhotoContent.Builder()
                        .setPhotoUri(photoUri)
                        .build(), m_rastarCallback);
                break;


            case VIDEO_CODE:
                // Video content is built through the builder's setPhotoUri as well.
                showShareSelectDialog(new RSShareVideoContent.Builder()
                        .setPhotoUri(photoUri)
                        .build(),m_rastarCallback);
                break;

            default:
                break;
        }
    }


    /**
     * Passes new intents to the SDK proxy.
     */
    protected void onNewIntent(Intent intent) {
        RastarSDKPoxy.getInstance().onNewIntent(intent);
    }

    /**
     * Forwards permission results to the SDK proxy unchanged.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        RastarSDKPoxy.getInstance().handleOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // 简单 Toast
    private void showToastUtils(String string) {
        Toast.makeText(mActivity, string, Toast.LENGTH_SHORT).show();
    }

    // 日志记录
    private void logUtils(String string) {
        Log.d(TAG, string);
    }

    // 退出对话框
    private void showExitDialog() {
        RastarSDKPoxy.getInstance().showExitDialog();
    }

    // Google 翻译
    private void translateTextByGoogle(String text, String langCode) {
        // The result is only shown in a toast, not returned to the caller.
        RastarSDKPoxy.getInstance().translateText(text, "", langCode, new RastarCallback() {
            @Override
            public void onResult(@NonNull RastarResult rastarResult) {
                showToastUtils("translateText --> result:" + rastarResult);
            }
        });
    }

    // Google 语言检测
    private void detectTextByGoogle(String text) {

        // Empty or null text stops here with a toast, so detectText never sees it.
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(mActivity, "请输入翻译文本", Toast.LENGTH_SHORT).show();
            return;
        }

        RastarSDKPoxy.getInstance().detectText(text, new RastarCallback() {
            @Override
            public void onResult(@NonNull RastarResult rastarResult) {
                showToastUtils("detectTextByGoogle --> result:" + rastarResult);
            }
        });
    }

    // Google 翻译支持语言
    private void supportTextLanguage() {
        // The list of supported languages is only shown in a toast.
        RastarSDKPoxy.getInstance().supportLanguage(new RastarCallback() {
            @Override
            public void onResult(@NonNull RastarResult rastarResult) {
                showToastUtils("supportTextLanguage --> result:" + rastarResult);
            }
        });
    }

    /**
     * Wraps the view in a ripple layout with overlay and hover on and alpha 0.2, then makes the
     * original view clickable and attaches the listener to it.
     */
    protected MaterialRippleLayout materialRippleLayout(View view, View.OnClickListener onClickListener) {
        MaterialRippleLayout materialRippleLayout = MaterialRippleLayout.on(view)
                .rippleOverlay(true)
                .rippleHover(true)
                .rippleAlpha(0.2F)
                .create();
        view.setClickable(true);
        view.setOnClickListener(onClickListener);
        return materialRippleLayout;
    }


    /**
     * app名称
     */
    private String getAppName() {
        // Stays null unless the package lookup succeeds, so callers get null when
        // NameNotFoundException is caught or no PackageInfo is returned.
        String appName = null;
        try {
            PackageManager packageManager = mActivity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(mActivity.getPackageName(), 0);
            if (packageInfo != null) {
                // loadLabel gives the user-visible label of this app's own package.
                appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }


    /**
     * Captures the activity's root view into a PNG file in internal storage and returns its file
     * URI string, such as file:/…/screenshot<millis>.png; returns null if creating the file throws
     * IOException.
     */
    public String screenshot(Activity activity) {
        // 首先你要先获取到Activity 的根布局 View
        View dView = activity.getWindow().getDecorView().findViewById(android.R.id.content).getRootView();
        // The drawing cache is enabled and built before getDrawingCache returns a bitmap, and it
        // is switched off again after writing.
        dView.setDrawingCacheEnabled(true);
        dView.buildDrawingCache(true);
        Bitmap bmp = dView.getDrawingCache(true);

        // The millisecond timestamp keeps file names distinct between calls.
        String fileName = "screenshot" + System.currentTimeMillis() + ".png";

        String imagePath = null;

        try {

            // 图片文件路径
            File picFile = new File(activity.getFilesDir(), fileName);
            picFile.createNewFile();
            // The URI string is taken before writing, in file: scheme form from File.toURI.
            imagePath = picFile.toURI().toString();
            FileOutputStream fos = new FileOutputStream(picFile);
            // PNG is lossless, so the quality argument 100 does not change the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);

            fos.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        dView.setDrawingCacheEnabled(false);

        return imagePath;
    }

    /**
     * Shows a list dialog of mSharePlatforms and shares the given content to the picked platform
     * with the callback passed in. Null content, or an index other than 0 or 1, returns without
     * sharing; the negative button only cancels the dialog.
     */
    private void showShareSelectDialog(final RSShareContent shareContent,final RastarCallback shareCallback) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);

        alertDialog.setIcon(android.R.drawable.ic_menu_share)
                .setTitle("分享")
                .setItems(mSharePlatforms, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (shareContent == null) {
                            return;
                        }
                        String platform;

                        // which is the tapped item's index in mSharePlatforms.
                        if (0 == which) {
                            platform = "FACEBOOK";
                        } else if (1 == which) {
                            platform = "LINE";

                        } else {
                            return;
                        }

                        RastarSDKPoxy.getInstance().share(mActivity, shareContent, platform, shareCallback);

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create().show();
    }
}
