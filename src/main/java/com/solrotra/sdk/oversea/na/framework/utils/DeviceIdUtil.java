/*
 * Stores device identifiers as small files in a "rastar" folder at the external storage root, one
 * file per kind, each named after Build.MANUFACTURER. Values are passed through ZipUtil.Encode
 * with encodeKey on write and through ZipUtil.Decode on read. getSDKDeviceId prefers the stored
 * id. Otherwise it derives one from the "ad_id" preference or from CommonUtil's IMEI chain, then
 * saves it.
 */
package com.solrotra.sdk.oversea.na.framework.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.solrotra.sdk.library.utils.EncryptUtils;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class DeviceIdUtil {

    /**
     * Used only by getDeviceID, to open the "rs_sdk_config" preferences and to call back into
     * CommonUtil.
     */
    private Context mContext;
    private final String keyDir = "rastar";
    private final String encodeKey = "ENCODE_KEY_PLACEHOLDER";
    private final String devKey = "DEV_KEY_PLACEHOLDER";

    public DeviceIdUtil(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 获取deviceId
     *
     * @return
     */
    public String getSDKDeviceId() {
        // A stored id wins even if the inputs to getDeviceID have changed since. A new id is
        // derived and saved only when the file is missing, unreadable or empty.
        String deviceId = getLocalDevice();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getDeviceID();
            setLocalDevice(deviceId);
        }
        return deviceId;
    }

    public String getDeviceID() {
        String adId = new SPHelper(mContext, "rs_sdk_config").getString("ad_id" , "");
        // Without an ad_id this goes through CommonUtil.getPhoneIMEI, which creates its own
        // DeviceIdUtil and rewrites the Imei file as a side effect.
        String imei = TextUtils.isEmpty(adId) ? CommonUtil.getPhoneIMEI(mContext, false) : adId;
        // The id is the MD5 digest string of the chosen value followed by devKey, lower-cased, so
        // the same input always maps to the same id.
        return EncryptUtils.encryptMD5ToString(imei + devKey).toLowerCase();
    }

    public String getLocalDevice() {
        return getLocalData(getDeviceFileName());
    }

    public void setLocalDevice(String deviceId) {
        setLocalData(getDeviceFileName(), deviceId);
    }

    public String getLocalMac() {
        return getLocalData(getDeviceMacFileName());
    }

    public void setLocalMac(String mac) {
        setLocalData(getDeviceMacFileName(), mac);
    }


    public String getLocalImei() {
        return getLocalData(getDeviceImeiFileName());
    }

    public void setLocalImei(String imei) {
        setLocalData(getDeviceImeiFileName(), imei);
    }


    // 按设备型号(英文)来存储
    private String getDeviceFileName() {
        // A manufacturer of "Google" gives the files "Google", "Google_Mac" and "Google_Imei". An
        // empty manufacturer falls back to "Device".
        String type = Build.MANUFACTURER;
        if (TextUtils.isEmpty(type)) {
            type = "Device";
        }
        return type;
    }

    // 按设备型号(英文)来存储
    private String getDeviceMacFileName() {
        return getDeviceFileName() + "_Mac";
    }

    // 按设备型号(英文)来存储
    private String getDeviceImeiFileName() {
        return getDeviceFileName() + "_Imei";
    }

    /**
     * 从手机当中取本地资源 内容
     *
     * @param filename 文件名
     * @return 返回解码后的字符串内容
     */
    public String getLocalData(String filename) {
        FileReader fReader = null;
        BufferedReader bufferRead = null;
        String result = "";
        String line = null;
        // 判断 sdcard 是否存在
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // getFile creates the file when it is absent, so even a read leaves an empty file
            // behind.
            File file = getFile(filename);
            if (!file.canRead()) {
                return null;
            }
            try {
                fReader = new FileReader(file);
                bufferRead = new BufferedReader(fReader);
                while (null != (line = bufferRead.readLine())) {
                    // Lines are joined with no separator, so any line break in the stored text is
                    // lost before decoding.
                    result += line;
                }
                bufferRead.close();
                bufferRead = null;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bufferRead != null) {
                        bufferRead.close();
                        bufferRead = null;
                    }
                } catch (Exception e) {
                }
            }
            if (result.equals("")) {
                return null;
            }
            return ZipUtil.Decode(result, encodeKey);
        }
        return null;
    }


    /**
     * 往手机SDCard 存入文件
     *
     * @param filename 文件名
     * @param content  要存储的内容
     */
    public void setLocalData(String filename, String content) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            FileWriter filerWriter;
            try {
                File file = getFile(filename);
                // The false flag truncates the file, so each write replaces the previous value.
                filerWriter = new FileWriter(file.getAbsolutePath(), false);
                filerWriter.write(ZipUtil.Encode(content, encodeKey));
                filerWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // 通过文件名生成内容文件
    private File getFile(String filename) {
        if (!TextUtils.isEmpty(filename)) {
            try {
                String filePath = getDeviceDir() + filename;
                File file = new File(filePath);
                if (!file.exists()) {
                    file.createNewFile();
                }
                return file;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An empty name or a failure while creating the file yields a path-less File whose canRead
        // is false, so getLocalData returns null.
        return new File("");
    }

    /* 获取 sdcard 根目录路径 */
    private String getSDPath() {
        File sdPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator);
        try {
            if (!sdPath.exists() || sdPath.isDirectory()) {
                sdPath.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sdPath.getAbsolutePath();
    }

    /* 获取内容存储目录 rastar */
    private String getDeviceDir() {
        File deviceDir = new File(getSDPath() + File.separator + keyDir);
        if (!deviceDir.exists()) {
            // mkdir creates only the last level and depends on getSDPath having made the root. The
            // returned path ends with a separator, so a file name can be appended directly.
            deviceDir.mkdir();
        }
        return getSDPath() + File.separator + keyDir + File.separator;
    }


}
