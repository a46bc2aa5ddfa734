/*
 * Chooses three base addresses once, when the class loads, and builds each endpoint constant by
 * appending a path to one of them. A non-null yg.server system property overrides all three bases;
 * otherwise ONLINE picks the first or second host of each pair. Most endpoints build on BASE_URL,
 * while the live room endpoints build on BASE_ROOM_URL.
 */
package cn.yg.bb.http;

public class URL {


    /**
     * Read only during class initialization, so changing it later does not move the final URLs; a
     * value other than 1 or 2 matches no case and leaves each base as an empty string, making
     * URL_USER_LOGIN just "loginByPassword".
     */
    private static int ONLINE = 1; // 1 为线上正式环境  2为测试环境

    /**
     * The system property "yg.server" (a base such as http://127.0.0.1:8080) points all three
     * bases at another server; without it they are the hosts chosen by ONLINE.
     */
    private static final String SERVER = System.getProperty("yg.server");

    public final static String BASE_URL_1 = "https://www.appserver.example/";
    public final static String BASE_URL_2 = "https://www-pre.appserver.example/";


    public final static String BASE_ROOM_URL_1 = "https://roomws.appserver.example/";
    public final static String BASE_ROOM_URL_2 = "https://room.appserver.example/";

    public final static String DEV_URL_1 = "https://short.appserver.example/foreground";

    public final static String DEV_URL_2 = "https://devserver.appserver-cn.example/foreground";


    /**
     * Static fields initialize in textual order, so these must stay below ONLINE and SERVER; above
     * them, the getters would see ONLINE as 0 and SERVER as null and produce empty bases.
     */
    public final static String BASE_URL = getBaseUrl();
    public final static String BASE_ROOM_URL = getBaseRoomUrl();
    public final static String DEV_URL = getDevUrl();






    public static String getBaseUrl() {
        String url = "";
        if (SERVER != null) return SERVER + "/";

        switch (ONLINE) {
            case 1:
                url = BASE_URL_1;
                break;
            case 2:
                url = BASE_URL_2;
                break;
        }


        return url;
    }

    /**
     * Appends /room/ to the override; the hosted choices already end in a slash, so paths such as
     * api/agoraws/init join directly.
     */
    public static String getBaseRoomUrl() {
        String url = "";
        if (SERVER != null) return SERVER + "/room/";

        switch (ONLINE) {
            case 1:
                url = BASE_ROOM_URL_1;
                break;
            case 2:
                url = BASE_ROOM_URL_2;
                break;
        }


        return url;
    }

    /**
     * Unlike the other two bases, no result here ends in a slash, neither the override SERVER +
     * "/foreground" nor the hosted values, so any path added to DEV_URL needs its own leading
     * slash.
     */
    public static String getDevUrl() {
        String url = "";
        if (SERVER != null) return SERVER + "/foreground";

        switch (ONLINE) {
            case 1:
                url = DEV_URL_1;
                break;
            case 2:
                url = DEV_URL_2;
                break;
        }


        return url;
    }








    /**
     * Only a host suffix beginning with a dot, not a full URL, so a prefix has to be put in front
     * of it before use.
     */
    public final static String URL_ALIYUN_PIC_BASEPATH = ".oss-cn-hangzhou.aliyuncs.com/";

    public final static String URL_PIC_OSS = BASE_URL + "rest/ucenter/userCenter/ossGet";


    /**
     * 用户登录接口
     */
    public final static String URL_USER_LOGIN = BASE_URL + "loginByPassword";
    /**
     * 用户登出接口
     */
    public final static String URL_USER_LOGOUT = BASE_URL + "logOut";


    /**
     * 用户验证码登录
     */
    public final static String URL_USER_LOGIN_CODE = BASE_URL + "loginByCode";
    /**
     * 用户登录，获取token
     */
    public final static String URL_USER_LOGIN_GET_TOKEN = BASE_URL + "rest/room/getToken";


    /**
     * 用户登录短信验证码
     */
    public final static String URL_USER_LOGIN_GET_CODE = BASE_URL + "loginGetCode";

    /**
     * 用户忘记密码
     */
    public final static String URL_USER_FORGET_PSW = BASE_URL + "MStation/forgetPassword";


    /**
     * 用户注册
     */
    public final static String URL_USER_REGISTER = BASE_URL + "register";

    /**
     * 用户注册获取验证码
     */
    public final static String URL_USER_REGISTER_GET_CODE = BASE_URL + "registerGetCode";


    /**
     * 首页推荐，课程产片
     */
    public final static String URL_HOME_RECOMMEND_ROOM = BASE_URL + "app/recommend/home";
    /**
     * These recommendation paths, like the others, rely on BASE_URL ending in a slash and so carry
     * no leading slash of their own.
     */
    public final static String URL_HOME_MORE_ROOM = BASE_URL + "MStation/recommend/room";
    public final static String URL_HOME_RECOMMEND_COACH = BASE_URL + "MStation/recommend/coach";
    public final static String URL_HOME_RECOMMEND_COURSE = BASE_URL + "MStation/recommend/course";

    public final static String URL_HOME_RECOMMEND_FIRST_ROOM = BASE_URL + "applyRoom/getRecomRoom";


    /**
     * 老师申请，获取状态
     */
    public final static String URL_COACH_STATUS = BASE_URL + "applyCoach/getStatus";

    /**
     * 老师申请，申请
     */
    public final static String URL_COACH_ADD = BASE_URL + "applyCoach/add";

    /**
     * 老师申请，更新
     */
    public final static String URL_COACH_UPDATE = BASE_URL + "applyCoach/update";


    /**
     * 老师申请，查询记录
     */
    public final static String URL_COACH_RECORD = BASE_URL + "applyCoach/findRecord";


    /**
     * 老师申请，获取code
     */
    public final static String URL_COACH_GET_CODE = BASE_URL + "applyCoach/getCode";


    /**
     * 用户直播房间初始化
     */
    public final static String URL_USER_ROOM_INIT = BASE_ROOM_URL + "api/agoraws/init";

    /**
     * 用户直播房间公告
     */
    public final static String URL_USER_ROOM_INIT_TIP = BASE_ROOM_URL + "api/agoraws/getroomnotice";

    /**
     * 用户信息 个人中心
     */
    public final static String DEV_URL_ROOM_GET_USER_CENTER = BASE_URL + "get/userCenter";



    /**
     * 用户信息 修改数据
     */
    public final static String DEV_URL_USER_CENTER = BASE_URL + "userCenter";




    /**
     * 用户信息 修改头像
     */
    public final static String DEV_URL_USER_HEAD_IMG = BASE_URL + "user/headerPortrait";


    /**
     * 修改 昵称
     */
    public final static String DEV_URL_MSTATION_CHANGE_NICK_NAME = BASE_URL + "MStation/changeNickName";


    /**
     * 修改 地址所在地
     */
    public final static String DEV_URL_MSTATION_CHANGE_ADDRESS = BASE_URL + "MStation/changeAddress";

    /**
     * 修改 详细地址
     */
    public final static String DEV_URL_MSTATION_CHANGE_ADDRESS_DETAIL = BASE_URL + "MStation/changeDetailedAddress";

    /**
     * 修改 生日
     */
    public final static String DEV_URL_MSTATION_CHANGE_BIRTHDAY = BASE_URL + "MStation/changeBirthday";

    /**
     * 修改 性别
     */
    public final static String DEV_URL_MSTATION_CHANGE_GENDER = BASE_URL + "MStation/changeSexuality";

    /**
     * 修改 电话 获取验证码
     */
    public final static String DEV_URL_MSTATION_CHANGE_PHONE_GET_CODE = BASE_URL + "changePhoneGetCode";

    /**
     * 修改 电话 验证验证码
     */
    public final static String DEV_URL_MSTATION_CHANGE_PHONE_CHECK = BASE_URL + "MStation/checkMobile";

    /**
     * 修改 电话 最终修改绑定
     */
    public final static String DEV_URL_MSTATION_CHANGE_PHONE = BASE_URL + "changePhone";



    /**
     * 找回 密码 获取验证码
     */
    public final static String DEV_URL_MSTATION_CHANGE_PSW_GET_CODE = BASE_URL + "changePasswordGetCode";

    /**
     * 找回 密码 验证验证码
     */
    public final static String DEV_URL_MSTATION_CHANGE_PSW_CHECK_CODE = BASE_URL + "MStation/checkMobileCode";

    /**
     * 找回 密码 修改密码
     */
    public final static String DEV_URL_MSTATION_CHANGE_PSW = BASE_URL + "MStation/changePassword";



}
