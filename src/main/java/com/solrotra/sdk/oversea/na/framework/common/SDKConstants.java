/*
 * Holds the shared constants the SDK uses as keys and values. These cover relative paths of its
 * config files, keys for config entries, user data, stored data, request parameters and role info,
 * channel and module names, pay operation modes, and built-in defaults. It has no behavior of its
 * own. The only consumer shown is SDKConfiguration.Builder, which takes its starting field values
 * from the default-value group. Several constants in different groups share one string value, so
 * they are equal at runtime and must be edited together if that key changes.
 */
package com.solrotra.sdk.oversea.na.framework.common;

import java.io.File;

/**
 * Final String fields set from plain literals are compile-time constants, so Java copies their
 * values into every class that reads them; after changing one, recompile all callers or they keep
 * the old string.
 */
public class SDKConstants {
    //ini配置文件
    public final static String CONFIG_FILE_NAME = "rsdk" + File.separator + "rastar_na_config.ini";
    public final static String CHANNEL_CONFIG_FILE_NAME = "rsdk" + File.separator + "rastar_na_channel_config.json";
    //默认安装的数据
    public final static String DATA_DEFAULT_FILE_NAME = "rsdk" + File.separator + "rastar_default_init_data.json";

    //RSDK键值
    public final static String ERROR_INIT = "error_init";
    public final static String ERROR_LOGIN = "error_login";
    public final static String ERROR_SWITCH = "error_switch";
    public final static String ERROR_PAY = "error_pay";
    public final static String ERROR_BIND = "error_bind";
    public final static String ERROR_SHARE = "error_share";
    /**
     * Only the string values in this group matter to code that compares against them; renaming a
     * constant leaves its key unchanged, while editing a value changes the key itself.
     */
    public final static String SDK_OS = "os";
    public final static String SDK_NET = "net";
    public final static String SDK_ROLE_INFO = "role_info";
    public final static String SDK_SELF_LOGIN = "sdk_self_login";
    public final static String SDK_ERROR_MSG = "error_msg";
    public final static String SDK_VISTIOR = "sdk_boolean_visitor";
    public final static String SDK_ACTION = "action";
    public final static String SDK_VER = "sdkversion";
    public final static String SDK_CACHED_INIT_DATA = "sdk_cached_init_data";
    public final static String SDK_DEVICE_IMEI = "device_imei";
    public final static String SDK_DEVICE_MAC = "device_mac";
    public final static String SDK_DEVICE_BRAND = "device_brand"; // 设备品牌
    public final static String SDK_DEVICE_MODEL = "device_model"; // 设备型号
    public final static String SDK_INIT_FIRSTTIME = "sdk_init_firsttime";
    public final static String SDK_ID = "sdk_id";
    public final static String SDK_RUN_ID = "run_id";
    public final static String SDK_WPI = "wpi"; //在外界用户id
    public final static String SDK_HPI = "hpi"; //在平台用户id
    public final static String SDK_FLOAT_SWITCH = "sdk_float_switch";
    public final static String SDK_OS_VER = "os_ver";
    public final static String SDK_PACKAGE_NAME = "package_name";

    //Channel定义
    public final static String CHANNEL_GOOGLE = "GOOGLE"; //google渠道
    public final static String CHANNEL_ONESTORE = "ONESTORE"; //one-store渠道
    public final static String CHANNEL_SAMSUNG = "SAMSUNG"; //Samsung
    public final static String CHANNEL_FACEBOOK = "FACEBOOK"; //Facebook
    public final static String CHANNEL_XIAOMI = "XIAOMI"; //小米
    public final static String CHANNEL_APPSFLYER = "APPSFLYER"; //AppFlyer
    public final static String CHANNEL_NAVER="NAVER"; //Naver
    public final static String CHANNEL_LINE="LINE"; //LINE
    /*Channel配置*/
    public static final String CHANNEL_CONFIG_CHANNEL_NAME = "channelName";
    public static final String CHANNEL_CONFIG_ONLY_CHANNEL_LOGIN = "onlyChannelLogin";
    public static final String CHANNEL_CONFIG_ONLY_CHANNEL_PAY = "onlyChannelPay";

    public static final String CHANNEL_LIVEOPS="LIVEOPS";

    /* 默认值 */
    public final static String SDK_APP_ID_DEFAULT_VALUE = "10000";
    public final static String SDK_APP_CCH_ID_DEFAULT_VALUE = "100";
    public final static String SDK_APP_MD_ID_DEFAULT_VALUE = "1000";
    public final static String SDK_APP_KEY_DEFAULT_VALUE = "please set you appkey";
    public final static String SDK_APP_FLYER_KEY_DEFAULT_VALUE = "";
    /**
     * This is what SDKConfiguration.sdkVersion holds when sdkVersionOption is never called; it is
     * a separate value from RSDK_VERSION at the end of this class, which the builder does not
     * read.
     */
    public final static String SDK_VERSION_DEFAULT_VALUE = "1.0.0";
    public final static String SDK_APP_FLOWAT_STYLE = "1";
    public final static String SDK_APP_IS_HK_STYPE = "0";
    public final static boolean SDK_DEBUG_STATUS_DEFAULT_VAULE = false;
    //配置文件相关
    public final static String CONFIG_APP_ID = "app_id";
    public final static String CONFIG_CCH_ID = "cch_id";
    public final static String CONFIG_MD_ID = "md_id";
    public final static String CONFIG_SDK_VERSION = "sdk_version";
    public final static String CONFIG_SDK_STYLE = "sdk_style";
    public final static String CONFIG_APP_KEY = "app_key";
    public final static String CONFIG_SDK_INIT_URL = "init_url";
    public final static String CONFIG_SDK_DEBUG_SWITCH = "Debug_Switch";
    public final static String CONFIG_SDK_APPFLYER_KEY = "Appflyer_key";
    public final static String CONFIG_SDK_AUTO_SHOW_FLOW_BALL = "autoShowFlowBall";
    public final static String CONFIG_SDK_IS_HK_STYPE = "isHKType";
    public final static String CONFIG_SDK_AUTO_LOGIN = "autoLogin";
    public final static String CONFIG_SDK_AUTO_SHOW_LOGIN_AGREEMENT="autoShowLoinAgreement";
    /**
     * Same value as PARAM_USER_TOKEN below, so the two compare equal.
     */
    public final static String USER_TOKEN = "token";
    // User data string
    public static final String USER_PASSWORD = "pwd";
    public static final String USER_NAME = "username";
    public static final String USER_ID = "userid";
    public static final String USER_VNAME = "uservname";
    public static final String USER_GAME_ID = "game_id";
    public static final String USER_VINFO = "bind_vinfo";
    // UserInfoKeyword
    public static String USER_INFO = "uinfo";
    public static String FIRST_INSTALL = "first_install";
    /*SDK*/
    public final static String SDK_SPECIAL = "sdk_special"; // 平台特殊标记
    public final static String SDK_DEBUG_S = "debug";
    public final static String SDK_DEV = "dev";
    //模块定义
    public final static String MODULE_TRACK = "TRACK";
    public final static String MODULE_CORE = "CORE";
    public final static String MODULE_USER = "USER";
    public final static String MODULE_PAY = "PAY";
    public final static String MODULE_BBS = "BBS";
    public final static String MODULE_PUSH = "PUSH";
    public final static String MODULE_SHARE = "SHARE";
    public final static String ACTION_INIT = "init_action";
    public static final String ACTION_ROLE_UPGRADE = "up_level";
    public static final String ACTION_ROLE_ENTER = "enter";
    public static final String ACTION_ROLE_CREATE = "create";
    /*第三方SDK 相关*/
    public final static String OTHERSDK_REYUN_APPKEY = "reyun_appkey";
    /*SDK调用游戏相关*/
    public final static String GAME_GID = "app_id";
    public final static String GAME_APPKEY = "app_key";
    public final static String GAME_CCH_ID = "cch_id";
    public final static String GAME_MD_ID = "md_id";
    /*SDK数据储存相关*/
    public final static String DATA_PREF = "rastar_na_pref";
    public final static String DATA_INIT = "data_init";
    public final static String DATA_FIRST_INSTALL = "rastar_first_install";
    //SDK根目录名称
    public final static String RSDK_ASSETS_RES_FOLDER = "rsdk";
    /*SDK 结果传递使用的key*/
    public static final String RESULT_ACCESS_TOKEN = "accessToken";
    public static final String RESULT_PLATFORM_INFO = "platformInfo";
    /*********************SDK常量命名_STARTING*********************/

    //APPKEY 存储SDK
    public static String APPKEY = "appkey";

    //调用API 相关参数信息
    public static final String PARAM_TIME_STAMP = "tm";
    public static final String PARAM_TIME_ZONE = "time_zone";
    public static final String PARAM_VERIFY_CODE = "vcode";
    public static final String PARAM_SYS_LANGUAGE = "sys_language";
    public static final String PARAM_RANDOM = "random";
    public static final String PARAM_APP_ID = "app_id";
    public static final String PARAM_MD_ID = "md_id";
    public static final String PARAM_CCH_ID = "cch_id";
    public static final String PARAM_SERVER_ID = "server_id";
    public static final String PARAM_SERVER_NAME = "server_name";
    public static final String PARAM_USER_ID = "uid";
    public static final String PARAM_USER_TOKEN = "token";
    public static final String PARAM_USER_INFO = "uinfo";
    public static final String PARAM_CP_ORDER_ID = "app_order_no";
    public static final String PARAM_PRODUCT_ID = "product_id";
    public static final String PARAM_PRODUCT_NAME = "product_name";
    public static final String PARAM_ANDROID_ID = "android_id";
    public static final String PARAM_APP_VER = "app_ver";
    public static final String PARAM_APP_VER_CODE = "app_vercode";
    public static final String PARAM_BIND_TYPE = "btype";
    public static final String PARAM_MAC = "mac";
    public static final String PARAM_DEVICE_ID = "device_id";
    public static final String PARAM_IMEI = "imei";
    public static final String PARAM_APP_DEVICE = "app_device";
    public static final String PARAM_RECEIPT_DATA = "receipt_data";
    public static final String PARAM_RECEIPT_SIGN = "receipt_sign";
    public static final String PARAM_LOGIN_TYPE = "type";
    public static final String PARAM_CCH_LOGIN_DATA = "cch_login_data";
    public static final String PARAM_CCH_PAY_DATA = "cch_pay_data";
    public static final String PARAM_SDK_VER = "sdk_ver";
    public static final String PARAM_URL = "url";
    public static final String PARAM_SIGN = "sign";
    public static final String PARAM_AD_ID = "ad_id";
    public static final String PARAM_NAME = "name";
    public static final String PARAM_ID = "id";
    public static final String PARAM_FIRST_NAME = "first_name";
    public static final String PARAM_MIDDLE_NAME = "middle_name";
    public static final String PARAM_LAST_NAME = "last_name";
    public static final String PARAM_ROLE_NAME = "role_name";
    public static final String PARAM_ROLE_ID = "role_id";
    public static final String PARAM_ROLE_LEVEL = "role_level";
    public static final String PARAM_CURRENCY = "currency";

    /**
     * Role info keys are camelCase (serverId, roleLevel) while the matching request parameters
     * above are snake_case (server_id, role_level); the two sets are distinct strings and this
     * class maps neither onto the other.
     */
    public static final String ROLEINFO_SERVER_ID = "serverId";
    public static final String ROLEINFO_SERVER_NAME = "serverName";
    public static final String ROLEINFO_ROLE_ID = "roleId";
    public static final String ROLEINFO_ROLE_NAME = "roleName";
    public static final String ROLEINFO_ROLE_LEVEL = "roleLevel";
    public static final String ROLEINFO_VIP = "vip";
    public static final String ROLEINFO_BALANCE = "balance";
    public static final String ROLEINFO_PARTYNAME = "partyName";
    public static final String ROLEINFO_CREATETIME = "createtime";
    public static final String ROLEINFO_EXTRA = "extra";
    /*********************SDK常量命名_ENDING*********************/

    /**
     * BIND绑定渠道
     */
    public static final String PARAM_LINK_URI ="link_uri";
    public static final String PARAM_ACCESS_TOKEN ="access_token";
    public static final String PARAM_OPEN_ID ="openid";

    //Report Level Config
    public static final String REPORT_LEVEL_CONFIG = "rsdk" + File.separator + "report_level_config.json";
    //下单相关参数
    public static final String PARAM_ORDER_SUBJECT = "app_subject";
    public static final String PARAM_ORDER_AMOUNT = "order_amt";
    public static final String PARAM_ORDER_EXTENDS = "app_ext";
    public static final String PARAM_R_ORDER_NO="r_order_no";
    public static final String PARAM_CONSUME_CODE = "consume_code";

    /**
     * In Java source "\\w" becomes the regex \w, so the pattern is rsdk_channel_config_ followed
     * by zero or more letters, digits or underscores and then xml. For example,
     * "rsdk_channel_config_google.xml" and "rsdk_channel_config_.xml" both fully match. The dot is
     * unescaped, so it matches any single character at that spot, not only a literal dot.
     */
    public static final String SDK_CHANNEL_CONFIG_FILE_REGULAR_EXPRESSION="rsdk_channel_config_\\w*.xml";
    //Pay订单相关的特殊参数
    public static final String PARAM_PAY_OPERATION_MODE="pay_operation_mode";
    //RSDK 支付模块 订单的操作模式
    public static final int PAY_OPERATION_MODE_PRODUCT = 0;
    public static final int PAY_OPERATION_MODE_TEST = 1;
    public static final int PAY_OPERATION_MODE_TEST_FAILURE = 2;

    public final static String RSDK_VERSION = "2.1.5";


}
