/*
 * Tests the Mine tab and the personal-info screens, and supplies helpers that the other profile
 * tests import statically. text() reads a TextView, cached() reads the profile bean stored under
 * sp_key_user_all_info, next() builds the activity a screen just started, popup() returns the
 * latest PopupWindow, and pick() scrolls a WheelView. openInfo() logs an account in and walks from
 * MineActivity to MineInfoActivity, waiting until the account number shows before a test goes on.
 * Each test changes a field through a wheel, a date picker or an edit screen, then checks the
 * screen text, the StubServer.Account field and the cached bean.
 */
package cn.yg.bb.mine.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.yg.bb.AppTest;
import cn.yg.bb.R;
import cn.yg.bb.activity.fragment.MineFragment;
import cn.yg.bb.activity.mine.MineActivity;
import cn.yg.bb.activity.mine.MineInfoActivity;
import cn.yg.bb.activity.mine.MineInfoEditActivity;
import cn.yg.bb.activity.mine.MineInfoEditAddressActivity;
import cn.yg.bb.activity.mine.MineInfoHeadActivity;
import cn.yg.bb.activity.start.LoginStartActivity;
import cn.yg.bb.activity.start.MainActivity;
import cn.yg.bb.bean.mine.UserInfoBean;
import cn.yg.bb.util.MySpUtils;
import cn.yg.bb.view.WheelView;
import stub.server.StubServer;

/** The Mine tab, viewing the profile and changing its fields, against the stub server. */
public class MineProfileTest extends AppTest {

    /**
     * Throws ClassCastException if the id does not name a TextView, and NullPointerException if
     * the view is absent.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static UserInfoBean cached() {
        // Reads the key under which the app stores the full profile. The cast assumes that the
        // stored value is a UserInfoBean.
        return (UserInfoBean) MySpUtils.getInstance().getBean("sp_key_user_all_info");
    }

    /** Builds the activity the given one started last, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> c) {
        // getNextStartedActivity removes the Intent from the shadow's queue, so each started
        // activity can be taken only once, in start order. The assert fails if a different class
        // was started.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        // Passing the recorded Intent keeps its extras. setup runs create, start and resume, so
        // the screen is ready to use.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static PopupWindow popup() {
        // This returns whichever popup the application showed last, so callers must open their
        // popup just before calling it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The user scrolls the wheel to row index and lets go. */
    static void pick(WheelView w, int index) {
        // Running pending main-looper work first lets the wheel lay out its rows, so their
        // measured height is known.
        shadowOf(Looper.getMainLooper()).idle();
        View row = ((ViewGroup) w.getChildAt(0)).getChildAt(0);
        // The first row's height is used for every row, so the offset is index times that height.
        // For example, index 2 with 40 px rows scrolls 80 px.
        w.scrollTo(0, index * row.getMeasuredHeight());
        // The up event comes after the scroll, so the wheel sees the release at the new offset.
        w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // 300 ms of main-looper time lets delayed work posted by the release run before the
        // selection is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Logs a new account in and opens 个人资料 → 我的信息, which loads the profile. */
    MineInfoActivity openInfo(StubServer.Account a) {
        loginAs(a);
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.view_info).performClick();
        MineInfoActivity info = next(mine, MineInfoActivity.class);
        // The user id text matches the account number only after the profile request has returned.
        waitUntil(() -> a.account_no.equals(text(info, R.id.tv_user_id)));
        return info;
    }

    private View mineTab(MainActivity main, int id) {
        // The Mine tab is a fragment inside MainActivity, found by type among the support
        // fragments. AssertionError reports when it is not attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError("no MineFragment");
    }

    @Test
    public void mineTabLoggedOutAndLoggedIn() {
        // With no session, the tab shows the login prompt and hides the coach section, and tapping
        // the Mine tab starts the login screen.
        MainActivity out = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("请登录", ((TextView) mineTab(out, R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, mineTab(out, R.id.img_siren).getVisibility());
        assertEquals(View.GONE, mineTab(out, R.id.view_jiaolian).getVisibility());
        out.findViewById(R.id.layout_mine).performClick();
        assertEquals(LoginStartActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

        StubServer.Account user = server.addAccount("13771000001", "pw123456");
        loginAs(user);
        MainActivity in = Robolectric.buildActivity(MainActivity.class).setup().get();
        in.findViewById(R.id.layout_mine).performClick();
        // The wait ends when the tab shows the server nickname, and only then are the account
        // number and the cache checked.
        waitUntil(() -> user.nick_name.equals(((TextView) mineTab(in, R.id.tv_name)).getText().toString()));
        assertEquals(user.account_no, ((TextView) mineTab(in, R.id.tv_nim_no)).getText().toString());
        assertEquals(user.account_no, cached().getAccount_no());
        assertEquals(View.VISIBLE, mineTab(in, R.id.img_siren).getVisibility());
        assertEquals(View.GONE, mineTab(in, R.id.view_jiaolian).getVisibility());
        mineTab(in, R.id.view_mine_info).performClick();
        assertEquals(MineActivity.class.getName(), shadowOf(in).getNextStartedActivity().getComponent().getClassName());

        StubServer.Account coach = server.addAccount("13771000002", "pw123456");
        // Marking the account as a coach swaps the tab: the coach and wallet rows show and
        // img_siren hides.
        server.setCoach(coach.id, true);
        loginAs(coach);
        MainActivity c = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> coach.nick_name.equals(((TextView) mineTab(c, R.id.tv_name)).getText().toString()));
        assertEquals(View.VISIBLE, mineTab(c, R.id.view_jiaolian).getVisibility());
        assertEquals(View.VISIBLE, mineTab(c, R.id.view_qianbao).getVisibility());
        assertEquals(View.GONE, mineTab(c, R.id.img_siren).getVisibility());
    }

    @Test
    public void viewProfileFromServerThenFromCache() {
        StubServer.Account a = server.addAccount("13771000003", "pw123456");
        // The area code is three comma-separated codes for province, city and district. They are
        // shown as names joined by spaces.
        a.area_code = "440000,440300,440305";
        a.detailed_address = "科技园1号";
        MineInfoActivity info = openInfo(a);
        assertEquals(a.nick_name, text(info, R.id.tv_user_nick));
        assertEquals("保密", text(info, R.id.tv_user_gender));
        assertEquals("广东省 深圳市 南山区", text(info, R.id.tv_user_address));
        assertEquals("科技园1号", text(info, R.id.tv_user_address_detail));
        a.nick_name = "服务器改名";
        // The server nickname was changed, but this second screen is read at once without waiting,
        // so it must show what the cache holds.
        MineInfoActivity again = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
        assertEquals(cached().getNick_name(), text(again, R.id.tv_user_nick));
    }

    @Test
    public void areaCodeWithoutADistrict() {
        StubServer.Account a = server.addAccount("13771002202", "pw123456");
        a.area_code = "440000,440300";
        MineInfoActivity info = openInfo(a);
        // With only two levels, the district name is empty and the space after the city name
        // stays.
        assertEquals("广东省 深圳市 ", text(info, R.id.tv_user_address));
    }

    @Test
    public void rowsTappedWhenTheProfileFailedToLoad() {
        StubServer.Account a = server.addAccount("13771002203", "pw123456");
        loginAs(a);
        // The profile request is made to fail, and its message must appear as a toast.
        server.failNext("userCenter", "资料获取失败");
        ActivityController<MineInfoActivity> c = Robolectric.buildActivity(MineInfoActivity.class);
        MineInfoActivity info = c.setup().get();
        waitUntil(() -> "资料获取失败".equals(ShadowToast.getTextOfLatestToast()));
        for (int id : new int[]{R.id.view_head, R.id.view_user_nick, R.id.view_user_address_detail, R.id.view_user_birthday}) {
            // Tapping rows that need the profile must not throw while no profile is loaded.
            info.findViewById(id).performClick();
        }
        // Pausing and resuming makes the screen load the profile again, this time with no failure
        // queued.
        c.pause().resume();
        waitUntil(() -> a.account_no.equals(text(info, R.id.tv_user_id)));
        info.findViewById(R.id.view_head).performClick();
        next(info, MineInfoHeadActivity.class);
    }

    @Test
    public void changeGenderWithTheWheel() {
        StubServer.Account a = server.addAccount("13771000004", "pw123456");
        MineInfoActivity info = openInfo(a);
        info.findViewById(R.id.view_user_gender).performClick();
        View pop = popup().getContentView();
        // Row 0 of the gender wheel is 男, matching the first entry of NameCodeUtils.getGenders().
        // The wait checks that code 0 reached both the server and the cache.
        pick((WheelView) pop.findViewById(R.id.wheel_view), 0);
        pop.findViewById(R.id.tv_ok).performClick();
        assertEquals("男", text(info, R.id.tv_user_gender));
        waitUntil(() -> a.sex == 0 && cached().getSex() == 0);
    }

    @Test
    public void changeBirthdayWithTheDatePicker() {
        StubServer.Account a = server.addAccount("13771000005", "pw123456");
        MineInfoActivity info = openInfo(a);
        info.findViewById(R.id.view_user_birthday).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        View root = d.getWindow().getDecorView();
        ((NumberPicker) root.findViewWithTag("year")).setValue(1990);
        ((NumberPicker) root.findViewWithTag("month")).setValue(2);
        ((NumberPicker) root.findViewWithTag("day")).setValue(3);
        // button1 is the dialog's positive button. The date shows as yyyy-MM-dd, so month 2 and
        // day 3 appear as 02 and 03.
        root.findViewById(android.R.id.button1).performClick();
        assertEquals("1990-02-03", text(info, R.id.tv_user_birthday));
        waitUntil(() -> "1990-02-03".equals(a.birthday) && "1990-02-03".equals(cached().getBirthday()));
    }

    @Test
    public void changeNicknameAndDetailedAddress() {
        StubServer.Account a = server.addAccount("13771000006", "pw123456");
        // The controller is built before login and set up after it, so the screen's first load
        // already has the session. Keeping c allows the later pause and resume.
        ActivityController<MineInfoActivity> c = Robolectric.buildActivity(MineInfoActivity.class);
        loginAs(a);
        MineInfoActivity info = c.setup().get();
        waitUntil(() -> a.account_no.equals(text(info, R.id.tv_user_id)));

        info.findViewById(R.id.view_user_nick).performClick();
        MineInfoEditActivity nick = next(info, MineInfoEditActivity.class);
        assertEquals("修改昵称", nick.getTitle().toString());
        assertEquals(a.nick_name, ((EditText) nick.findViewById(R.id.edt)).getText().toString());
        ((EditText) nick.findViewById(R.id.edt)).setText(" 小白 ");
        MineRulesTest.tap(nick, "保存");
        waitUntil(nick::isFinishing);
        assertEquals("小白", a.nick_name);

        info.findViewById(R.id.view_user_address_detail).performClick();
        MineInfoEditActivity detail = next(info, MineInfoEditActivity.class);
        assertEquals("修改详细地址", detail.getTitle().toString());
        ((EditText) detail.findViewById(R.id.edt)).setText("西湖路8号");
        MineRulesTest.tap(detail, "保存");
        waitUntil(detail::isFinishing);
        assertEquals("西湖路8号", a.detailed_address);

        // After pause and resume, the screen must show both edited values without being reopened.
        c.pause().resume();
        assertEquals("小白", text(info, R.id.tv_user_nick));
        assertEquals("西湖路8号", text(info, R.id.tv_user_address_detail));
    }

    @Test
    public void changeRegionWithThreeWheels() {
        StubServer.Account a = server.addAccount("13771000007", "pw123456");
        MineInfoActivity info = openInfo(a);
        info.findViewById(R.id.view_user_address).performClick();
        MineInfoEditAddressActivity edit = next(info, MineInfoEditAddressActivity.class);
        ((View) edit.findViewById(R.id.tv_address).getParent()).performClick();
        View pop = popup().getContentView();
        assertTrue(popup().isShowing());
        // After province row 2 the city wheel shows 广州市, and after city row 1 the district wheel
        // shows 罗湖区. Each pick refills the wheel below it.
        pick((WheelView) pop.findViewById(R.id.wheel_province), 2);
        WheelView city = pop.findViewById(R.id.wheel_city);
        assertEquals("广州市", city.getSeletedItem());
        pick(city, 1);
        WheelView area = pop.findViewById(R.id.wheel_area);
        assertEquals("罗湖区", area.getSeletedItem());
        pick(area, 2);
        pop.findViewById(R.id.tv_ok).performClick();
        assertEquals("广东省 深圳市 南山区", text(edit, R.id.tv_address));
        // Picks 2, 1 and 2 give the code 440000,440300,440305 on both server and cache.
        // viewProfileFromServerThenFromCache shows the same code as 广东省 深圳市 南山区.
        waitUntil(() -> "440000,440300,440305".equals(a.area_code) && a.area_code.equals(cached().getArea_code()));
    }
}
