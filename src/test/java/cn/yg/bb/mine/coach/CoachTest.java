/*
 * Walks a user through applying to be a coach, and walks coaches through the showcase screens,
 * under Robolectric, then checks what the StubServer has stored. ruzhu goes from the join screen
 * to whichever screen the status answer opens, and form builds the application form from that
 * intent. getCode requests the SMS code and types it, and submitted sends the form and dismisses
 * the result screen. The application tests chain these in that order. Uploaded pictures are
 * compared byte for byte with the base class's JPEG.
 */
package cn.yg.bb.mine.coach;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.sharesdk.framework.ShareSDK;
import cn.yg.bb.R;
import cn.yg.bb.activity.main.LessonDetailActivity;
import cn.yg.bb.activity.mine.ImageActivity;
import cn.yg.bb.activity.mine.MineCoachStatusActivity;
import cn.yg.bb.activity.mine.MineCoachSubmitActivity;
import cn.yg.bb.activity.mine.MineCoachSubmitResultActivity;
import cn.yg.bb.activity.mine.MineTeacherEditActivity;
import cn.yg.bb.activity.mine.MineTeacherFengcaiActivity;
import cn.yg.bb.activity.mine.MineTeacherRuzhuActivity;
import stub.server.StubServer;

/** Applying to be a coach, the coach showcase and its editing. */
public class CoachTest extends CoachTestBase {

    /** 立即入驻 after agreeing: returns the page the status answer opens. */
    private Intent ruzhu() {
        // Tapping join before the agreement box is ticked only raises the toast; after ticking,
        // the screen finishes and the next activity it started is returned.
        MineTeacherRuzhuActivity r = Robolectric.setupActivity(MineTeacherRuzhuActivity.class);
        tap(root(r), "立即入驻");
        assertEquals("请认真阅读协议，然后点击同意协议", ShadowToast.getTextOfLatestToast());
        r.findViewById(R.id.checkbox).performClick();
        tap(root(r), "立即入驻");
        waitUntil(r::isFinishing);
        return next(r);
    }

    private MineCoachSubmitActivity form(Intent i) {
        assertEquals(MineCoachSubmitActivity.class.getName(), i.getComponent().getClassName());
        // The intent must target the form; it is then built and waited on until six skill rows
        // exist, because the skill list loads after setup.
        MineCoachSubmitActivity f = Robolectric.buildActivity(MineCoachSubmitActivity.class, i).setup().get();
        waitUntil(() -> count(f.findViewById(R.id.recyclerView)) == 6);
        return f;
    }

    static void type(MineCoachSubmitActivity f, int id, String s) {
        ((EditText) f.findViewById(id)).setText(s);
    }

    private void getCode(MineCoachSubmitActivity f, String phone) {
        f.findViewById(R.id.tv_get_code).performClick();
        // Waits until the server holds a code for the phone and the button shows a countdown
        // ending in s, then types the server's code, so the code is read only after it was sent.
        waitUntil(() -> server.smsCode(phone) != null && text(root(f), R.id.tv_get_code).endsWith("s"));
        type(f, R.id.edt_code, server.smsCode(phone));
    }

    private void submitted(MineCoachSubmitActivity f) {
        // Tapping the submit label must finish the form and start the result screen, whose
        // acknowledge button must finish that screen too.
        tap(root(f), "提交审核");
        waitUntil(f::isFinishing);
        Intent done = next(f);
        assertEquals(MineCoachSubmitResultActivity.class.getName(), done.getComponent().getClassName());
        MineCoachSubmitResultActivity r = Robolectric.buildActivity(MineCoachSubmitResultActivity.class, done).setup().get();
        tap(root(r), "我知道了");
        assertTrue(r.isFinishing());
    }

    @Test
    public void firstApplicationUploadsThePicturesAndIsUnderReview() throws Exception {
        StubServer.Account user = newUser();
        loginAs(user);
        // A new user reaches the form through ruzhu, and form asserts that the form is what
        // opened.
        MineCoachSubmitActivity f = form(ruzhu());
        type(f, R.id.edt_name, "赵敏");
        type(f, R.id.edt_phone, user.phone);
        getCode(f, user.phone);
        // An 18-character id number ending in X, which passes, unlike the 17-digit one rejected in
        // CoachRulesTest.
        type(f, R.id.edt_sfz, "11010119900101123X");
        type(f, R.id.edt_desc, "八年瑜伽教学");
        f.findViewById(R.id.img_sfz_zheng).performClick();
        // Each picture needs a tap on its slot and then an album pick; the waits make sure that
        // slot's image or close button shows before the next pick.
        pickFromAlbum(f);
        waitUntil(() -> shown(root(f), R.id.img_sfz_zheng_img));
        f.findViewById(R.id.img_sfz_fan).performClick();
        pickFromAlbum(f);
        waitUntil(() -> shown(root(f), R.id.img_close_fan));
        RecyclerView pics = f.findViewById(R.id.recyclerView_pic);
        row(pics, 0).findViewById(R.id.img_add).performClick();
        pickFromAlbum(f);
        // One added photo grows the photo list from the add slot alone to two rows.
        waitUntil(() -> count(pics) == 2);
        RecyclerView skills = f.findViewById(R.id.recyclerView);
        // Rows 1 and 2 select skill ids 2 and 3.
        row(skills, 1).findViewById(R.id.tv_name).performClick();
        row(skills, 2).findViewById(R.id.tv_name).performClick();
        submitted(f);

        // The stored application has status 0, under review.
        StubServer.CoachApplication app = server.applicationOf(user.id);
        assertEquals(0, app.status);
        assertEquals("赵敏", app.realname);
        assertEquals(6, app.skilled_couse); // 普拉提 (id 2) and 舞蹈 (id 3)
        assertArrayEquals(JPEG, uploaded(app.idcard_img_positive));
        assertArrayEquals(JPEG, uploaded(app.idcard_img_opposite));
        // photo holds a JSON array of upload keys, and its first entry must hold the picked bytes.
        assertArrayEquals(JPEG, uploaded(new Gson().fromJson(app.photo, String[].class)[0]));
    }

    @Test
    public void failedUploadCredentialsCloseTheDialogWithTheReason() throws Exception {
        loginAs(newUser());
        MineCoachSubmitActivity f = form(new Intent(app(), MineCoachSubmitActivity.class).putExtra("status", 0));
        // The form opens empty with status 0, and failNext makes the next upload-credential
        // request fail with the given message.
        server.failNext("rest/ucenter/userCenter/ossGet", "凭证获取失败");
        f.findViewById(R.id.img_sfz_zheng).performClick();
        pickFromAlbum(f);
        waitUntil(() -> "凭证获取失败".equals(ShadowToast.getTextOfLatestToast()));
        // The failed credential request shows its message as a toast and leaves the latest dialog
        // closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRejectedApplicationShowsItsStatusAndIsEditedInPlace() {
        StubServer.Account user = newUser();
        applyCoach(user, "钱多多");
        // The application is rejected with a comment before login, so ruzhu leads to the status
        // screen instead of the form.
        server.reviewCoach(user.id, false, "照片不清晰");
        loginAs(user);
        Intent status = ruzhu();
        assertEquals(MineCoachStatusActivity.class.getName(), status.getComponent().getClassName());
        MineCoachStatusActivity s = Robolectric.buildActivity(MineCoachStatusActivity.class, status).setup().get();
        assertEquals("不通过", text(root(s), R.id.tv_status));
        assertEquals("照片不清晰", text(root(s), R.id.tv_summary));
        // A rejected status shows its comment and hides the finish button, and the edit button
        // leads back to the form.
        assertFalse(shown(root(s), R.id.btn_finish));
        tap(root(s), "去修改");

        MineCoachSubmitActivity f = form(next(s));
        waitUntil(() -> text(root(f), R.id.edt_name).equals("钱多多"));
        // The form is filled from the stored application: the description, the back id picture,
        // the skill ticks from the mask and the two photo rows.
        assertEquals("五年教学", text(root(f), R.id.edt_desc));
        assertTrue(shown(root(f), R.id.img_sfz_fan_img));
        RecyclerView skills = f.findViewById(R.id.recyclerView);
        assertTrue(shown(row(skills, 0), R.id.img_tag)); // mask 5: ids 1 and 3
        assertTrue(shown(row(skills, 2), R.id.img_tag));
        assertEquals(2, count(f.findViewById(R.id.recyclerView_pic)));
        type(f, R.id.edt_desc, "六年教学，持证上岗");
        // A fresh code is needed even though only the description changed.
        getCode(f, user.phone);
        submitted(f);

        StubServer.CoachApplication app = server.applicationOf(user.id);
        assertEquals(0, app.status);
        assertEquals("六年教学，持证上岗", app.experience);
        // Resubmitting sets the status back to 0 and keeps mask 5, since no skill was toggled.
        assertEquals(5, app.skilled_couse);
    }

    @Test
    public void showcaseOpensPhotosAndCoursesAndShares() {
        // A plain user viewing the first seeded coach's showcase sees no edit entry.
        loginAs(newUser());
        StubServer.Account coach = server.coaches().get(0);
        MineTeacherFengcaiActivity a = Robolectric.buildActivity(MineTeacherFengcaiActivity.class,
                new Intent(app(), MineTeacherFengcaiActivity.class).putExtra("uid", coach.id)).setup().get();
        assertFalse(shown(root(a), R.id.view_edit));
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // The list has three rows (header, photos, courses), and the wait also needs the header's
        // skill list to hold two entries before its children are searched.
        waitUntil(() -> count(rv) == 3 && count(row(rv, 0).findViewById(R.id.recyclerView)) == 2);
        View head = row(rv, 0);
        assertEquals(coach.nick_name, text(head, R.id.tv_name));
        RecyclerView good = head.findViewById(R.id.recyclerView);
        assertNotNull(find(good, "瑜伽"));
        assertNotNull(find(good, "普拉提"));

        // Tapping the second photo opens ImageActivity with that photo's url from the coach's
        // photo list.
        row(row(rv, 1).findViewById(R.id.recyclerView), 1).findViewById(R.id.img).performClick();
        Intent image = next(a);
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(coach.photos.get(1), image.getStringExtra("imgUrl"));

        RecyclerView courses = row(rv, 2).findViewById(R.id.recyclerView);
        assertEquals(2, count(courses));
        View course = row(courses, 0);
        String name = text(course, R.id.tv_title);
        course.performClick();
        Intent detail = next(a);
        assertEquals(LessonDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(name, server.course(detail.getStringExtra("id")).name);
        // Course rows open the detail screen with from 4, the code MainLessonTest uses to open
        // buyable courses.
        assertEquals(4, detail.getIntExtra("from", 0));

        tap(root(a), "分享");
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        popup().findViewById(R.id.view_share_wechat).performClick();
        Map<String, Object> shared = ShareSDK.lastShared();
        assertEquals(coach.nick_name, shared.get("title"));
        // Unlike the course share, the coach share url is checked exactly, with id first and
        // shareType=1.
        assertEquals(server.url() + "/share?id=" + coach.id + "&shareType=1", shared.get("url"));
    }

    @Test
    public void ownShowcaseIsEditedAndShownRefreshed() throws Exception {
        StubServer.Account coach = newCoach();
        // The account's experience is set before login so the showcase starts from a known text.
        coach.experience = "旧的介绍";
        loginAs(coach);
        ActivityController<MineTeacherFengcaiActivity> c = Robolectric.buildActivity(MineTeacherFengcaiActivity.class,
                new Intent(app(), MineTeacherFengcaiActivity.class).putExtra("uid", coach.id)).setup();
        MineTeacherFengcaiActivity a = c.get();
        // On a coach's own showcase the edit entry is shown.
        assertTrue(shown(root(a), R.id.view_edit));
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        waitUntil(() -> count(rv) == 3 && count(row(rv, 0).findViewById(R.id.recyclerView)) > 0);
        tap(root(a), "编辑资料");
        Intent i = next(a);
        assertEquals(MineTeacherEditActivity.class.getName(), i.getComponent().getClassName());

        MineTeacherEditActivity e = Robolectric.buildActivity(MineTeacherEditActivity.class, i).setup().get();
        RecyclerView erv = e.findViewById(R.id.recyclerView);
        ((EditText) row(erv, 0).findViewById(R.id.edt_about)).setText("新的介绍：专注普拉提");
        // Clicking the second skill leads to a saved mask of 2, that is, only id 2 set.
        row(row(erv, 1).findViewById(R.id.recyclerView), 1).findViewById(R.id.tv_name).performClick();
        // Row 2 holds the photos; its add slot starts an album pick, which adds a second row.
        row(row(erv, 2).findViewById(R.id.recyclerView), 0).findViewById(R.id.img_add).performClick();
        pickFromAlbum(e);
        waitUntil(() -> count(row(erv, 2).findViewById(R.id.recyclerView)) == 2);
        tap(root(e), "保存");
        waitUntil(e::isFinishing);
        StubServer.Account saved = server.accountById(coach.id);
        assertEquals("新的介绍：专注普拉提", saved.experience);
        assertEquals(2, saved.skilled_course);
        // Only the new photo is saved, and it holds the picked bytes.
        assertEquals(1, saved.photos.size());
        assertArrayEquals(JPEG, uploaded(saved.photos.get(0)));

        // After a pause and resume of the still-open showcase, its header must show the edited
        // text.
        c.pause().resume();
        waitUntil(() -> text(row(rv, 0), R.id.tv_about).equals("新的介绍：专注普拉提"));
    }
}
