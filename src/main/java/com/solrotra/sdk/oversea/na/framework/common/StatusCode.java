/*
 * Integer result codes grouped by operation, plus HTTP status values. In the SDK codes the leading
 * digit names the operation (1 init, 2 login, 3 account switch, 4 logout, 5 pay, 6 exit, 7 account
 * bind) and the last digit mostly names the outcome: 1 success, 2 fail, 3 cancel, 4 busy.
 */
package com.solrotra.sdk.oversea.na.framework.common;

public class StatusCode {

    /**
     * *************************SDK********************************
     */
    /**
     * 1.初始化结果码
     */
    public static final int SDK_INIT_SUCCESS = 1001;
    public static final int SDK_INIT_FAIL = 1002;
    /**
     * 2.登录结果码
     */
    public static final int SDK_LOGIN_SUCCESS = 2001;
    public static final int SDK_LOGIN_FAIL = 2002;
    public static final int SDK_LOGIN_CANCEL = 2003;
    /**
     * 3.切号结果码
     */
    public static final int SDK_SWITCH_ACCOUNT_SUCCESS = 3001;
    public static final int SDK_SWITCH_ACCOUNT_FAIL = 3002;
    public static final int SDK_SWITCH_ACCOUNT_CANCEL = 3003;
    /**
     * 4.注销结果码
     */
    public static final int SDK_LOGOUT = 4001;
    /**
     * 5.支付结果码
     */
    public static final int SDK_PAY_SUCCESS = 5001;
    public static final int SDK_PAY_FAIL = 5002;
    public static final int SDK_PAY_CANCEL = 5003;
    public static final int SDK_PAY_OPERATE_BUSY = 5004;//重复调支付
    /**
     * 6.退出结果码
     */
    public static final int SDK_EXIT_SUCCESS = 6002;
    /**
     * 7.账号绑定结果码
     */
    public static final int SDK_ACCOUNT_BIND_SUCCESS = 7001;
    /**
     * *************************HTTP********************************
     */
    public static final int HTTP_SUCCESS = 200;
    public static final int HTTP_CLIENT_ERROR = 400;
    public static final int HTTP_SERVER_ERROR = 500;
}
