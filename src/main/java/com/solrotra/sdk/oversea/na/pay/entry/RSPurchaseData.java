/*
 * Holds one order's notification state: the order and product IDs, an opaque payload of type T,
 * and counters for notification attempts. Each timePlus call raises the total count and the
 * per-day count, which restarts when the calendar day of year changes. It also advances an
 * exponential retry delay up to a cap. isDayLimit and isInvalid compare the counts with 50 and
 * 300, and the consumed flag changes only through setConsumed.
 */
package com.solrotra.sdk.oversea.na.pay.entry;

import java.util.Calendar;

/**
 * @describe: 用于通知游戏方存储的数据
 */
public class RSPurchaseData<T> {

  //最大day限制宏
  private static final int MAX_DAY_LIMIT = 50;
  //最大通知次数
  private static final int MAX_NOTIFY_LIMIT = 300;
  //重试延迟指数的底数
  private static final int DELTA_POWER = 2;
  //通知次数
  private int notifyTimes = 0;
  //每天的通知次数
  private int notifyDayTimes = 0;
  //记录当天是一年中的第几天
  private int dayOfYear = 0;
  //是否已经消耗掉
  private boolean isConsumed = false;
  //通知失败重新通知需要的延迟时间
  private int notifyRetryDelay = 0;
  //区别订单的ID，被用于通知服务器
  private String orderId;
  //商品的ID
  private String productId;
  //存储游戏停跳订单基本信息的地方
  private T purchaseData;

  /**
   * All counters start at zero, so a new record has no retry delay, is under both limits and is
   * not consumed.
   */
  public RSPurchaseData(T purchaseData, String orderReqId, String productId) {
    this.purchaseData = purchaseData;
    this.orderId = orderReqId;
    this.productId = productId;
  }

  /**
   * 根据上一次的延迟计算下一次重试延迟（单位：毫秒）
   */
  private int getNotifyRetryDelay(int oldDelay) {
    // The exponent of the previous delay in whole seconds (0 for none). From 0 the delays go 2000,
    // 4000, 8000 ms and so on up to 2^10*1000 = 1024000 ms, which then stays.
    int delayInterval = Integer.numberOfTrailingZeros(Math.max(1, oldDelay / 1000));
    //指数小于10时加一，否则保持不变
    return (int) (Math.pow(DELTA_POWER, delayInterval < 10 ? delayInterval + 1 : delayInterval) * 1000);
  }

  /**
   * 增加通知次数
   */
  public void timePlus() {
    //总次数+1
    notifyTimes++;
    //如果当天天数相同 当天次数+1
    int dayNow = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    // dayOfYear starts at 0 while Calendar days start at 1, so the first call always takes the
    // else branch.
    if (this.dayOfYear == dayNow) {
      this.notifyDayTimes++;
    } else {
      // The count restarts at 1 rather than 0 because this call is itself the first notification
      // of the new day.
      this.notifyDayTimes = 1;
      this.dayOfYear = dayNow;
    }

    // Each call moves the delay one step: 0 gives 2000, 2000 gives 4000, and so on up to 1024000
    // ms, which then repeats.
    notifyRetryDelay = getNotifyRetryDelay(notifyRetryDelay);

  }

  /**
   * 判断是否已经超过了当天上限
   */
  public boolean isDayLimit() {
    // The 50th call on the same day makes this true, and the first call on a new day resets the
    // count to 1.
    return notifyDayTimes >= MAX_DAY_LIMIT;
  }

  /**
   * 判断该订单通知次数是否已达上限（失效）
   */
  public boolean isInvalid() {
    // The total count is never reset, so once 300 calls have been made this stays true.
    return notifyTimes >= MAX_NOTIFY_LIMIT;
  }

  /**
   * 获取通知次数（总次数）
   */
  public int getNotifyTimes() {
    return notifyTimes;
  }

  /**
   * 订单成功消耗掉
   */
  public void setConsumed(boolean consumed) {
    isConsumed = consumed;
  }

  /**
   * getter 是否成功
   *
   * @return true 成功，反之亦然
   */
  public boolean isConsumed() {
    return isConsumed;
  }

  /**
   * Widens the int field to long; it is 0 until the first timePlus.
   */
  public long getNotifyRetryDelay() {
    return notifyRetryDelay;
  }

  public int getNotifyDayTimes() {
    return notifyDayTimes;
  }

  /**
   * Stays 0 until the first timePlus, then holds the Calendar day of year of the latest call.
   */
  public int getDayOfYear() {
    return dayOfYear;
  }

  public String getOrderId() {
    return orderId;
  }

  public void setOrderId(String orderId) {
    this.orderId = orderId;
  }

  public String getProductId() {
    return productId;
  }

  public void setProductId(String productId) {
    this.productId = productId;
  }

  public T getPurchaseData() {
    return purchaseData;
  }

  public void setPurchaseData(T purchaseData) {
    this.purchaseData = purchaseData;
  }

  @Override
  public String toString() {
    return "RSPurchaseData{" +
        "notifyTimes=" + notifyTimes +
        ", notifyDayTimes=" + notifyDayTimes +
        ", dayOfYear=" + dayOfYear +
        ", isConsumed=" + isConsumed +
        ", notifyRetryDelay=" + notifyRetryDelay +
        ", orderId='" + orderId + '\'' +
        ", productId='" + productId + '\'' +
        ", purchaseData=" + purchaseData +
        '}';
  }
}
