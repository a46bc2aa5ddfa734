/*
 * String keys for values kept in key-value storage through MySpUtils: login details, the chosen
 * server environment, a settings-screen flag and two entries whose keys mention nim. Http reads
 * the token stored under SP_KEY_USER_TOKEN and sends it as a request header.
 */
package cn.yg.bb.constant;

public class MySpKey {

    /**
     * 用于保存用户登录相关
     */
    public final static String SP_KEY_USER_TOKEN = "sp_key_user_token";
    /**
     * The string values, not the constant names, are what is written to storage, so editing a
     * value makes data saved under the old key unreachable.
     */
    public final static String SP_KEY_USER_ID = "sp_key_user_id";
    public final static String SP_KEY_USER_IS_COACH = "sp_key_user_is_coach";
    public final static String SP_KEY_USER_ACCOUNT = "sp_key_user_account";
    public final static String SP_KEY_USER_PSW = "sp_key_user_psw";
    public final static String SP_KEY_USER_PHONE = "sp_key_user_phone";
    public final static String SP_KEY_USER_NICK_NAME = "sp_key_user_nick_name";
    public final static String SP_KEY_USER_AVATAR = "sp_key_user_avatar";
    public final static String SP_KEY_USER_ALL_INFO = "sp_key_user_all_info";


    /***
     * 该变量用于确定服务器环境 测试服还是生成
     */
    public final static String SP_KEY_URL_ENVIRONMENT = "sp_key_url_environment";

    /**
     * 设置界面是否展示添加TV
     */
    public final static String SP_KEY_HIDE_ADD_TV = "sp_key_show_add_tv";

    /**
     * 完成转为判断登录信息
     */
    public final static String SP_KEY_NIM_LOGIN_INFO = "sp_key_nim_login_info";


    /**
     * 用于判断云信token相关
     */
    public final static String SP_KEY_NIM_TOKEN = "sp_key_nim_token";

}
