/*
 * Drives LessonDetailActivity under Robolectric against the StubServer's courses and accounts. It
 * checks what the detail screen shows and where its buttons lead for each login state and from
 * code, and also covers the students list, sharing and the report screen. Every test needs open
 * first: it builds the activity with an id and a from extra and waits until both tabs exist. page
 * lays the window out before looking up a fragment's view, and buttons packs the four action
 * buttons into one V/- string so a single assertion covers a state. Login state lives in AppTest's
 * server and loginAs, so tests set it before calling open.
 */
package cn.yg.bb.main;

import static cn.yg.bb.main.MainHomeTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.yg.bb.AppTest;
import cn.yg.bb.R;
import cn.yg.bb.activity.fragment.LessonCoachFragment;
import cn.yg.bb.activity.fragment.LessonDescFragment;
import cn.yg.bb.activity.main.JubaoActivity;
import cn.yg.bb.activity.main.LessonDetailActivity;
import cn.yg.bb.activity.main.LiveActivity;
import cn.yg.bb.activity.main.XuanyuanActivity;
import cn.yg.bb.activity.mine.MineQianbaoYangBiChongzhiActivity;
import cn.yg.bb.activity.start.LoginStartActivity;
import cn.yg.bb.view.MyViewPager;
import stub.server.StubServer;

/** Lesson detail, buy with coins, students, share, report, and LessonDetailActivity's state matrix. */
public class MainLessonTest extends AppTest {

    /**
     * Builds the activity from an intent carrying the course id and the from code, then blocks
     * until the tab layout holds two tabs, so callers never read the description or coach pages
     * before they are added.
     */
    private LessonDetailActivity open(String id, int from) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LessonDetailActivity.class).putExtra("id", id).putExtra("from", from);
        LessonDetailActivity a = Robolectric.buildActivity(LessonDetailActivity.class, i).setup().get();
        TabLayout tabs = (TabLayout) a.findViewById(R.id.tab_layout);
        waitUntil(() -> tabs.getTabCount() == 2);
        return a;
    }

    /**
     * Lays the window out at 1600 first so fragment views have measured heights, then returns the
     * view of the first attached fragment of the given type; when none is attached the
     * AssertionError carries the type's name.
     */
    private static View page(LessonDetailActivity a, Class<? extends Fragment> type) {
        layout(a.getWindow().getDecorView(), 1600);
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getName());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Visibility of buy, students, platform room, public room. */
    private static String buttons(LessonDetailActivity a) {
        StringBuilder sb = new StringBuilder();
        // Order is buy, students, platform room, public room, so "V-V-" means buy and platform
        // room are shown; any visibility other than VISIBLE, INVISIBLE included, counts as '-'.
        for (int id : new int[]{R.id.btn_buy, R.id.view_xueyuan, R.id.btn_roon_action, R.id.btn_roon_teacher}) {
            sb.append(a.findViewById(id).getVisibility() == View.VISIBLE ? 'V' : '-');
        }
        return sb.toString();
    }

    /**
     * Indexes the stub server's course list, so which course a test gets depends on the order in
     * which the server holds them.
     */
    private static StubServer.Course course(int i) {
        return server.courses().get(i);
    }

    private static int color(int res) {
        return RuntimeEnvironment.getApplication().getResources().getColor(res);
    }

    @Test
    public void lessonDetailLoggedOut() {
        StubServer.Course c = course(0);
        // From code 4 with nobody logged in.
        LessonDetailActivity a = open(c.id, 4);
        assertEquals(c.name, a.getTitle().toString());
        assertEquals(c.name, text(a.getWindow().getDecorView(), R.id.tv_name));
        assertTrue(text(a.getWindow().getDecorView(), R.id.tv_begin_time).startsWith("上课时间："));
        // The new price shows as a bare integer string, while the old price keeps the yuan sign
        // and one decimal.
        assertEquals("30", text(a.getWindow().getDecorView(), R.id.tv_price_new));
        assertEquals("¥99.0", text(a.getWindow().getDecorView(), R.id.tv_price_old));
        assertEquals("V-V-", buttons(a));
        // Logged out, the buy button stays visible but has the gray background instead of green.
        assertEquals(color(R.color.gray), ((ColorDrawable) a.findViewById(R.id.btn_buy).getBackground()).getColor());

        View desc = page(a, LessonDescFragment.class);
        assertEquals(c.description, text(desc, R.id.tv_desc));
        assertEquals("60分钟", text(desc, R.id.tv_time_length));
        assertEquals("瑜伽", text(desc, R.id.tv_lesson_type));
        MyViewPager pager = (MyViewPager) a.findViewById(R.id.viewpager);
        // The custom pager takes the measured height of the selected page, first the description
        // page.
        assertEquals(desc.getMeasuredHeight(), pager.getMeasuredHeight());

        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(1).select();
        View coach = page(a, LessonCoachFragment.class);
        // Selecting tab 1 moves the pager to item 1, and the pager's height follows to the coach
        // page.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(coach.getMeasuredHeight(), pager.getMeasuredHeight());
        StubServer.Account owner = server.accountById(c.coachUid);
        assertEquals(owner.nick_name, text(coach, R.id.tv_name));
        assertEquals(owner.experience, text(coach, R.id.tv_summary));
        RecyclerView skills = (RecyclerView) coach.findViewById(R.id.recyclerView_lesson);
        Set<String> names = new HashSet<>();
        // Child order is not asserted; comparing sets only checks that both skill tags are bound.
        for (int i = 0; i < skills.getChildCount(); i++) {
            names.add(((TextView) skills.getChildAt(i)).getText().toString());
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("瑜伽", "普拉提")), names);

        // The platform room button opens LiveActivity with the course's room id and that room's
        // name as known to the server.
        a.findViewById(R.id.btn_roon_action).performClick();
        Intent room = next(a, LiveActivity.class);
        assertEquals(c.roomId, room.getStringExtra("roomid"));
        assertEquals(server.room(c.roomId).name, room.getStringExtra("name"));
        // Buying while logged out leads to the login start screen instead of buying.
        a.findViewById(R.id.btn_buy).performClick();
        next(a, LoginStartActivity.class);
    }

    @Test
    public void buyWithCoins() {
        StubServer.Course c = course(4);
        // Course 4 is opened logged out, so the first buy click goes to login.
        LessonDetailActivity a = open(c.id, 4);
        View buy = a.findViewById(R.id.btn_buy);
        buy.performClick();
        next(a, LoginStartActivity.class);
        // logged in by the login screen, back on the still visible (gray) buy button
        StubServer.Account me = server.addAccount("13166060002", "abc123");
        loginAs(me);
        // Logged in with no coins, the buy click opens a dialog; its recharge item closes it and
        // opens the coin top-up screen without enrolling the user.
        buy.performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.tv_chongzhi).performClick();
        assertFalse(dialog.isShowing());
        next(a, MineQianbaoYangBiChongzhiActivity.class);
        assertFalse(c.students.contains(me.id));

        // With 100 coins the purchase goes through: the buy button goes away, the platform room
        // button shows, and the account keeps 60, so this course cost 40 coins.
        server.giveCoins(me.id, 100);
        buy.performClick();
        waitUntil(() -> a.findViewById(R.id.btn_roon_action).getVisibility() == View.VISIBLE
                && buy.getVisibility() == View.GONE);
        assertTrue(c.students.contains(me.id));
        assertEquals(60, server.accountById(me.id).coins);
    }

    @Test
    public void studentsOfLesson() {
        // signIn on the first seeded coach returns the account to log in as; the new student is
        // put into course 0 before opening, so the list has a known member.
        StubServer.Account coach = server.signIn(server.coaches().get(0));
        StubServer.Account student = server.addAccount("13166060003", "abc123");
        StubServer.Course c = course(0);
        c.students.add(student.id);
        loginAs(coach);
        LessonDetailActivity a = open(c.id, 4);
        // The students entry appears only after the logged-in state has loaded, hence the wait.
        waitUntil(() -> a.findViewById(R.id.view_xueyuan).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.view_xueyuan).performClick();
        Intent list = next(a, XuanyuanActivity.class);
        assertEquals(c.id, list.getStringExtra("id"));

        // The intent captured from the click is reused to build the list screen, so it reads the
        // same id extra.
        XuanyuanActivity x = Robolectric.buildActivity(XuanyuanActivity.class, list).setup().get();
        RecyclerView rv = (RecyclerView) x.findViewById(R.id.recyclerView);
        waitUntil(() -> rv.getAdapter().getItemCount() == c.students.size());
        assertEquals(View.GONE, x.findViewById(R.id.view_empty).getVisibility());
        // Laying out at 1600 turns the rows into children, so the student's row is taken at the
        // index the student holds in the course's students list.
        layout(rv, 1600);
        View row = rv.getChildAt(c.students.indexOf(student.id));
        assertEquals(student.nick_name, text(row, R.id.tv_name));
        assertEquals(student.account_no, text(row, R.id.tv_num));
        assertEquals("13166060003", text(row, R.id.tv_phone));

        // an ended course nobody could buy: the empty view
        list.putExtra("id", course(3).id);
        // The same intent with its id switched to course 3, whose students list is empty, must
        // show the empty view.
        XuanyuanActivity empty = Robolectric.buildActivity(XuanyuanActivity.class, list).setup().get();
        waitUntil(() -> empty.findViewById(R.id.view_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void shareLesson() {
        StubServer.Course c = course(2);
        LessonDetailActivity a = open(c.id, 4);
        Toolbar toolbar = (Toolbar) a.findViewById(R.id.toolbar);
        // Triggers the toolbar's share action by its menu id rather than by clicking a view.
        toolbar.getMenu().performIdentifierAction(R.id.share, 0);
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Choosing WeChat dismisses the popup, and ShareSDK.lastShared then returns the map of
        // that share, whose keys are checked below.
        pop.getContentView().findViewById(R.id.view_share_wechat).performClick();
        assertFalse(pop.isShowing());
        Map<String, Object> shared = ShareSDK.lastShared();
        assertEquals(Wechat.NAME, shared.get("platform"));
        assertEquals(c.name, shared.get("title"));
        assertEquals(c.cover_picture, shared.get("imageUrl"));
        String url = (String) shared.get("url");
        // Only the url's prefix and two query parameters are checked, so parameter order is free;
        // a course share carries shareType=2, while the coach showcase share in CoachTest carries
        // 1.
        assertTrue(url, url.startsWith(server.url() + "/share?") && url.contains("shareType=2") && url.contains("id=" + c.id));
    }

    @Test
    public void reportUser() {
        StubServer.Account me = server.addAccount("13166060004", "abc123");
        StubServer.Account other = server.addAccount("13166060005", "abc123");
        loginAs(me);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), JubaoActivity.class).putExtra("id", other.id);
        JubaoActivity a = Robolectric.buildActivity(JubaoActivity.class, i).setup().get();
        assertEquals("举报", a.getTitle().toString());
        // view_3 picks the report type that reaches the server as 2, and the phone is typed with
        // surrounding spaces that must be trimmed before sending.
        a.findViewById(R.id.view_3).performClick();
        ((EditText) a.findViewById(R.id.edt_phone)).setText(" 13800001111 ");
        a.findViewById(R.id.btn_submit).performClick();
        waitUntil(a::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // userId is the reporting account and user_id the reported one, as the two assertions tell
        // apart.
        StubServer.Report r = server.lastReport();
        assertEquals(me.id, r.userId);
        assertEquals(other.id, r.user_id);
        assertEquals("13800001111", r.mobile);
        assertEquals(2, r.type);
    }

    @Test
    public void stateMatrix() {
        StubServer.Account coach0 = server.signIn(server.coaches().get(0));
        StubServer.Account coach1 = server.signIn(server.coaches().get(1));
        // from 1 (under review): no buttons, no share
        loginAs(coach0);
        // From code 1 every button is hidden and the toolbar menu is empty, so there is no share
        // item either.
        LessonDetailActivity a = open(course(0).id, 1);
        assertEquals("----", buttons(a));
        assertEquals(0, ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().size());
        // another coach (role 3), not begun, not bought: buy and the room
        loginAs(coach1);
        // The other coach sees the buy button in green, unlike the gray shown when logged out.
        LessonDetailActivity b = open(course(0).id, 4);
        waitUntil(() -> b.findViewById(R.id.btn_roon_action).getVisibility() == View.VISIBLE);
        assertEquals("V-V-", buttons(b));
        assertEquals(color(R.color.green), ((ColorDrawable) b.findViewById(R.id.btn_buy).getBackground()).getColor());
        // the course's coach (role 2) in class, from 2: students and the public (teacher) room
        loginAs(coach0);
        // Course 1 is free, so the price reads as the free text and the coin icon is hidden; the
        // menu keeps its single share item.
        LessonDetailActivity d = open(course(1).id, 2);
        waitUntil(() -> d.findViewById(R.id.view_xueyuan).getVisibility() == View.VISIBLE);
        assertEquals("-V-V", buttons(d));
        assertEquals(1, ((Toolbar) d.findViewById(R.id.toolbar)).getMenu().size());
        assertEquals("免费", text(d.getWindow().getDecorView(), R.id.tv_price_new));
        assertEquals(View.GONE, d.findViewById(R.id.img_yb).getVisibility());
    }
}
