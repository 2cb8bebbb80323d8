/*
 * Screen-shape helpers for laying out SDK views: full-screen detection, status bar height, and
 * notch presence and size. Notch checks pick a vendor by substring match on board, manufacturer
 * and fingerprint, trying huawei, xiaomi, vivo and oppo in that order. They then query that
 * vendor's system classes, properties or features through reflection or the package manager.
 * Reflection failures are swallowed and reported as no notch or as a {0, 0} size.
 */
package com.solrotra.sdk.oversea.na.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DeviceUtils {

    public static boolean isFullScreen(Activity activity) {
        if (activity == null) {
            return false;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return false;
        }
        WindowManager.LayoutParams attrs = window.getAttributes();
        // Only the FLAG_FULLSCREEN bit of the window flags is tested; other bits do not affect the
        // result.
        return attrs != null && (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    public static int getStatusBarHeight(Context context){
        int statusBarHeight = 0;
        // Looks up the platform's status_bar_height dimension by name. An id of 0 means no such
        // resource exists, and the height then stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0){
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    public static boolean enableNotch(Activity activity){
        return false;
    }

    /**
     * 是否有刘海屏
     *
     * @param context
     * @return 有刘海屏返回true
     */
    public static boolean hasNotch(Context context) {
        // The first vendor matched decides the result. A device whose strings match none of the
        // four is reported as having no notch.
        if(isDeviceType("huawei")
        ){
            return hasNotchInHuawei(context);
        } else if(isDeviceType("xiaomi")){
            return hasNotchInXiaomi(context);
        }else if(isDeviceType("vivo")){
            return hasNotchInVIVO(context);
        }else if(isDeviceType("oppo")){
            return hasNotchInOPPO(context);
        }

        return false;
    }


    /**
     * 若有刘海屏 获取刘海屏的尺寸
     *
     * @param context
     * @return 0: 代表刘海宽度(未知时为0), 1: 代表刘海高度
     */
    public static int[] getNotchSize(Context context){

        // Results are {width, height}. Vivo gets width 0, with the status bar height standing in
        // for the notch height, and unmatched devices get {0, 0}.
        if(isDeviceType("huawei")){
            return getNotchSizeInHuawei(context);
        } else if(isDeviceType("xiaomi")){
            return getNotchSizeInXiaomi(context);
        }else if(isDeviceType("vivo")){
            return new int[]{0, getStatusBarHeight(context)};
        }else if(isDeviceType("oppo")){
            return getNotchSizeInOPPO(context);
        }

        return new int[]{0,0};
    }

    private static boolean isDeviceType(String devicename){

        // This is a case-insensitive substring match, so a fingerprint containing "HUAWEI/"
        // matches "huawei". A vendor name that appears anywhere inside another brand's board or
        // fingerprint also matches.
        return Build.BOARD.toLowerCase().contains(devicename)
                || Build.MANUFACTURER.toLowerCase().contains(devicename)
                || Build.FINGERPRINT.toLowerCase().contains(devicename);
    }

    /**
     * 判断手机是不是华为刘海屏
     *
     * @param context
     * @return
     */
    private static boolean hasNotchInHuawei(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            // The class is looked up through the caller's class loader. On devices without it,
            // loadClass throws and the method returns false.
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // hasNotchInScreen is called as a static method, so invoke ignores the Class object
            // passed as receiver.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            return false;
        }
        return ret;
    }

    /**
     * 获取华为刘海屏的尺寸
     *
     * @param context
     * @return 0: 刘海宽度, 1: 刘海高度
     */
    private static int[] getNotchSizeInHuawei(Context context) {
        // Any reflection failure leaves this default of {0, 0}.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * 判断手机是不是oppo刘海屏
     *
     * @param context
     * @return
     */
    private static boolean hasNotchInOPPO(Context context) {
        return context
                .getPackageManager()
                .hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 获取oppo刘海屏的尺寸
     *
     * @param context
     * @return 0: 刘海宽度, 1: 刘海高度
     */
    private static int[] getNotchSizeInOPPO(Context context) {
        int[] ret = new int[]{0, 0};
        try {
            Class SystemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getMethod = SystemPropertiesClass.getMethod("get", String.class);
            Object inst = SystemPropertiesClass.newInstance();
            String NOTCH_PROP = "ro.oppo.screen.heteromorphism";
            // The property is expected as two corner points, "x1,y1:x2,y2", so "324,0:756,80"
            // gives {432, 80}. An empty value, or fewer than two parts at either level, returns
            // {0, 0}.
            String HETEROMORPHISM = (String) getMethod.invoke(inst, NOTCH_PROP);

            if (TextUtils.isEmpty(HETEROMORPHISM)){
                return ret;
            }
            String[] htArr = HETEROMORPHISM.split(":");
            if (htArr.length < 2){
                return ret;
            }
            String[] leftPoint = htArr[0].split(",");
            if (leftPoint.length < 2){
                return ret;
            }
            String[] rightPoint = htArr[1].split(",");
            if (rightPoint.length < 2){
                return ret;
            }
            // All four numbers are parsed before either slot is written, so a
            // NumberFormatException leaves the result at {0, 0} rather than half filled.
            int pointLeft_x = Integer.parseInt(leftPoint[0].replace("\\D", "") );
            int pointLeft_y = Integer.parseInt(leftPoint[1].replace("\\D", "") );

            int pointRight_x = Integer.parseInt(rightPoint[0].replace("\\D", "") );
            int pointRight_y = Integer.parseInt(rightPoint[1].replace("\\D", "") );
            //刘海屏的宽度和高度
            ret[0] = pointRight_x - pointLeft_x;
            ret[1] = pointRight_y - pointLeft_y;
        } catch (Exception e) {

        }
        return ret;
    }


    /**
     * 判断手机是不是VIVO刘海屏
     *
     * @param context
     * @return
     */
    private static boolean hasNotchInVIVO(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method method = FtFeature.getMethod("isFeatureSupport", int.class);
            // isFeatureSupport is called as a static method, so the Method passed as receiver is
            // ignored and only the flag argument matters. Any failure reads as false.
            ret = (boolean)method.invoke(method, 0x00000020);
        } catch (Exception e) {
            return false;
        }
        return ret;
    }

    /**
     * 判断手机是不是VIVO圆角屏
     *
     * @param context
     * @return
     */
    private static boolean hasRoundInVivo(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method method = FtFeature.getMethod("isFeatureSupport", int.class);
            // This is the same FtFeature query as hasNotchInVIVO, with a different flag value.
            ret = (boolean)method.invoke(method, 0x00000008);
        } catch (Exception e) {
            return false;
        }
        return ret;
    }

    /**
     * 判断手机是不是小米刘海屏
     *
     * @param context
     * @return
     */
    private static boolean hasNotchInXiaomi(Context context) {
        // The package-manager feature gate runs first; without that feature the property is never
        // read.
        if (!context.getPackageManager().hasSystemFeature("ro.miui.notch")) {
            return false;
        }
        try {
            Class SystemPropertiesClass = Class.forName("android.os.SystemProperties");
            boolean ret = false;
            Method getInt = SystemPropertiesClass.getMethod("getInt", String.class, int.class);
            Object inst = SystemPropertiesClass.newInstance();
            String NOTCH_PROP = "ro.miui.notch";
            // Reads the property as an int with a default of 0, so only an exact value of 1 counts
            // as a notch. Any reflection failure falls through to false below.
            int HETEROMORPHISM = (int) getInt.invoke(inst, NOTCH_PROP, 0);
            if (HETEROMORPHISM == 1) {
                ret = true;
            }
            return ret;
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        } catch (NoSuchMethodException e2) {
            e2.printStackTrace();
        } catch (InstantiationException e3) {
            e3.printStackTrace();
        } catch (IllegalAccessException e4) {
            e4.printStackTrace();
        } catch (IllegalArgumentException e5) {
            e5.printStackTrace();
        } catch (InvocationTargetException e6) {
            e6.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }


    /**
     * 获取小米刘海屏的尺寸
     *
     * @param context
     * @return 0: 刘海宽度, 1: 刘海高度
     */
    private static int[] getNotchSizeInXiaomi(Context context) {
        // The width is always 0 here. The height comes from the platform's notch_height dimension
        // when that is defined, otherwise from the status bar height.
        int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
        if (resourceId > 0) {
            //刘海屏的宽度是未知的
            int w = 0;
            int h = context.getResources().getDimensionPixelSize(resourceId);
            return new int[]{w, h};
        }
        return new int[]{0, getStatusBarHeight(context)};
    }
}
