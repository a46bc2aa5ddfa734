/*
 * Checks MyApp and the main screen's tabs, then the preference store, the activity manager, the
 * login check and the second progress dialog, all run under Robolectric. Each test builds its own
 * activities with Robolectric controllers and reads the results from fragments, views or shadows.
 * The login test depends on the logged-out state it starts in. loginAs and the stub server from
 * AppTest switch it to logged in.
 */
package cn.yg.bb;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.yg.bb.activity.fragment.MainFragment;
import cn.yg.bb.activity.fragment.MineFragment;
import cn.yg.bb.activity.main.JubaoActivity;
import cn.yg.bb.activity.start.LoginStartActivity;
import cn.yg.bb.activity.start.MainActivity;
import cn.yg.bb.base.BaseActivity;
import cn.yg.bb.base.MyActivityManager;
import cn.yg.bb.base.MyApp;
import cn.yg.bb.bean.mine.UserInfoBean;
import cn.yg.bb.util.MySpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start through MyApp, and the base the screens stand on. */
public class BaseTest extends AppTest {

    @Test
    public void mainActivityStartsThroughMyAppOnTheHomeTab() {
        // MyApp must already be the runtime's application before MainActivity is built on it.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment home = null, mine = null;
        // The two fragments are matched by type rather than by tag or index, so the list's order
        // does not matter. If either fragment is absent, the later asserts fail with a
        // NullPointerException.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment) home = f;
            if (f instanceof MineFragment) mine = f;
        }
        assertTrue(home.isVisible());
        assertTrue(mine.isHidden());
        TabLayout tabs = (TabLayout) home.getView().findViewById(R.id.tab_layout);
        // The home fragment holds three tabs. Index 1, the second tab, is checked by its label
        // text.
        assertEquals(3, tabs.getTabCount());
        assertEquals("课程", tabs.getTabAt(1).getText().toString());
    }

    @Test
    public void storedBeansSurviveAndNullClearsThem() {
        UserInfoBean user = new UserInfoBean();
        user.setNick_name("小明");
        // The whole bean is stored under one key and read back as a UserInfoBean, so its fields
        // must survive the round trip.
        MySpUtils.getInstance().set("sp_key_user_all_info", user);
        assertEquals("小明", ((UserInfoBean) MySpUtils.getInstance().getBean("sp_key_user_all_info")).getNick_name());
        // Setting null under the key clears it, so getBean then returns null rather than the last
        // stored bean.
        MySpUtils.getInstance().set("sp_key_user_all_info", null);
        assertNull(MySpUtils.getInstance().getBean("sp_key_user_all_info"));
        // Keys never written read as an empty string and as false, not as null.
        assertEquals("", MySpUtils.getInstance().getString("sp_key_user_id"));
        assertFalse(MySpUtils.getInstance().getBoolean("sp_key_user_is_coach"));
    }

    @Test
    public void activityManagerFinishesByClassNameAndClearsAll() {
        ActivityController<LoginStartActivity> login = Robolectric.buildActivity(LoginStartActivity.class).setup();
        ActivityController<JubaoActivity> other = Robolectric.buildActivity(JubaoActivity.class).setup();
        // Only the activity whose class name matches is finished. The other one stays open until
        // clearActivities finishes every tracked activity.
        MyActivityManager.finishActivity(LoginStartActivity.class.getName());
        assertTrue(login.get().isFinishing());
        assertFalse(other.get().isFinishing());
        MyActivityManager.clearActivities();
        assertTrue(other.get().isFinishing());
    }

    @Test
    public void checkLoginOpensLoginWhenLoggedOut() {
        BaseActivity activity = Robolectric.buildActivity(LoginStartActivity.class).setup().get();
        // When logged out, checkLogin returns false and also starts LoginStartActivity, which
        // shows up as the next started intent.
        assertFalse(activity.checkLogin());
        assertEquals(LoginStartActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // After login with a fresh stub account, the same activity's check passes without being
        // rebuilt.
        loginAs(server.addAccount("13900000001", "123456"));
        assertTrue(activity.checkLogin());
    }

    @Test
    public void secondProgressDialogOutlivesHttpAndClosesFromAWorker() throws Exception {
        final BaseActivity activity = Robolectric.buildActivity(LoginStartActivity.class).setup().get();
        activity.showProgressDialog2();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Cancelling DialogUtil's progress dialog leaves the one from showProgressDialog2 open, so
        // the two are tracked apart.
        cn.yg.bb.util.DialogUtil.cancelProgressDialog();
        assertTrue(dialog.isShowing());
        // The second dialog is cancelled from a worker thread, and waitUntil polls until it
        // closes. The test passes only if that off-thread call still ends with the dialog gone.
        Thread worker = new Thread(activity::cancleProgressDialog2);
        worker.start();
        worker.join();
        waitUntil(() -> !dialog.isShowing());
    }
}
