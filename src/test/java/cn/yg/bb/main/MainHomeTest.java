/*
 * Robolectric tests of the home screen and its lists against the stub server. tab builds
 * MainActivity once per test and finds a tab's view among the child fragments of MainFragment;
 * list waits for rows and lays them out so child views can be read and tapped. next pops the next
 * started intent and checks its target class. loadMore drags the list up to trigger paging and
 * waits for a new request body. It then advances the main looper until the indicator's translation
 * is back to 0. loadMoreAfterFailure calls it twice to show that a failed page is requested again.
 */
package cn.yg.bb.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.yg.bb.AppTest;
import cn.yg.bb.R;
import cn.yg.bb.activity.fragment.MainFragment;
import cn.yg.bb.activity.fragment.MainLessonFragment;
import cn.yg.bb.activity.fragment.MainRoomFragment;
import cn.yg.bb.activity.fragment.MainTeacherFragment;
import cn.yg.bb.activity.main.AllRoomActivity;
import cn.yg.bb.activity.main.BannerDetailActivity;
import cn.yg.bb.activity.main.LessonDetailActivity;
import cn.yg.bb.activity.main.LiveActivity;
import cn.yg.bb.activity.mine.MineLessonKaiActivity;
import cn.yg.bb.activity.mine.MineTeacherFengcaiActivity;
import cn.yg.bb.activity.mine.MineTeacherRuzhuActivity;
import cn.yg.bb.activity.start.LoginStartActivity;
import cn.yg.bb.activity.start.MainActivity;
import stub.server.StubServer;

/** The home shell, recommendations, all rooms, the lessons and coaches tabs. */
public class MainHomeTest extends AppTest {

    /**
     * Built lazily by tab; set to null to force a fresh activity once the login or coach flag has
     * changed.
     */
    private MainActivity main;

    static Intent next(Activity a, Class<?> expected) {
        // getNextStartedActivity consumes the intent, so each start is checked once, and a later
        // null means nothing else was started.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    private View tab(Class<? extends Fragment> type) {
        main = main != null ? main : Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment home : main.getSupportFragmentManager().getFragments()) {
            // Only fragments nested inside a MainFragment are searched; any other fragment yields
            // an empty list.
            for (Fragment f : home instanceof MainFragment ? home.getChildFragmentManager().getFragments() : new ArrayList<Fragment>()) {
                if (type.isInstance(f)) {
                    return f.getView();
                }
            }
        }
        // Fails with the name of the tab class that was not found.
        throw new AssertionError(type.getName());
    }

    /** The list of a tab, once it has more than min rows, laid out. */
    private RecyclerView list(View root, int min) {
        RecyclerView rv = (RecyclerView) root.findViewById(R.id.recyclerView);
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > min);
        // Laid out at 2400 so enough rows exist as children for getChildAt.
        layout(rv, 2400);
        return rv;
    }

    /**
     * Pulls the list up once while the call fails (the indicator closes) and once more: both ask for
     * the same page.
     */
    private void loadMoreAfterFailure(RecyclerView rv, String call, int page) {
        // failNext makes only the next matching call fail; both pulls then send the same page
        // number, one for the failure and one for the retry.
        server.failNext(call, "服务器错误");
        assertEquals(page, loadMore(rv, call).get("page").getAsInt());
        assertEquals(page, loadMore(rv, call).get("page").getAsInt());
    }

    /** Pulls the list up; the body of the request it sent, once answered and the indicator closed. */
    private JsonObject loadMore(RecyclerView rv, String call) {
        // Compared by reference below, so any new request body counts as a change, even one with
        // the same content.
        JsonObject before = server.lastBody(call);
        layout(rv, 2400);
        // The negative distance pulls the list up; a negative translation shows the indicator
        // opened.
        drag((View) rv.getParent(), -400);
        assertTrue(rv.getTranslationY() < 0);
        waitUntil(() -> server.lastBody(call) != before);
        // the reply reaches the main thread
        long answered = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > answered);
        // Each pass moves the main clock 2.1 s, past the indicator's 2 s close delay, until the
        // translation is 0 again.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            return rv.getTranslationY() == 0;
        });
        return server.lastBody(call);
    }

    private PopupWindow popup() {
        main.findViewById(R.id.img_kaike).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return pop;
    }

    @Test
    public void homeShellLoggedOut() {
        tab(MainRoomFragment.class);
        main.findViewById(R.id.layout_mine).performClick();
        next(main, LoginStartActivity.class);
        // 直播课程 opens the first recommended room, once getRecomRoom has answered
        View live = popup().getContentView().findViewById(R.id.view_live);
        // The tap is retried because it only starts a room once the recommended rooms have
        // arrived; peek leaves the intent for next to check.
        waitUntil(() -> {
            live.performClick();
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        Intent room = next(main, LiveActivity.class);
        assertEquals(server.rooms().get(0).id, room.getStringExtra("roomid"));
        assertEquals(server.rooms().get(0).name, room.getStringExtra("name"));
        popup().getContentView().findViewById(R.id.view_coach).performClick();
        next(main, LoginStartActivity.class);
        // back twice leaves the app
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The same event is sent twice: the first press only shows the toast, and the second
        // finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再点一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeShellByCoachFlag() {
        StubServer.Account user = server.addAccount("13166060001", "abc123");
        loginAs(user);
        tab(MainRoomFragment.class);
        main.findViewById(R.id.layout_mine).performClick();
        // Logged in, the mine tab no longer opens the login screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        View coach = popup().getContentView().findViewById(R.id.view_coach);
        // The entry is tapped only once it has been shown.
        waitUntil(() -> coach.getVisibility() == View.VISIBLE);
        coach.performClick();
        next(main, MineTeacherRuzhuActivity.class);

        // After the coach flag changes, login is repeated and main cleared, so a new activity
        // reads the flag and the popup offers lesson creation instead of coach sign-up.
        server.setCoach(user.id, true);
        loginAs(user);
        main = null;
        tab(MainRoomFragment.class);
        View kaike = popup().getContentView().findViewById(R.id.view_kaike);
        waitUntil(() -> kaike.getVisibility() == View.VISIBLE);
        kaike.performClick();
        next(main, MineLessonKaiActivity.class);
    }

    @Test
    public void homeRecommendations() {
        RecyclerView rv = list(tab(MainRoomFragment.class), 1);
        StubServer.Course first = server.courses().get(0);
        View header = rv.getChildAt(0);
        RecyclerView hot = (RecyclerView) header.findViewById(R.id.recyclerView);
        // The header's hot-room list holds two rooms; tapping the second opens the second server
        // room with its id and name.
        assertEquals(2, hot.getChildCount());
        hot.getChildAt(1).performClick();
        Intent room = next(main, LiveActivity.class);
        assertEquals(server.rooms().get(1).id, room.getStringExtra("roomid"));
        assertEquals(server.rooms().get(1).name, room.getStringExtra("name"));
        header.findViewById(R.id.tv_more_room).performClick();
        next(main, AllRoomActivity.class);
        // Child 0 is the header, so course rows start at child 1.
        assertEquals(first.name, ((TextView) rv.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        rv.getChildAt(1).performClick();
        assertEquals(first.id, next(main, LessonDetailActivity.class).getStringExtra("id"));

        // banners by type: 0 nothing, 1 with a course, 1 with a room, 2 a page
        ViewPager pager = (ViewPager) ((ViewGroup) header.findViewById(R.id.banner)).getChildAt(0);
        // Banner pages 0 to 3, by type: 0 starts nothing, 1 opens the first course, 2 opens the
        // first room, 3 opens a web page.
        clickBanner(pager, 0);
        assertNull(shadowOf(main).getNextStartedActivity());
        clickBanner(pager, 1);
        Intent lesson = next(main, LessonDetailActivity.class);
        assertEquals(first.id, lesson.getStringExtra("id"));
        // The banner start passes 4 as from, along with the course id.
        assertEquals(4, lesson.getIntExtra("from", 0));
        clickBanner(pager, 2);
        assertEquals(server.rooms().get(0).id, next(main, LiveActivity.class).getStringExtra("roomid"));
        clickBanner(pager, 3);
        Intent page = next(main, BannerDetailActivity.class);
        android.webkit.WebView web = (android.webkit.WebView) Robolectric.buildActivity(BannerDetailActivity.class, page)
                .setup().get().findViewById(R.id.web_view);
        assertEquals(server.url() + "/page/banner4.html", shadowOf(web).getLastLoadedUrl());

        // pull to refresh shows the server's new data
        String name = first.name;
        // The name is changed on the server's own course object and restored in finally, so later
        // tests see the original data.
        first.name = "新课程名";
        try {
            // The positive distance pulls down to refresh; the list's parent is dragged when it is
            // a View, else the list itself.
            drag(rv.getParent() instanceof View ? (View) rv.getParent() : rv, 400);
            waitUntil(() -> {
                layout(rv, 2400);
                return rv.getChildCount() > 1
                        && "新课程名".equals(((TextView) rv.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
            });
        } finally {
            first.name = name;
        }
        // After the refresh, the first pull up asks for page 2.
        loadMoreAfterFailure(rv, "MStation/recommend/course", 2);
    }

    private void clickBanner(ViewPager pager, int page) {
        pager.setCurrentItem(page, false);
        layout(pager, 320);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The pager keeps neighbour pages attached and not in page order, so the child is
            // found by its left edge: with width w, page 2 sits at 2w.
            if (pager.getChildAt(i).getLeft() == page * pager.getWidth()) {
                pager.getChildAt(i).performClick();
                return;
            }
        }
        fail("banner page " + page);
    }

    @Test
    public void allRooms() {
        Activity a = Robolectric.buildActivity(AllRoomActivity.class, new Intent()).setup().get();
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.recyclerView);
        // The first page holds at most 20 rooms, or all of them when the server has fewer.
        waitUntil(() -> rv.getAdapter().getItemCount() == Math.min(20, server.rooms().size()));
        assertEquals(View.GONE, a.findViewById(R.id.view_empty).getVisibility());
        assertEquals("直播房间", a.getTitle().toString());
        layout(rv, 2400);
        rv.getChildAt(2).performClick();
        assertEquals(server.rooms().get(2).id, next(a, LiveActivity.class).getStringExtra("roomid"));
        loadMoreAfterFailure(rv, "MStation/recommend/room", 2);
    }

    @Test
    public void lessonsTab() {
        RecyclerView rv = list(tab(MainLessonFragment.class), 0);
        int count = rv.getAdapter().getItemCount();
        StubServer.Course second = server.courses().get(1);
        assertEquals(second.name, ((TextView) rv.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        rv.getChildAt(1).performClick();
        assertEquals(second.id, next(main, LessonDetailActivity.class).getStringExtra("id"));
        // load more: page 2 is empty, the rows stay
        drag((View) rv.getParent(), -400);
        assertTrue(rv.getTranslationY() < 0);
        // the loading indicator closes 2 s after page 2's reply
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            return rv.getTranslationY() == 0;
        });
        assertEquals(count, rv.getAdapter().getItemCount());
        // The empty page 2 still counted as loaded, so the next pulls ask for page 3.
        loadMoreAfterFailure(rv, "MStation/recommend/course", 3);
    }

    @Test
    public void coachesTab() throws Exception {
        RecyclerView rv = list(tab(MainTeacherFragment.class), 0);
        StubServer.Account coach = server.coaches().get(0);
        assertEquals(coach.nick_name, ((TextView) rv.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(coach.experience, ((TextView) rv.getChildAt(0).findViewById(R.id.tv_summary)).getText().toString());
        // the cell's picture is the coach's avatar
        Object picture = rv.getChildAt(0).findViewById(R.id.img).getTag();
        java.lang.reflect.Field model = picture.getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertEquals(coach.avatar, model.get(picture));
        rv.getChildAt(0).performClick();
        assertEquals(coach.id, next(main, MineTeacherFengcaiActivity.class).getStringExtra("uid"));
        // The first page of coaches is loaded, so the failed and retried pulls both ask for page
        // 2.
        loadMoreAfterFailure(rv, "MStation/recommend/coach", 2);
    }
}
