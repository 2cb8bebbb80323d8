package com.solrotra.sdk.oversea.na.push;

import android.app.Activity;
import android.content.Context;

import com.solrotra.sdk.oversea.na.api.RastarCallback;

/**
 * Base class for push components. Only dispose and init must be implemented. Every other hook is
 * an empty default, so a component without that feature ignores the call.
 */
public abstract class RSAbsPush {

  public abstract void dispose();

  public abstract void init(Activity activity);

  /**
   * Empty by default, so the user ID is dropped unless a subclass overrides this.
   */
  public void setUserId(String userId) {

  }

  /**
   * 设置推送开关
   * @param context 应用的context
   * @param enable true:开启推送；false:关闭推送
   */
  public void enableLiveOpsService(Context context, boolean enable){

  }

  /**
   * 设置推送对象的用户数据（可选）
   * @param context 应用的context
   * @param key  用户数据的key
   * @param value 用户数据的value
   */
  public void setLiveOpsTargetUserDate(final Context context, final String key, final String value) {

  }

  /**
   * 设置通知点击行为（可选）
   * @param context 应用的context
   * @param timeDelayType 推送时间的类型
   * @param time 推送时间
   */
  public void setLiveOpsNormalClientPushEvent(final Context context, final int timeDelayType,
      final String time, final int dayRepeat, final boolean repeat) {

  }

  /**
   * 设置通知消息（可选）
   * @param context 应用的context
   * @param smallIconName 通知栏小图标
   * @param color 通知栏小图标显示的颜色
   * @param visibility 通知的锁屏可见性
   */
  public void setLiveOpsNotificationIconStyle(Context context, String smallIconName, String color, int visibility) {

  }

  /**
   * 设置接收推送的时间段,只能接收该时间段内的推送（可选）
   * @param context 应用的context
   * @param startTime 开始时间
   * @param endTime 结束时间
   */
  public void setLiveOpsNotificationOption(final Context context, final int startTime,
      final int endTime) {

  }

  /**
   * 请求PopupUI资源，例如图片、文字等资源
   * @param context 应用的context
   * @param callback 请求资源的回调
   */
  public void requestLiveOpsPopupResources(final Context context, final RastarCallback callback) {

  }

}
