package com.solrotra.sdk.oversea.na.framework.common;

import android.content.Context;

import com.solrotra.sdk.oversea.na.framework.utils.SharedPreferencesUtils;

/**
 * 对外数据类
 */
public class CommonDataConfig extends SharedPreferencesUtils {

    /**
     * 保存服务器返回数据
     * @param context
     * @param gameData 保存的数据内容
     */
    public static void setInitGameData(Context context, String gameData) {
        setStringData(context, "data_init", gameData);
    }

    /**
     * 获取服务器返回数据
     * @param context
     * @return 保存的数据内容
     */
    public static String getInitGameData(Context context){
        return getStringData(context, "data_init", "");
    }

    /**
     * 保存游戏ID
     * @param context
     * @param gameid
     */
    public static void setGameId(Context context, String gameid){
        setStringData(context, "app_id", gameid);
    }

    /**
     * 获取游戏ID
     * @param context
     * @return
     */
    public static String getGameId(Context context){
        return getStringData(context, "app_id", "");
    }

    /**
     * 保存游戏key
     * @param context
     * @param key
     */
    public static void setGameKey(Context context, String key){
        setStringData(context, "app_key", key);
    }

    /**
     * 获取游戏key
     * @param context
     * @return
     */
    public static String getGameKey(Context context){
        return getStringData(context, "app_key", "");
    }

    /**
     * 存渠道ID
     * @param context
     * @param cid
     */
    public static void setGameCchId(Context context, String cid){
        setStringData(context,"cch_id", cid);
    }

    /**
     * 获取渠道ID
     * @param context
     * @return
     */
    public static String getGameCchId(Context context){
        return getStringData(context, "cch_id", "");
    }

    /**
     * 保存md_id
     * @param context
     * @param mdid
     */
    public static void setGameMdId(Context context, String mdid){
        setStringData(context, "md_id", mdid);
    }

    /**
     * 获取md_id
     * @param context
     * @return
     */
    public static String getGameMdId(Context context){
        return getStringData(context, "md_id", "");
    }


    /**
     * devid
     * @param context
     * @param dev
     */
    public static void setMobileDevid(Context context, String dev){
        setStringData(context, "dev", dev);
    }

    public static String getMobileDevid(Context context){
        return getStringData(context, "dev", "");
    }


    /**
     * mac
     * @param context
     * @param mac
     */
    public static void setMobileMac(Context context, String mac){
        setStringData(context, "device_mac", mac);
    }

    /**
     * 获取mac地址
     * @param context
     * @return
     */
    public static String getMobileMac(Context context){
        return getStringData(context, "device_mac", "");
    }

    /**
     * 存IMEI
     * @param context
     * @param imei
     */
    public static void setMobileIMEI(Context context, String imei){
        setStringData(context,"device_imei", imei);
    }

    /**
     * 获取IMEI
     * @param context
     * @return
     */
    public static String getMobileIMEI(Context context){
        return getStringData(context,"device_imei","");
    }


    /**
     * 首次初始化SDK
     * @param context
     * @param b
     */
    public static void setSdkInitFirstTime(Context context, boolean b){
        setBooleanData(context, "sdk_init_firsttime", b);
    }

    /**
     * 获取，首次初始化SDK
     * @param context
     * @return
     */
    public static boolean getSdkInitFirstTime(Context context){
        return getBooleanData(context, "sdk_init_firsttime", true);
    }

    /**
     * 设置sdk自登陆
     * @param context
     * @param b
     */
    public static void setSdkSelfLogin(Context context,boolean b){
        setBooleanData(context, "sdk_self_login", b);
    }

    /**
     * 获取sdk自登陆
     * @param context
     * @return
     */
    public static boolean getSdkSelfLogin(Context context){
        return getBooleanData(context,"sdk_self_login", false);
    }


    /**
     * 设置是否为debug模式
     * @param context
     * @param debug
     */
    public static void setSdkDebugS(Context context, String debug){
        setStringData(context,"debug",debug);
    }

    /**
     * 是否为调试模式
     * @param context
     * @return
     */
    public static String getSdkDebugS(Context context){
        return getStringData(context, "debug", "0");
    }

    /**
     * 设置ID
     * @param context
     * @param id
     */
    public static void setSdkId(Context context, String id){
        setStringData(context, "sdk_id", id);
    }

    /**
     * 获得sdkID
     * @param context
     * @return
     */
    public static String getSdkId(Context context){
        return getStringData(context, "sdk_id", "0");
    }

    /**
     * 设置版本号
     * @param context
     * @param id
     */
    public static void setSdkVersion(Context context, String id){
        setStringData(context, "sdkversion", id);
    }

    /**
     * 获得版本号
     * @param context
     * @return
     */
    public static String getSdkVersion(Context context){
        return getStringData(context, "sdkversion", "3.0.0");
    }

    public static void setSdkFloatSwitch(Context context, String sdkFloatSwitch){
        setStringData(context, "sdk_float_switch", sdkFloatSwitch);
    }

    public static String getSdkFloatSwitch(Context context){
        return getStringData(context, "sdk_float_switch", "0");
    }


    /**
     * 保存特殊标识，固定保存为1
     * @param context
     * @param specialId
     */
    public static void setSdkSpecial(Context context, String specialId){
        setStringData(context, "sdk_special", "1");
    }

    public static String getSdkSpecial(Context context){
        return getStringData(context, "sdk_special", "0");
    }


    /**
     * 保存用户ID
     * @param context
     * @param userid
     */
    public static void setUserId(Context context, String userid){
        setStringData(context, "userid", userid);
    }

    /**
     * 获取用户ID
     * @param context
     * @return
     */
    public static String getUserId(Context context){
        return getStringData(context, "userid", "");
    }

    /**
     * 保存用户名
     * @param context
     * @param name
     */
    public static void setUserName(Context context, String name){
        setStringData(context, "username", name);
    }

    /**
     * 获取用户名
     * @param context
     * @return
     */
    public static String getUserName(Context context){
        return getStringData(context, "username", "");
    }




    /**
     * 保存用户名
     * @param context
     * @param uvname
     */
    public static void setUserVname(Context context, String uvname){
        setStringData(context, "uservname", uvname);
    }

    /**
     * 获取用户名
     * @param context
     * @return
     */
    public static String getUserVname(Context context){
        return getStringData(context, "uservname", "");
    }

    /**
     * 保存用户密码
     * @param context
     * @param pwd
     */
    public static void setUserPassword(Context context, String pwd){
        setStringData(context, "pwd",pwd);
    }

    /**
     * 获取用户密码
     * @param context
     * @return
     */
    public static String getUserPassword(Context context){
        return getStringData(context, "pwd","");
    }

    /**
     * 保存用户token
     * @param context
     * @param token
     */
    public static void setUserToken(Context context, String token){
        setStringData(context, "token", token);
    }

    /**
     * 获取用户token
     * @param context
     * @return
     */
    public static String getUserToken(Context context){
        return getStringData(context, "token", "");
    }

    /**
     * runid
     * @param context
     * @param runid
     */
    public static void setSdkRunID(Context context, String runid){
        setStringData(context, "run_id", runid);
    }

    public static String getSdkRunID(Context context){
        return getStringData(context, "run_id", "");
    }

    /**
     * 是否为游客
     * @param context
     * @param b 有登陆账号均为false
     */
    public static void setUserIsVisitor(Context context, boolean b){
        setBooleanData(context, "sdk_boolean_visitor", b);
    }

    public static boolean getUserIsVisitor(Context context){
        return getBooleanData(context, "sdk_boolean_visitor", false);
    }

    //=====================================================
    // 角色信息

    /**
     * 角色id
     * @param context
     * @param roldid
     */
    public static void setRoleId(Context context,String roldid){
        setStringData(context,"roleId",roldid);
    }

    /**
     * 角色ID
     * @param context
     * @return
     */
    public static String getRoleId(Context context){
        return getStringData(context,"roleId","0");
    }

    /**
     * 角色名
     * @param context
     * @param roleName
     */
    public static void setRoleName(Context context, String roleName){
        setStringData(context,"roleName",roleName);
    }

    public static String getRoleName(Context context){
        return getStringData(context,"roleName","0");
    }

    /**
     * 角色等级
     * @param context
     * @param roleLevel
     */
    public static void setRoleLevel(Context context,String roleLevel){
        setStringData(context,"roleLevel",roleLevel);
    }

    public static String getRoleLevel(Context context){
        return  getStringData(context,"roleLevel","0");
    }

    /**
     * 角色所在服务器id
     * @param context
     * @param serverId
     */
    public static void setRoleServerId(Context context,String serverId){
        setStringData(context,"serverId",serverId);
    }

    /**
     * 服务器ID
     * @param context
     * @return
     */
    public static String getRoleServerId(Context context){
        return getStringData(context,"serverId","0");
    }

    /**
     * 角色所在服务器名称
     * @param context
     * @param serverName
     */
    public static void setRoleServerName(Context context, String serverName){
        setStringData(context,"serverName",serverName);
    }

    public static String getRoleServerName(Context context){
        return getStringData(context,"serverName","0");
    }

    /**
     * 角色钻石
     * @param context
     * @param balance
     */
    public static void setRoleBalance(Context context,String balance){
        setStringData(context,"balance",balance);
    }

    public static String getRoleBalance(Context context){
        return getStringData(context,"balance","0");
    }

    /**
     * 角色vip
     * @param context
     * @param vip
     */
    public static void setRoleVip(Context context,String vip){
        setStringData(context,"vip",vip);
    }

    public static String getRoleVip(Context context){
        return getStringData(context,"vip","0");
    }

    /**
     * 同盟名
     * @param context
     * @param partyName
     */
    public static void setRolePartyName(Context context,String partyName){
        setStringData(context,"partyName",partyName);
    }

    public static String getRolePartyName(Context context){
        return getStringData(context,"partyName","0");
    }

    /**
     * 角色额外信息
     * @param context
     * @param extraMap
     */
    public static void setRoleExtra(Context context, String extraMap){
        setStringData(context,"extra",extraMap);
    }

    public static String getRoleExtra(Context context){
        return getStringData(context,"extra","0");
    }

    /**
     * 角色创建时间
     * @param context
     * @param roleCreateTime
     */
    public static void setRoleCreateTime(Context context, String roleCreateTime){
        setStringData(context,"createtime",roleCreateTime);
    }

    public static String getRoleCreateTime(Context context){
        return getStringData(context,"createtime","");
    }

    /**
     * 角色创建时间，以 "createtime_" 加角色名为键保存
     * @param context
     * @param roleName
     * @param createTime
     */
    public static void setRoleCreateTimeByName(Context context,String roleName,String createTime){
        setStringData(context,"createtime_"+roleName,createTime);
    }

    /**
     * 角色创建时间
     * @param context
     * @return time
     */
    public static String getRoleCreateTimeByName(Context context,String roleName){
        return getStringData(context,"createtime_"+roleName,"");
    }

    /**
     * 保存reyun的appkey
     * @param context
     * @param appKey
     */
    public static void setOtherSdkReyunAppkey(Context context,String appKey){
        setStringData(context,"reyun_appkey",appKey);
    }
    public static String getOtherSdkReyunAppkey(Context context){
        return getStringData(context,"reyun_appkey","");
    }
}
