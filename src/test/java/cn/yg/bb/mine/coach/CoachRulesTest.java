/*
 * Pins down the order in which the coach application form and the lesson creation form validate,
 * the bitmask decoding in MathUtil.getLogResult, and how the coach lesson adapters choose a tag
 * and price. It also checks what JsonUtils keeps from several list replies. The form tests start
 * from a form that passes every check and spoil fields one at a time through checks, each submit
 * expecting the toast of the earliest check that now fails. This works only because each step
 * leaves the fields spoiled before it still spoiled. shownRow hosts an adapter in a bare
 * RecyclerView so rows are bound as they are on screen.
 */
package cn.yg.bb.mine.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import cn.yg.bb.R;
import cn.yg.bb.activity.mine.MineCoachSubmitActivity;
import cn.yg.bb.activity.mine.MineLessonKaiAddActivity;
import cn.yg.bb.adapter.mine.MineLessonBmAdapter;
import cn.yg.bb.adapter.mine.MineLessonKaiAdapter;
import cn.yg.bb.bean.main.CoachStatusBean;
import cn.yg.bb.bean.mine.MineLessonBmItemBean;
import cn.yg.bb.bean.mine.MineLessonKaiListItemBean;
import cn.yg.bb.bean.mine.MingxiBean;
import cn.yg.bb.http.JsonUtils;
import cn.yg.bb.util.MathUtil;
import stub.server.StubServer;

/** The rules the coach and lesson screens rest on. */
public class CoachRulesTest extends CoachTestBase {

    /** Each step spoils one more field, from the last check to the first; the toast names the first failing one. */
    private void checks(View submit, Object[] steps) {
        // steps alternates a Runnable with its expected toast, so its length must be even; after
        // each run the submit must fail with exactly that text, which also means nothing was sent.
        for (int i = 0; i < steps.length; i += 2) {
            ((Runnable) steps[i]).run();
            submit.performClick();
            assertEquals(steps[i + 1], ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Returns a deferred setter so it can sit in a steps array; calling run() applies it at once.
     */
    private static Runnable set(View root, int id, String s) {
        return () -> ((EditText) root.findViewById(id)).setText(s);
    }

    @Test
    public void coachFormChecksComeInOrder() {
        StubServer.Account user = newUser();
        applyCoach(user, "孙立");
        loginAs(user);
        // With status 1 the form is filled from the stored application, and the wait on the name
        // field shows that the fill has arrived.
        MineCoachSubmitActivity f = Robolectric.buildActivity(MineCoachSubmitActivity.class,
                new Intent(app(), MineCoachSubmitActivity.class).putExtra("status", 1)).setup().get();
        waitUntil(() -> text(root(f), R.id.edt_name).equals("孙立"));
        View r = root(f);
        RecyclerView skills = f.findViewById(R.id.recyclerView), pics = f.findViewById(R.id.recyclerView_pic);
        set(r, R.id.edt_code, "000000").run();
        checks(f.findViewById(R.id.btn_submit), new Object[]{
                (Runnable) () -> row(pics, 0).findViewById(R.id.img_delete).performClick(), "请上传本人精选照片",
                (Runnable) () -> {
                    // Rows 0 and 2 are the applicant's two skills (mask 5, ids 1 and 3, as
                    // CoachTest shows), so clicking both leaves none selected.
                    row(skills, 0).findViewById(R.id.tv_name).performClick();
                    row(skills, 2).findViewById(R.id.tv_name).performClick();
                }, "请选择擅长课程",
                set(r, R.id.edt_desc, " "), "请填写自我介绍",
                (Runnable) () -> f.findViewById(R.id.img_close_fan).performClick(), "请上传身份证反面照片",
                (Runnable) () -> f.findViewById(R.id.img_close_zheng).performClick(), "请上传身份证正面照片",
                set(r, R.id.edt_sfz, "11010119900101123"), "请填写18位的身份证号",
                set(r, R.id.edt_sfz, ""), "请填写身份证号",
                set(r, R.id.edt_code, ""), "请填写验证码",
                set(r, R.id.edt_phone, "1380013800"), "请填写正确的手机号",
                set(r, R.id.edt_phone, "  "), "请填写手机号",
                set(r, R.id.edt_name, ""), "请填写真实姓名"});
        // None of the failed submits changed the stored application: its real name is still the
        // one applyCoach gave.
        assertEquals("孙立", server.applicationOf(user.id).realname);
    }

    @Test
    public void lessonFormChecksComeInOrder() throws Exception {
        // A coach must be logged in for the lesson form, and all six types must load before any
        // step can pick one.
        loginAs(newCoach());
        MineLessonKaiAddActivity a = Robolectric.setupActivity(MineLessonKaiAddActivity.class);
        RecyclerView types = a.findViewById(R.id.recyclerView_type);
        waitUntil(() -> count(types) == 6);
        View r = root(a);
        // The course count is kept so the end can show that no failed submit created a course.
        int before = server.courses().size();
        checks(a.findViewById(R.id.btn_submit), new Object[]{
                (Runnable) () -> { }, "请填写课程名称",
                set(r, R.id.edt_name, "晚间拉伸"), "请上传课程封面",
                (Runnable) () -> {
                    try {
                        // Adding a cover runs an album pick and a crop, and the step waits for the
                        // cover to show; a checked exception is rethrown as an AssertionError
                        // because a Runnable cannot throw it.
                        a.findViewById(R.id.img_add).performClick();
                        crop(a, pickFromAlbum(a));
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                    waitUntil(() -> shown(r, R.id.img));
                }, "请选择课程时长",
                (Runnable) () -> {
                    a.findViewById(R.id.tv_time_length).performClick();
                    // The 30-minute button in the duration popup fills the length.
                    popup().findViewById(R.id.btn_time_30).performClick();
                }, "请填写课程价格",
                set(r, R.id.edt_price, "0"), "请选择课程类型",
                (Runnable) () -> row(types, 0).findViewById(R.id.tv_name).performClick(), "请填写课程介绍",
                set(r, R.id.edt_desc, "放松全身"), "请填写适合人群",
                set(r, R.id.edt_people, "久坐人群"), "请填写注意事项"});
        assertEquals(before, server.courses().size());
    }

    @Test
    public void skillsBitmaskDecodesToTagIds() {
        // getLogResult lists the 1-based positions of the set bits, highest first: 5 = 4 + 1 gives
        // [3, 1], and 2^30 + 1 gives [31, 1].
        assertEquals(Arrays.asList(1), MathUtil.getLogResult(1, new ArrayList<Integer>()));
        assertEquals(Arrays.asList(3, 1), MathUtil.getLogResult(5, new ArrayList<Integer>()));
        assertEquals(Arrays.asList(31, 1), MathUtil.getLogResult(Math.pow(2, 30) + 1, new ArrayList<Integer>()));
        // For every mask below 1024, summing 2^(id-1) over the returned ids rebuilds the mask, so
        // no bit is lost or counted twice.
        for (int mask = 1; mask < 1024; mask++) {
            int back = 0;
            for (int id : MathUtil.getLogResult(mask, new ArrayList<Integer>())) {
                back += Math.pow(2, id - 1);
            }
            assertEquals(mask, back);
        }
        // no skills: nothing that could match a tag id
        for (int id : MathUtil.getLogResult(0, new ArrayList<Integer>())) {
            assertTrue(id < 1);
        }
    }

    private static String iso(long offsetMinutes) {
        // Offsets now by a number of minutes at 60000 ms each, in UTC; for example, -10 gives a
        // begin time ten minutes ago.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(System.currentTimeMillis() + offsetMinutes * 60000));
    }

    private static View shownRow(RecyclerView.Adapter<?> adapter, int position) {
        // A fresh RecyclerView with a linear layout manager hosts the adapter, and row then takes
        // the bound child at the position.
        RecyclerView rv = new RecyclerView(app());
        rv.setLayoutManager(new LinearLayoutManager(app()));
        rv.setAdapter(adapter);
        return row(rv, position);
    }

    @Test
    public void lessonTagsFollowTheTime() {
        // With 60-minute lessons: starting 120 minutes ahead has not begun, begun 10 minutes ago
        // is in class, and begun 120 minutes ago ended an hour ago.
        long[][] lessons = {{120, 60}, {-10, 60}, {-120, 60}}; // begins in minutes from now, duration
        String[] tags = {"报名中", "上课中", "已结束"};
        ArrayList<MineLessonKaiListItemBean> mine = new ArrayList<>();
        ArrayList<MineLessonBmItemBean> signedUp = new ArrayList<>();
        for (long[] l : lessons) {
            MineLessonKaiListItemBean k = new MineLessonKaiListItemBean();
            k.setBegintime(iso(l[0]));
            k.setDuration((int) l[1]);
            // Promotional grows by 15 per row, giving 0, 15 and 30, so row 0 is free and row 2
            // costs 30.
            k.setPromotional(mine.size() * 15);
            mine.add(k);
            MineLessonBmItemBean b = new MineLessonBmItemBean();
            b.setBegintime(iso(l[0]));
            b.setCover_picture("");
            signedUp.add(b);
        }
        for (int i = 0; i < 3; i++) {
            // With tab argument 2, the tag follows the three time cases in order.
            assertEquals(tags[i], text(shownRow(new MineLessonKaiAdapter(app(), mine, 2), i), R.id.tv_tag));
            // signed-up lessons know only 报名中 and 已结束
            assertEquals(i == 0 ? "报名中" : "已结束", text(shownRow(new MineLessonBmAdapter(app(), signedUp, 1), i), R.id.tv_tag));
            // only the 已通过 tab shows the tag
            assertFalse(shown(shownRow(new MineLessonKaiAdapter(app(), mine, 1), i), R.id.tv_tag));
        }
        // Row 0 (promotional 0) reads as free with no coin icon; row 2 (promotional 30) shows the
        // number with the icon.
        View free = shownRow(new MineLessonKaiAdapter(app(), mine, 2), 0), paid = shownRow(new MineLessonKaiAdapter(app(), mine, 2), 2);
        assertEquals("免费", text(free, R.id.tv_price_new));
        assertFalse(shown(free, R.id.img_yb));
        assertEquals("30", text(paid, R.id.tv_price_new));
        assertTrue(shown(paid, R.id.img_yb));
    }

    @Test
    public void jsonListsAreReadFromTheirArrays() {
        ArrayList<MineLessonKaiListItemBean> rows = JsonUtils.getMineLessonKaiList("{\"rows\":[{\"id\":\"7\",\"name\":\"拉伸\","
                + "\"begintime\":\"2030-01-01T00:00:00.000Z\",\"price\":9.5,\"promotional\":3,\"duration\":45,\"type\":2,"
                + "\"cover_picture\":\"c.png\"},5]}");
        // Two elements give two rows: the bare 5 is not skipped.
        assertEquals(2, rows.size());
        assertEquals("7", rows.get(0).getId());
        assertEquals(45, rows.get(0).getDuration());
        assertEquals("c.png", rows.get(0).getCover_picture());
        assertNull(rows.get(1).getId()); // a non-object element leaves a blank row
        // A reply without rows, or an empty string, gives an empty list instead of throwing.
        assertTrue(JsonUtils.getMineLessonKaiList("{\"total\":0}").isEmpty());
        assertTrue(JsonUtils.getMineLessonKaiList("").isEmpty());

        // Bills are read from the course array, and an integer total_amount of 50 comes back as
        // 50.0.
        ArrayList<MingxiBean> bills = JsonUtils.getMingxiList("{\"course\":[{\"orderId\":\"o1\",\"name\":\"瑜伽\","
                + "\"total_amount\":50,\"updated_at\":\"2030-01-01\"}]}");
        assertEquals("o1", bills.get(0).getOrderId());
        assertEquals(50.0, bills.get(0).getTotal_amount(), 0);

        assertEquals("舞蹈", JsonUtils.getMineLessonBmList("{\"course\":[{\"id\":\"3\",\"name\":\"舞蹈\"}]}").get(0).getName());
        // As in MainRulesTest, the type with an empty tag_name is dropped, leaving one.
        assertEquals(1, JsonUtils.getMineLessonTypeList("{\"rows\":[{\"id\":1,\"tag_name\":\"瑜伽\"},{\"id\":2,\"tag_name\":\"\"}]}").size());

        // Coach status is read from a top-level array, one bean per element carrying status and
        // comment; an empty array gives an empty list.
        ArrayList<CoachStatusBean> status = JsonUtils.getCoachStatus("[{\"status\":1,\"comment\":\"照片不清晰\"}]");
        assertEquals(1, status.get(0).getStatus());
        assertEquals("照片不清晰", status.get(0).getComment());
        assertTrue(JsonUtils.getCoachStatus("[]").isEmpty());
    }
}
