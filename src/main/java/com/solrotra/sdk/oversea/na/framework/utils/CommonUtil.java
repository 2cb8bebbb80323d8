/*
 * Helpers for the soft keyboard and for stable device identifiers. getPhoneIMEI and getMacAddress
 * share one fallback chain: the config preferences value, then the encoded file kept by
 * DeviceIdUtil, then the platform value, then a fresh getUniqueID string. Whichever value wins is
 * stripped to word characters and written back, so later calls find it early in the chain.
 * getUniqueID packs four ints into 16 bytes with getBytes and encodes them with Zip64.
 */
package com.solrotra.sdk.oversea.na.framework.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.solrotra.sdk.library.utils.PhoneUtils;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;

import java.util.Random;

public class CommonUtil {

    /**
     * 隐藏键盘
     *
     * @param context
     * @param view
     */
    public static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs the view to be attached. A view with no window token has no input to hide,
        // so the call is skipped.
        if (imm != null && imm.isActive() && view.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static String getPhoneIMEI(Context context , boolean androidId){
        // With the flag set, the platform value is returned as is, which skips the cache lookups,
        // the clean-up and the write-back below.
        if(androidId){
            return PhoneUtils.getIMEI();
        }

        DeviceIdUtil mDeviceIdUtil = new DeviceIdUtil(context);
        String mImeiStr = "";
        // The preferences store is read only when sdkConfiguration is set; otherwise the chain
        // starts at the local file.
        if(RastarSdkCore.getInstance().sdkConfiguration != null) {
            mImeiStr = RastarSdkCore.getInstance().getConfigSPHelper().getString("rs_imei");
        }
        if (TextUtils.isEmpty(mImeiStr)) {
            mImeiStr = mDeviceIdUtil.getLocalImei();
        }
        if (TextUtils.isEmpty(mImeiStr)) {
            try {
                mImeiStr = PhoneUtils.getIMEI();
            } catch (Exception e) {
                e.printStackTrace();
                mImeiStr = null;
            }
        }
        if (TextUtils.isEmpty(mImeiStr)) {
            mImeiStr = getUniqueID();
        }
        // Keeps only letters, digits and underscore, so "ab:cd-12" becomes "abcd12". This cleaned
        // value is the one that gets cached.
        mImeiStr = mImeiStr.replaceAll("[^\\w]", "");
        if(RastarSdkCore.getInstance().sdkConfiguration != null) {
            RastarSdkCore.getInstance().getConfigSPHelper().put("rs_imei", mImeiStr);
        }
        mDeviceIdUtil.setLocalImei(mImeiStr);
        return mImeiStr;
    }


    /**
     * Uses the same chain and clean-up as getPhoneIMEI with the "rs_mac" key and the Mac file, so
     * an address such as "02:00:00:aa" is stored as "020000aa".
     */
    public static String getMacAddress(Context context){
        DeviceIdUtil mDeviceIdUtil = new DeviceIdUtil(context);
        String mac = "";
        if(RastarSdkCore.getInstance().sdkConfiguration != null) {
            mac = RastarSdkCore.getInstance().getConfigSPHelper().getString("rs_mac");
        }
        if (TextUtils.isEmpty(mac)) {
            mac = mDeviceIdUtil.getLocalMac();
        }
        if (TextUtils.isEmpty(mac)) {
            try {
                mac = com.solrotra.sdk.library.utils.DeviceUtils.getMacAddress();
            } catch (Exception e) {
                e.printStackTrace();
                mac = null;
            }
        }
        if (TextUtils.isEmpty(mac)) {
            mac = getUniqueID();
        }
        mac = mac.replaceAll("[^\\w]", "");
        if(RastarSdkCore.getInstance().sdkConfiguration != null) {
            RastarSdkCore.getInstance().getConfigSPHelper().put("rs_mac", mac);
        }
        mDeviceIdUtil.setLocalMac(mac);
        return mac;
    }

    /**
     * 由时间戳、纳秒数和两个随机数拼成16个字节并编码得到的id
     * @return
     */
    public static String getUniqueID() {
        // 时间戳
        int timestamp =(int)(System.currentTimeMillis()/1000);
        // 纳秒数
        int nanoseconds =(int)System.nanoTime();
        // 随机id
        int machineId =new Random().nextInt();
        // 随机id
        int randId =new Random().nextInt();
        byte[] bTimestamp =getBytes(timestamp);
        byte[] bNanoseconds =getBytes(nanoseconds);
        byte[] bMachineId =getBytes(machineId);
        byte[] bRandId =getBytes(randId);

        // Bytes 0-3 hold the timestamp in seconds, bytes 4-7 the low 32 bits of nanoTime, and
        // bytes 8-11 and 12-15 the two random ints.
        byte[] binary =new byte[16];
        System.arraycopy(bTimestamp,0,binary,0,4);
        System.arraycopy(bNanoseconds,0, binary,4,4);
        System.arraycopy(bMachineId,0, binary,8,4);
        System.arraycopy(bRandId,0, binary,12,4);

        return Zip64.encode(binary);
    }
    public static byte[] getBytes(int data)
    {
        // The layout is big-endian, and each cast keeps the low eight bits, so 258 gives {0, 0, 1,
        // 2}. Negative input works too, because the remainder and the byte agree modulo 256.
        byte[] bytes =new byte[4];
        bytes[3] =(byte)(data % 256);
        bytes[2] =(byte)((data>>8) % 256);
        bytes[1] =(byte)((data>>16) % 256);
        bytes[0] =(byte)((data>>24) % 256);
        return bytes;
    }
    public static byte[] getBytes(byte[] bytes,int data)
    {
        // Fills the caller's array in place with the same layout and returns it. An array of any
        // other length returns null and is left untouched.
        if(bytes.length !=4)
        {
            return null;
        }
        bytes[3] =(byte)(data % 256);
        bytes[2] =(byte)((data>>8) % 256);
        bytes[1] =(byte)((data>>16) % 256);
        bytes[0] =(byte)((data>>24) % 256);
        return bytes;
    }

}
