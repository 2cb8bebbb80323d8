/*
 * Keeps the SDK's endpoint and web page URLs as public static strings preset to defaults, which
 * updateApi overwrites from an init response (InitData). updateApi reads the api section's user,
 * pay and log parts and the web section, replacing one field at a time. For api fields a null or
 * empty value keeps the current URL, so a partial response changes only the URLs it carries, and
 * repeated calls build on earlier results. Code that reads a URL before updateApi runs gets the
 * default. Several fields are never touched by updateApi.
 */
package com.solrotra.sdk.oversea.na.framework.model.http;

import android.text.TextUtils;

import com.solrotra.sdk.oversea.na.module.init.entity.ApiData;
import com.solrotra.sdk.oversea.na.module.init.entity.ApiLog;
import com.solrotra.sdk.oversea.na.module.init.entity.ApiPay;
import com.solrotra.sdk.oversea.na.module.init.entity.ApiUser;
import com.solrotra.sdk.oversea.na.module.init.entity.InitData;

/**
 * Api接口地址
 */
public class ApiUrl {

    public static String API_USER_AGREEMENT = "http://ostsource.gamesdk.example/terms/terms.html";
    public static String API_USER_PROTOCOL = "https://sy.gamesdk.example/protocol/index.html?app_id=YOUR_APP_ID&cch_id=101&language=en&type=user";
    public static String API_PRIVETE_PROTOCOL = "https://sy.gamesdk.example/protocol/index.html?app_id=YOUR_APP_ID&cch_id=101&language=en&type=private";
    public static String API_GIFT_CENTER = "https://activity.gamesdk-web.example/html/gift/gift.html";


    public static String API_SERVICE_CENTER = "https://osuser.gamesdk.example/os_serve/html/sersdk/k_service.html";
    public static String API_SERVICE_SIDE = "http://osuser.gamesdk.example/os_serve/html/serside/k_service.html";


    /**
     * updateApi never reassigns the base URLs, API_INIT, API_QUERY_ORDER_STATUS, API_LANG_LIST or
     * the translation URLs, so they keep these defaults.
     */
    public static String API_BASE_URL = "https://osuser.gamesdk.example";
    public static String API_BASE_PAY = "https://osapppay.gamesdk.example";
    public static String API_BASE_COLLECT_URL = "https://oscollect.gamesdk.example";

    /**
     * Holds this default until updateApi receives a non-empty acount_reg value from the user
     * section.
     */
    public static String API_ACCOUNT_REGISTER = "https://sy.gamesdk.example/v1/reg/index/";

    public static String API_ENTER_GAME = "https://collect.gamesdk.example/v1/userentergame/enter/";

    public static String API_INIT = "https://sy.gamesdk.example/v1/init/index/";
    public static String API_TOKEN = "https://sy.gamesdk.example/v1/token/index/";
    public static String API_USER_LOGIN = "https://sy.gamesdk.example/v1/login/bind/";
    public static String API_USER_VERIFY_BIND_EMAIL = "https://sy.gamesdk.example/bind/v1/verify/index/";
    public static String API_USER_BIND = "https://sy.gamesdk.example/v1/bind/index/";
    public static String API_SEND_CODE = "https://sy.gamesdk.example/v1/email/index/";
    public static String API_VERIFY_CODE = "https://sy.gamesdk.example/v1/email/verify/";
    public static String API_CHANGE_BIND = "https://sy.gamesdk.example/v1/bind/change/";
    public static String API_CHANGE_PWD = "https://sy.gamesdk.example/v1/pwd/index/";
    public static String API_CHANGE_EMAIL_PWD = "https://sy.gamesdk.example/v1/pwd/email/";
    public static String API_USER_SILENT_LOGIN = "https://sy.gamesdk.example/v1/login/silent/";
    public static String API_EMAIL_REGISTER = "https://sy.gamesdk.example/v1/reg/general/";
    // 渠道登录
    public static String API_CHANNEL_LOGIN = "https://sy.gamesdk.example/v1/channel/login/";
    // 同步服务器时间
    public static String API_GET_SERVER_TIMESTAMP = "http://sy.gamesdk.example/v1/platform/mtime/";




    /**
     * Overwritten from the log section's role_log field, not from a user or pay field.
     */
    public static String API_ROLE_ACTION = "https://collect.gamesdk.example/v1/game/roleactioncl/";



    /**
     * The only URL the pay section can change, replaced by a non-empty create_order value.
     */
    public static String API_PAY_ORDER = "https://gamepay.gamesdk.example/ch-create-order/";
    public static String API_QUERY_ORDER_STATUS = "https://gamepay.gamesdk.example/order-info/";

    public static String API_LANG_LIST = "https://sy.gamesdk.example/v1/platform/lang-list/";

    //谷歌翻译API
    public static String API_GOOGLE_TRANSLATE = "https://translation.googleapis.com/language/translate/v2";
    public static String API_GOOGLE_DETECT = "https://translation.googleapis.com/language/translate/v2/detect";
    public static String API_GOOGLE_LANGUAGE = "https://translation.googleapis.com/language/translate/v2/languages";

    public static String API_DEVICE_COLLECT = "https://collect.gamesdk.example/v1/device/devicecl/";
    public static String API_RUN_LOG = "https://collect.gamesdk.example/v1/sdkrunlog/runlogcl/";
    public static String API_ERROR_LOG = "https://collect.gamesdk.example/v1/sdkrunLog/errorlogcl/";
    public static String API_TOW_DAY_LOGIN = "https://collect.gamesdk.example/v1/twodaylogindata/cl/";
    public static String API_ONLINE_DATA_INIT = "https://collect.gamesdk.example/v1/onlinedata/index/";
    public static String API_ONLINE_DATA_HOLD = "https://collect.gamesdk.example/v1/onlinedata/hold/";
    /**
     * 接口更新
     */
    public static void updateApi(InitData data) {
        //加载域名
        ApiData api = data.getApi();
        // A null api section returns before anything else runs, so the web URLs and API_TOKEN stay
        // unchanged even when data carries them. data itself must be non-null, since getApi is
        // called on it.
        if (api == null) {
            return;
        }

        // user stays in scope for the token assignment at the end of the method, which repeats the
        // null check.
        ApiUser user = api.getUser();
        if (user != null) {
            String account_reg = user.getAcount_reg();

            // TextUtils.isEmpty is true for both null and "", so either keeps the current value.
            // For example, a server value of "" leaves the default registration URL, while any
            // non-empty string, even one that is not a valid URL, replaces it.
            API_ACCOUNT_REGISTER = TextUtils.isEmpty(account_reg) ? API_ACCOUNT_REGISTER : account_reg;

            String user_login = user.getLogin();

            // Getter and field names differ in several pairs here: getLogin fills API_USER_LOGIN,
            // getBind_info fills API_USER_BIND, getSend_email fills API_SEND_CODE and
            // getValid_email fills API_VERIFY_CODE.
            API_USER_LOGIN = TextUtils.isEmpty(user_login) ? API_USER_LOGIN : user_login;

            String user_bind = user.getBind_info();

            API_USER_BIND = TextUtils.isEmpty(user_bind) ? API_USER_BIND : user_bind;

            String send_email = user.getSend_email();

            API_SEND_CODE = TextUtils.isEmpty(send_email) ? API_SEND_CODE : send_email;

            String valid_email = user.getValid_email();

            API_VERIFY_CODE = TextUtils.isEmpty(valid_email) ? API_VERIFY_CODE : valid_email;

            String change_bind = user.getChange_bind();

            API_CHANGE_BIND = TextUtils.isEmpty(change_bind) ? API_CHANGE_BIND : change_bind;

            String change_pwd = user.getChange_pwd();

            API_CHANGE_PWD = TextUtils.isEmpty(change_pwd) ? API_CHANGE_PWD : change_pwd;

            String silent_login = user.getSilent_login();

            API_USER_SILENT_LOGIN = TextUtils.isEmpty(silent_login) ? API_USER_SILENT_LOGIN : silent_login;

            String verify_bind_email = user.getVerify_bind_email();

            API_USER_VERIFY_BIND_EMAIL = TextUtils.isEmpty(verify_bind_email) ? API_USER_VERIFY_BIND_EMAIL : verify_bind_email;

            String change_pwd_email = user.getChange_pwd_email();

            API_CHANGE_EMAIL_PWD = TextUtils.isEmpty(change_pwd_email) ? API_CHANGE_EMAIL_PWD : change_pwd_email;

            String email_register = user.getGeneral_reg();

            // getGeneral_reg fills API_EMAIL_REGISTER and is read separately from acount_reg
            // above.
            API_EMAIL_REGISTER = TextUtils.isEmpty(email_register) ? API_EMAIL_REGISTER : email_register;

            String channel_login = user.getChannel_login();

            API_CHANNEL_LOGIN = TextUtils.isEmpty(channel_login) ? API_CHANNEL_LOGIN : channel_login;

            String timestamp = user.getTimestamp();

            // Each user field is checked on its own, so one response may update some URLs and
            // leave the rest at whatever they held before, including values from an earlier
            // updateApi call.
            API_GET_SERVER_TIMESTAMP = TextUtils.isEmpty(timestamp) ? API_GET_SERVER_TIMESTAMP : timestamp;

        }

        ApiPay pay = api.getPay();

        // A null pay section skips only this block, and the log and web sections below still
        // apply.
        if (pay != null) {
            String create_order = pay.getCreate_order();
            API_PAY_ORDER = TextUtils.isEmpty(create_order) ? API_PAY_ORDER : create_order;
        }

        ApiLog log = api.getLog();

        if (log != null) {

            String api_device_log = log.getDevice_log();

            API_DEVICE_COLLECT = TextUtils.isEmpty(api_device_log) ? API_DEVICE_COLLECT : api_device_log;

            String api_run_log = log.getSdkrun_log();

            API_RUN_LOG = TextUtils.isEmpty(api_run_log) ? API_RUN_LOG : api_run_log;

            String api_error_log = log.getSdkerror_log();

            API_ERROR_LOG = TextUtils.isEmpty(api_error_log) ? API_ERROR_LOG : api_error_log;

            String api_role_action = log.getRole_log();

            // role_log and enter_game_log fill API_ROLE_ACTION and API_ENTER_GAME. Those fields
            // are declared among the other URLs above but are updated only from the log section.
            API_ROLE_ACTION = TextUtils.isEmpty(api_role_action) ? API_ROLE_ACTION : api_role_action;

            String api_enter_game = log.getEnter_game_log();

            API_ENTER_GAME = TextUtils.isEmpty(api_enter_game) ? API_ENTER_GAME : api_enter_game;

            String twoday_login = log.getTwoday_login_data();

            API_TOW_DAY_LOGIN = TextUtils.isEmpty(twoday_login) ? API_TOW_DAY_LOGIN : twoday_login;

            String api_online_data = log.getOnline_data();

            API_ONLINE_DATA_INIT = TextUtils.isEmpty(api_online_data) ? API_ONLINE_DATA_INIT : api_online_data;

            // getOnline_hole_data supplies the hold URL, alongside online_data, which fills
            // API_ONLINE_DATA_INIT.
            String api_hold_data = log.getOnline_hole_data();

            API_ONLINE_DATA_HOLD = TextUtils.isEmpty(api_hold_data) ? API_ONLINE_DATA_HOLD : api_hold_data;

        }

        // Unlike the api fields, an empty web URL replaces the default (an empty kf turns the
        // service centre off). A missing entry, or a missing web section, keeps the URL it had.
        if (data.getWeb() != null) {
            // Each web getter is called twice, once for the null test and once for the value, so
            // the web object must return the same value on both calls for the test to match what
            // is stored.
            API_USER_AGREEMENT = data.getWeb().getUser_agreement() == null ? API_USER_AGREEMENT : data.getWeb().getUser_agreement();

            API_USER_PROTOCOL = data.getWeb().getUser_protocol() == null ? API_USER_PROTOCOL : data.getWeb().getUser_protocol();

            API_PRIVETE_PROTOCOL = data.getWeb().getPrivate_protocol() == null ? API_PRIVETE_PROTOCOL : data.getWeb().getPrivate_protocol();

            API_SERVICE_CENTER = data.getWeb().getKf() == null ? API_SERVICE_CENTER : data.getWeb().getKf();

            API_SERVICE_SIDE = data.getWeb().getKf_dialog() == null ? API_SERVICE_SIDE : data.getWeb().getKf_dialog();

            API_GIFT_CENTER = data.getWeb().getGift() == null ? API_GIFT_CENTER : data.getWeb().getGift();
        }

        // The token URL follows the api fields' pattern: no user section or no token keeps it.
        API_TOKEN = user == null || TextUtils.isEmpty(user.getToken()) ? API_TOKEN : user.getToken();

    }

}
