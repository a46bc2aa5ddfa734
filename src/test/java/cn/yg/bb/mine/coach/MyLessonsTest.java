/*
 * Robolectric tests of the coach's taught-lessons screen, the lesson creation form and the
 * signed-up lessons list, all against the shared stub server. Each test seeds accounts and courses
 * through the base helpers, logs in, starts the activity and waits for the asynchronous load. It
 * then checks the rows, the intents that rows start and what the server stored. The taught-lessons
 * screen keeps one fragment per review state in a ViewPager, so tab() must show a page and lay the
 * window out before that page's list can be found.
 */
package cn.yg.bb.mine.coach;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.yg.bb.R;
import cn.yg.bb.activity.main.LessonDetailActivity;
import cn.yg.bb.activity.mine.MineLessonBmActivity;
import cn.yg.bb.activity.mine.MineLessonKaiActivity;
import cn.yg.bb.activity.mine.MineLessonKaiAddActivity;
import cn.yg.bb.activity.mine.MineLessonKaiAddResultActivity;
import cn.yg.bb.activity.mine.fragment.MineLessonKaiFragment;
import cn.yg.bb.view.WheelView;
import stub.server.StubServer;

/** The lessons I teach, creating a lesson, the lessons I signed up for. */
public class MyLessonsTest extends CoachTestBase {

    /** The list of the tab (1 审核中, 2 已通过, 3 不通过) once it is shown. */
    private RecyclerView tab(MineLessonKaiActivity a, int type) {
        // The page index is type minus one; showing it and laying out at 1080 by 1920 lets the
        // pager attach that page's fragment before the search.
        ViewPager pager = a.findViewById(R.id.viewpager);
        pager.setCurrentItem(type - 1);
        View decor = root(a);
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Fragments are matched by their type argument, not by position, since the manager can
            // also hold neighbouring pages.
            if (f instanceof MineLessonKaiFragment && f.getArguments().getInt("type") == type) {
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no tab " + type);
    }

    static void assertDetail(Intent i, String id, int from) {
        assertEquals(LessonDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(id, i.getStringExtra("id"));
        // A missing from extra reads as 0, so the check fails whenever the expected source is
        // nonzero.
        assertEquals(from, i.getIntExtra("from", 0));
    }

    @Test
    public void lessonsITeachAreSortedIntoTheThreeTabs() {
        StubServer.Account coach = newCoach();
        // ids is indexed by type minus one, so each tab's only row must open the course submitted
        // with that review value, passing the tab's type as from.
        String[] ids = {addCourse(coach, "待审核的课", 1), addCourse(coach, "通过的课", 2), addCourse(coach, "被驳回的课", 3)};
        loginAs(coach);
        MineLessonKaiActivity a = Robolectric.setupActivity(MineLessonKaiActivity.class);
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        assertEquals("不通过", tabs.getTabAt(2).getText().toString());
        for (int type = 1; type <= 3; type++) {
            RecyclerView rv = tab(a, type);
            waitUntil(() -> count(rv) == 1);
            row(rv, 0).performClick();
            assertDetail(next(a), ids[type - 1], type);
        }
        // Reading tab 2 again after tab 3 checks that moving between pages left the approved
        // list's content in place.
        assertEquals("通过的课", text(row(tab(a, 2), 0), R.id.tv_title));
    }

    @Test
    public void aNewLessonIsSubmittedAndWaitsUnderReview() throws Exception {
        StubServer.Account coach = newCoach();
        loginAs(coach);
        ActivityController<MineLessonKaiActivity> kc = Robolectric.buildActivity(MineLessonKaiActivity.class).setup();
        MineLessonKaiActivity k = kc.get();
        RecyclerView waiting = tab(k, 1);
        // Waiting for 0 rather than -1 makes sure the empty list has loaded before 新建课程 is tapped.
        waitUntil(() -> count(waiting) == 0);
        tap(root(k), "新建课程");
        Intent i = next(k);
        assertEquals(MineLessonKaiAddActivity.class.getName(), i.getComponent().getClassName());

        MineLessonKaiAddActivity a = Robolectric.buildActivity(MineLessonKaiAddActivity.class, i).setup().get();
        RecyclerView types = a.findViewById(R.id.recyclerView_type);
        // All six tags must load before row 1 can be picked below; that row ends up as tag_id 2 on
        // the server.
        waitUntil(() -> count(types) == 6);
        ((EditText) a.findViewById(R.id.edt_name)).setText("周末普拉提");
        a.findViewById(R.id.img_add).performClick();
        crop(a, pickFromAlbum(a));
        // The cover has to be picked, cropped and shown with its delete icon before the form goes
        // on, since it must later match JPEG on the server.
        waitUntil(() -> shown(root(a), R.id.img_delete));
        a.findViewById(R.id.tv_time_begin).performClick();
        // The three wheel indices together yield the start text asserted below; changing any one
        // of them changes that string.
        View begin = popup();
        ((WheelView) begin.findViewById(R.id.wheel_year)).setSeletion(11);
        ((WheelView) begin.findViewById(R.id.wheel_day)).setSeletion(19);
        ((WheelView) begin.findViewById(R.id.wheel_min)).setSeletion(2);
        begin.findViewById(R.id.tv_ok_begin).performClick();
        assertEquals("2030-01-20 00:30", text(root(a), R.id.tv_time_begin));
        a.findViewById(R.id.tv_time_length).performClick();
        popup().findViewById(R.id.btn_time_45).performClick();
        assertEquals("45分钟", text(root(a), R.id.tv_time_length));
        ((EditText) a.findViewById(R.id.edt_price)).setText("30");
        ((EditText) a.findViewById(R.id.edt_price_youhui)).setText("25");
        row(types, 1).findViewById(R.id.tv_name).performClick();
        ((EditText) a.findViewById(R.id.edt_desc)).setText("核心与柔韧");
        a.findViewById(R.id.tv_mb_people_2).performClick();
        assertEquals(a.getString(R.string.lesson_muban_people_2), text(root(a), R.id.edt_people));
        a.findViewById(R.id.tv_mb_attention_1).performClick();
        // Submitting finishes the form and starts the result screen, whose 完成 button must close
        // it.
        a.findViewById(R.id.btn_submit).performClick();
        waitUntil(a::isFinishing);
        Intent done = next(a);
        assertEquals(MineLessonKaiAddResultActivity.class.getName(), done.getComponent().getClassName());
        MineLessonKaiAddResultActivity r = Robolectric.buildActivity(MineLessonKaiAddResultActivity.class, done).setup().get();
        tap(root(r), "完成");
        assertTrue(r.isFinishing());

        // The stored course must hold the form's values: still waiting, 45 minutes from the
        // duration popup, prices 30 and 25, and the chosen notice template as customer_notice.
        StubServer.Course c = server.courses().stream().filter(x -> "周末普拉提".equals(x.name)).findFirst().get();
        assertEquals(1, c.review);
        assertEquals(45, c.duration);
        assertEquals(30, c.price, 0);
        assertEquals(25, c.promotional, 0);
        assertEquals(2, c.tag_id);
        assertEquals(a.getString(R.string.lesson_muban_attention_1), c.customer_notice);
        assertArrayEquals(JPEG, uploaded(c.cover_picture));
        // Pausing and resuming makes the taught-lessons screen reload, and its waiting list, empty
        // before, must now show the new course.
        kc.pause().resume();
        waitUntil(() -> count(waiting) == 1);
        assertEquals("周末普拉提", text(row(waiting, 0), R.id.tv_title));
    }

    @Test
    public void lessonsISignedUpForOpenTheirDetail() {
        StubServer.Account user = newUser();
        // Any course on the server will do; buying it makes it the user's only signed-up lesson,
        // tagged 报名中 and opened with from 4.
        StubServer.Course bought = server.courses().get(0);
        buyWithCoins(user, bought.id);
        loginAs(user);
        MineLessonBmActivity a = Robolectric.setupActivity(MineLessonBmActivity.class);
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        waitUntil(() -> count(rv) == 1);
        View row = row(rv, 0);
        assertEquals(bought.name, text(row, R.id.tv_title));
        assertEquals("报名中", text(row, R.id.tv_tag));
        row.performClick();
        assertDetail(next(a), bought.id, 4);
    }

    @Test
    public void aCoverWhoseUploadCannotStartClosesItsDialog() throws Exception {
        loginAs(newCoach());
        MineLessonKaiAddActivity a = Robolectric.setupActivity(MineLessonKaiAddActivity.class);
        a.findViewById(R.id.img_add).performClick();
        // The crop request is taken while online; only the crop result arrives offline, so the
        // cover upload cannot connect.
        Intent crop = pickFromAlbum(a);
        try (AutoCloseable off = offline()) {
            crop(a, crop);
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        // With no cover stored, the add button stays visible.
        assertTrue(shown(root(a), R.id.img_add));
    }

    @Test
    public void failedLoadsOfTheLessonsITeachRecover() throws Exception {
        StubServer.Account coach = newCoach();
        // Sixteen waiting courses are one more than this list's 15-row page.
        for (int i = 0; i < 16; i++) {
            addCourse(coach, "课" + i, 1);
        }
        loginAs(coach);
        MineLessonKaiActivity a = Robolectric.setupActivity(MineLessonKaiActivity.class);
        failedLoadsRecover(root(a), tab(a, 1), 15);
    }

    @Test
    public void failedLoadsOfTheLessonsISignedUpForRecover() throws Exception {
        loginAs(buyerOf21Lessons(newCoach()));
        MineLessonBmActivity a = Robolectric.setupActivity(MineLessonBmActivity.class);
        // This list pages by 20, one fewer than the 21 bought lessons.
        failedLoadsRecover(root(a), a.findViewById(R.id.recyclerView), 20);
    }
}
