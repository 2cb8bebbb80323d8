/*
 * Singleton facade for push settings. Each public method asks RSComponentFactory for the
 * "LIVEOPS"/"PUSH" component, casts it to RSAbsPush and forwards its arguments unchanged. The
 * lookup repeats on every call, so no component reference is kept here. When the factory returns
 * null, the call does nothing.
 */
package com.solrotra.sdk.oversea.na.push;

import android.content.Context;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.core.RSComponentFactory;

public class RastarSdkPush {

  private static RastarSdkPush mInstance;

  private RastarSdkPush() {
  }

  /**
   * The instance is created lazily under a class-level lock, so concurrent first calls share one
   * object, though every call takes the lock.
   */
  public static RastarSdkPush getInstance() {
    synchronized (RastarSdkPush.class) {
      if (mInstance == null) {
        mInstance = new RastarSdkPush();
      }
    }
    return mInstance;
  }

  /**
   * 设置推送开关
   *
   * @param context 应用的context
   * @param enable  true:开启推送；false:关闭推送
   */
  public void enableService(final Context context, final boolean enable) {
    RSAbsPush livePush = (RSAbsPush) RSComponentFactory
        .createComponent("LIVEOPS", "PUSH");
    // A missing component makes this a silent no-op with no error reported.
    if (livePush != null) {
      livePush.enableLiveOpsService(context, enable);
    }
  }

  /**
   * 设置推送对象的用户数据（可选）
   *
   * @param context 应用的context
   * @param key     用户数据的key
   * @param value   用户数据的value
   */
  public void setTargetUserDate(final Context context, final String key, final String value) {
    RSAbsPush livePush = (RSAbsPush) RSComponentFactory
        .createComponent("LIVEOPS", "PUSH");
    if (livePush != null) {
      livePush.setLiveOpsTargetUserDate(context, key, value);
    }
  }

  /**
   * 设置接收推送的时间段（可选）
   *
   * @param context 应用的context
   * @param startTime 开始时间
   * @param endTime 结束时间
   */
  public void setNotificationOption(final Context context, final int startTime, final int endTime) {
    RSAbsPush livePush = (RSAbsPush) RSComponentFactory
        .createComponent("LIVEOPS", "PUSH");
    if (livePush != null) {
      livePush.setLiveOpsNotificationOption(context, startTime, endTime);
    }
  }

  /**
   * 请求PopupUI资源，例如图片、文字等资源
   *
   * @param context 应用的context
   * @param callback 请求资源的回调
   */
  public void requestPopupResources(final Context context, final RastarCallback callback) {
    // If no push component is available, the callback is never invoked, so a caller waiting on it
    // gets no result.
    RSAbsPush livePush = (RSAbsPush) RSComponentFactory
        .createComponent("LIVEOPS", "PUSH");
    if (livePush != null) {
      livePush.requestLiveOpsPopupResources(context, callback);
    }
  }

  /**
   * This forwards timeDelayType, time, dayRepeat and repeat in the same order to the component
   * method of the same name.
   */
  public void setLiveOpsNormalClientPushEvent(Context context, int timeDelayType, String time,
      int dayRepeat, boolean repeat) {
    RSAbsPush livePush = (RSAbsPush) RSComponentFactory
        .createComponent("LIVEOPS", "PUSH");
    if (livePush != null) {
      livePush.setLiveOpsNormalClientPushEvent(context, timeDelayType, time, dayRepeat, repeat);
    }
  }
}
