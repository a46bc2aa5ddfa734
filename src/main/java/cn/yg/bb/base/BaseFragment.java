/*
 * Gives fragments shortcuts to the stored login state, read through the MySpUtils singleton on
 * every call, and a login gate for actions that need a signed-in user.
 */
package cn.yg.bb.base;

import android.support.v4.app.Fragment;

import cn.yg.bb.activity.start.LoginStartActivity;
import cn.yg.bb.bean.mine.UserInfoBean;
import cn.yg.bb.constant.MySpKey;
import cn.yg.bb.util.MySpUtils;

/**
 * 自定义的Fragment基类
 */
public abstract class BaseFragment extends Fragment {

    /**
     * 获取用户id
     */
    public String getUid() {
        return MySpUtils.getInstance().getString(MySpKey.SP_KEY_USER_ID);
    }

    public String getToken() {
        return MySpUtils.getInstance().getString(MySpKey.SP_KEY_USER_TOKEN);
    }

    public UserInfoBean getAllUserInfo() {
        // The cast assumes that the bean stored under this key is a UserInfoBean.
        return (UserInfoBean) MySpUtils.getInstance().getBean(MySpKey.SP_KEY_USER_ALL_INFO);
    }

    public boolean isCoach() {
        return MySpUtils.getInstance().getBoolean(MySpKey.SP_KEY_USER_IS_COACH);
    }

    /**
     * Returns true when a non-empty user id is stored; otherwise it opens the login screen from
     * the host activity and returns false, so the caller can stop the action that needed a login.
     */
    public boolean checkLogin() {
        boolean tag = true;
        if (getUid() != null && getUid().length() > 0) {
            tag = true;
        } else {
            LoginStartActivity.startActivity(getActivity());
            tag = false;
        }
        return tag;
    }
}
