/*
 * Checks, without any screen flow, how MainLessonAdapter and MainRoomAdapter render a course row
 * from its price, promotional price, begin time and duration, and how MainRoomAdapter's header
 * copes with missing data. It also checks what JsonUtils' list parsers keep from well-formed,
 * partial or broken JSON. rows binds one CourseBean through both adapters, so each assertion runs
 * once per adapter, and iso gives the begin time in the UTC ISO form the beans carry.
 */
package cn.yg.bb.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.yg.bb.AppTest;
import cn.yg.bb.R;
import cn.yg.bb.adapter.main.MainLessonAdapter;
import cn.yg.bb.adapter.main.MainRoomAdapter;
import cn.yg.bb.bean.main.CoachBean;
import cn.yg.bb.bean.main.CourseBean;
import cn.yg.bb.bean.main.RoomBean;
import cn.yg.bb.bean.main.RoomRoomBean;
import cn.yg.bb.bean.main.XueyuanBean;
import cn.yg.bb.bean.mine.MineLessonTypeBean;
import cn.yg.bb.http.JsonUtils;

/** Rules of the course rows and JsonUtils' list parsing. */
public class MainRulesTest extends AppTest {

    /**
     * Formats with Locale.US and UTC so the text does not depend on the machine's locale or time
     * zone; for example, 0 gives 1970-01-01T00:00:00.000Z.
     */
    static String iso(long t) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(t));
    }

    /** Binds one course into a row of each adapter and returns both rows. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private List<View> rows(double promotional, long begin, int duration) {
        Context ctx = RuntimeEnvironment.getApplication();
        CourseBean c = new CourseBean();
        c.setName("瑜伽");
        c.setPrice(30);
        c.setPromotional(promotional);
        c.setBegintime(iso(begin));
        c.setDuration(duration);
        ArrayList<CourseBean> list = new ArrayList<>();
        list.add(c);
        RoomBean roomBean = new RoomBean();
        roomBean.setCourseList(list);
        roomBean.setRoomList(new ArrayList<RoomRoomBean>());
        List<View> views = new ArrayList<>();
        // MainLessonAdapter holds the course at position 0; MainRoomAdapter holds it at 1, after
        // the header at position 0 that the header test shows.
        RecyclerView.Adapter[] adapters = {new MainLessonAdapter(ctx, list), new MainRoomAdapter(ctx, roomBean)};
        int[] positions = {0, 1};
        for (int i = 0; i < 2; i++) {
            RecyclerView.Adapter a = adapters[i];
            // Each row is created from the adapter's own view type for its position and bound
            // directly, with a bare FrameLayout as parent and no RecyclerView.
            RecyclerView.ViewHolder h = a.createViewHolder(new FrameLayout(ctx), a.getItemViewType(positions[i]));
            a.bindViewHolder(h, positions[i]);
            views.add(h.itemView);
        }
        return views;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void courseRowPriceAndTag() {
        long now = System.currentTimeMillis();
        Context ctx = RuntimeEnvironment.getApplication();
        // Promotional 0 with a start one hour ahead: the row shows the free text in orange, hides
        // the coin icon, strikes through the list price of 30 and takes the sign-up tag.
        for (View row : rows(0, now + 3600_000, 45)) {
            assertEquals("免费", text(row, R.id.tv_price_new));
            assertEquals(ctx.getResources().getColor(R.color.orange), ((TextView) row.findViewById(R.id.tv_price_new)).getCurrentTextColor());
            assertEquals(View.GONE, row.findViewById(R.id.img_yb).getVisibility());
            assertEquals("¥30.0", text(row, R.id.tv_price_old));
            assertTrue((((TextView) row.findViewById(R.id.tv_price_old)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
            assertEquals("报名中", text(row, R.id.tv_tag));
            assertTrue(text(row, R.id.tv_begin_time).startsWith("开课时间："));
        }
        // Promotional 12.5 shows as "12" with the coin icon; begun 10 minutes ago with a length of
        // 45 minutes, the lesson is in class.
        for (View row : rows(12.5, now - 10 * 60_000, 45)) {
            assertEquals("12", text(row, R.id.tv_price_new));
            assertEquals(View.VISIBLE, row.findViewById(R.id.img_yb).getVisibility());
            assertEquals("上课中", text(row, R.id.tv_tag));
        }
        // Begun 50 minutes ago with a length of 45, it ended 5 minutes ago and gets the ended tag.
        for (View row : rows(1, now - 50 * 60_000, 45)) {
            assertEquals("已结束", text(row, R.id.tv_tag));
        }
    }

    @Test
    public void homeHeaderWithoutLists() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Only a banner click fails the test; the other callbacks do nothing.
        MainRoomAdapter.OnItemClickListener listener = new MainRoomAdapter.OnItemClickListener() {
            public void onBannerItemClick(View view, int position) {
                fail("banner " + position);
            }

            public void onLiveItemClick(View view, int position) {
            }

            public void onLessonItemClick(View view, int position) {
            }

            public void onMoreRoomClick(View view) {
            }
        };
        // no reply yet (null bean), and a reply without room and course lists
        for (RoomBean bean : new RoomBean[]{null, new RoomBean()}) {
            // Both a null bean and a bean without lists give exactly one item, the header, with
            // both no-data labels shown.
            MainRoomAdapter a = new MainRoomAdapter(ctx, bean);
            assertEquals(1, a.getItemCount());
            RecyclerView.ViewHolder h = a.createViewHolder(new FrameLayout(ctx), a.getItemViewType(0));
            a.bindViewHolder(h, 0);
            assertEquals(View.VISIBLE, h.itemView.findViewById(R.id.tv_no_data).getVisibility());
            assertEquals(View.VISIBLE, h.itemView.findViewById(R.id.tv_no_data_lesson).getVisibility());
            // a bundled banner picture stands for no banner: its click is not passed on
            a.setOnItemClickListener(listener);
            // The pager is the banner's first child, and page 0 is instantiated by hand because
            // nothing has been laid out.
            ViewPager pager = (ViewPager) ((ViewGroup) h.itemView.findViewById(R.id.banner)).getChildAt(0);
            ((View) pager.getAdapter().instantiateItem(pager, 0)).performClick();
        }
    }

    @Test
    public void courseListParsing() {
        ArrayList<CourseBean> list = JsonUtils.getCourseList("[{\"course_id\":\"c1\",\"name\":\"A\",\"price\":30,\"promotional\":\"12.5\",\"duration\":45},"
                + "{\"course_id\":\"c2\",\"price\":\"abc\",\"duration\":30},{\"course_id\":\"c3\"}]");
        // a non-numeric price stops the loop: the half-filled second bean stays, the third is dropped
        assertEquals(2, list.size());
        assertEquals("c1", list.get(0).getCourse_id());
        // A promotional value given as the string "12.5" is read as the number 12.5.
        assertEquals(12.5, list.get(0).getPromotional(), 0);
        assertEquals(45, list.get(0).getDuration());
        assertEquals("c2", list.get(1).getCourse_id());
        // c2's duration stays 0 because parsing stopped at its price before reaching it.
        assertEquals(0, list.get(1).getDuration());
        // An empty content object and an empty string both give an empty list rather than
        // throwing.
        assertEquals(0, JsonUtils.getCourseList(JsonUtils.getContent("{\"success\":true,\"content\":{}}")).size());
        assertEquals(0, JsonUtils.getCourseList("").size());
    }

    @Test
    public void otherListParsing() {
        // A numeric user_id of 2 comes back as the string "2" and a missing avatar stays null; an
        // empty experience does not drop the first coach.
        ArrayList<CoachBean> coaches = JsonUtils.getCoachList(JsonUtils.getContent(
                "{\"content\":[{\"user_id\":\"u1\",\"nick_name\":\"N\",\"avatar\":\"a\",\"experience\":\"\"},{\"user_id\":2}]}"));
        assertEquals(2, coaches.size());
        assertEquals("N", coaches.get(0).getNick_name());
        assertEquals("2", coaches.get(1).getUser_id());
        assertNull(coaches.get(1).getAvatar());

        // The student array sits under data rather than content, and passing through getContent
        // still yields its row.
        ArrayList<XueyuanBean> students = JsonUtils.getXueyuanList(JsonUtils.getContent(
                "{\"data\":[{\"nick_name\":\"S\",\"account_no\":\"1001\",\"mobile\":\"13800000000\"}]}"));
        assertEquals("1001", students.get(0).getAccount_no());
        assertEquals("13800000000", students.get(0).getMobile());

        ArrayList<RoomRoomBean> rooms = JsonUtils.getRooms("[{\"room_id\":\"r1\",\"name\":\"R\"}]");
        assertEquals("r1", rooms.get(0).getRoom_id());
        // Text that is not JSON gives an empty room list.
        assertEquals(0, JsonUtils.getRooms("not json").size());

        // Types with an empty or missing tag_name are dropped, so three rows give one type.
        ArrayList<MineLessonTypeBean> types = JsonUtils.getMineLessonTypeList(
                "{\"rows\":[{\"id\":1,\"tag_name\":\"瑜伽\"},{\"id\":2,\"tag_name\":\"\"},{\"id\":3}]}");
        assertEquals(1, types.size());
        assertEquals("瑜伽", types.get(0).getTag_name());
    }
}
