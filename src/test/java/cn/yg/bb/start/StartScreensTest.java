/*
 * Drives the app's start screens in Robolectric against the stub server: registration, code and
 * password login, password reset, logout, session expiry, the update download and shared links.
 * Each test builds an activity, fills EditTexts through type, clicks views, then uses waitUntil so
 * background replies can land before it checks stored MySpUtils values, toasts and started
 * intents. nextStarted pops the application's queue of started intents, so each call consumes one
 * and the tests read them in the order the app started them. newPhone gives each test an unused
 * number, so accounts on the shared stub server don't collide.
 */
package cn.yg.bb.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.yg.bb.AppTest;
import cn.yg.bb.R;
import cn.yg.bb.activity.main.LessonDetailActivity;
import cn.yg.bb.activity.main.LiveActivity;
import cn.yg.bb.activity.mine.MineActivity;
import cn.yg.bb.activity.mine.MineTeacherFengcaiActivity;
import cn.yg.bb.activity.mine.XieyiActivity;
import cn.yg.bb.activity.start.DownloadingActivity;
import cn.yg.bb.activity.start.ForgetPswActivity;
import cn.yg.bb.activity.start.LoginActivity;
import cn.yg.bb.activity.start.LoginActivityMStation;
import cn.yg.bb.activity.start.LoginStartActivity;
import cn.yg.bb.activity.start.MainActivity;
import cn.yg.bb.activity.start.RegisterActivity;
import cn.yg.bb.activity.start.RegisterActivityMStation;
import cn.yg.bb.activity.start.VerficationLoginActivity;
import cn.yg.bb.util.MySpUtils;
import stub.server.StubServer;

/** The account, update and shared-link flows, through the app's screens against the stub server. */
public class StartScreensTest extends AppTest {

    /**
     * Counter appended by newPhone; it only grows, so numbers made within one run differ in their
     * last four digits.
     */
    private static int seq;

    /**
     * Joins 130, the last four digits of nanoTime and four digits of the counter, zero padded:
     * nanoTime ending in 1234 with seq 7 gives 13012340007, eleven digits.
     */
    static String newPhone() {
        return String.format("130%04d%04d", System.nanoTime() % 10000, ++seq);
    }

    /**
     * Writes each char as its binary code with no leading zeros, separated by single spaces: "AB"
     * gives "1000001 1000010". The shared-link test sends the room name in this form.
     */
    static String bin(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            sb.append(sb.length() > 0 ? " " : "").append(Integer.toBinaryString(c));
        }
        return sb.toString();
    }

    private static String sp(String key) {
        return MySpUtils.getInstance().getString(key);
    }

    /**
     * Robolectric removes the intent it returns, so a second call gives the following start, or
     * null when none are left.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next activity the app started must be cls; it is created from that intent. */
    private static <T extends Activity> T next(Class<T> cls) {
        Intent i = nextStarted();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // Building from the captured intent hands the new activity the extras the app put in;
        // setup runs it through create, start and resume.
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Types the phone, asks for an SMS code, waits for the countdown label, then types the code
     * the stub server recorded for that phone.
     */
    private void requestCode(Activity a, String phone) {
        type(a, R.id.edt_phone, phone);
        a.findViewById(R.id.tv_get_code).performClick();
        TextView getCode = a.findViewById(R.id.tv_get_code);
        waitUntil(() -> getCode.getText().toString().endsWith("s")); // the countdown runs
        // smsCode reads the server's record, so this must follow the request, or no code may have
        // been stored for the phone yet.
        type(a, R.id.edt_code, server.smsCode(phone));
    }

    /** The showing alert (support or framework AlertDialog), or null. */
    private static Dialog shownAlert() {
        // Both AlertDialog classes are checked because a screen may use either; isShowing skips
        // dialogs that were shown and have since closed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && (d instanceof AlertDialog || d instanceof android.app.AlertDialog)) {
                return d;
            }
        }
        return null;
    }

    /**
     * which is a DialogInterface.BUTTON_* constant; idling the main looper afterwards runs the
     * work the click posted before the test reads any state.
     */
    private static void clickButton(Dialog d, int which) {
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(which)
                : ((android.app.AlertDialog) d).getButton(which)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void register_getsCodeRegistersAndLogsIn() {
        LoginStartActivity start = Robolectric.buildActivity(LoginStartActivity.class).setup().get();
        start.findViewById(R.id.btn_register).performClick();
        RegisterActivityMStation reg = next(RegisterActivityMStation.class);
        // The agreement link must open XieyiActivity with type 3.
        reg.findViewById(R.id.tv_xieyi).performClick();
        Intent xieyi = nextStarted();
        assertEquals(XieyiActivity.class.getName(), xieyi.getComponent().getClassName());
        assertEquals(3, xieyi.getIntExtra("type", 0));

        String phone = newPhone();
        requestCode(reg, phone);
        type(reg, R.id.edt_psw, "abc123");
        reg.findViewById(R.id.btn_register).performClick();
        // A successful registration finishes both the register screen and the start screen beneath
        // it.
        waitUntil(() -> reg.isFinishing() && start.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        StubServer.Account a = server.accountByPhone(phone);
        assertEquals(a.id, sp("sp_key_user_id"));
        assertEquals(a.token, sp("sp_key_user_token"));
        // Only the id and token are kept; the password is not stored.
        assertEquals("", sp("sp_key_user_psw"));
    }

    @Test
    public void codeLogin_savesUserAndCoachFlag() {
        // setCoach marks the account, so the saved coach flag must come out true, and the wait
        // below needs that flag to end.
        StubServer.Account a = server.addAccount(newPhone(), "abc123");
        server.setCoach(a.id, true);
        LoginStartActivity start = Robolectric.buildActivity(LoginStartActivity.class).setup().get();
        start.findViewById(R.id.btn_login).performClick();
        LoginActivityMStation login = next(LoginActivityMStation.class);
        requestCode(login, a.phone);
        login.findViewById(R.id.btn_login).performClick();
        // The coach flag is the condition waited on; once it is set, the login reply has been
        // stored and the other keys are checked.
        waitUntil(() -> MySpUtils.getInstance().getBoolean("sp_key_user_is_coach"));
        assertTrue(login.isFinishing() && start.isFinishing());
        assertEquals(a.id, sp("sp_key_user_id"));
        assertEquals(a.account_no, sp("sp_key_user_account"));
        assertEquals(a.avatar, sp("sp_key_user_avatar"));
        assertEquals(a.token, sp("sp_key_user_token"));
    }

    /**
     * view_login_psw switches the screen to password login before the fields are typed; both tests
     * reuse one screen for a second attempt.
     */
    private void passwordLogin(LoginActivityMStation login, String account, String psw) {
        login.findViewById(R.id.view_login_psw).performClick();
        type(login, R.id.edt_phone, account);
        type(login, R.id.edt_psw, psw);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void passwordLogin_wrongThenRight() {
        StubServer.Account a = server.addAccount(newPhone(), "abc123");
        LoginActivityMStation login = Robolectric.buildActivity(LoginActivityMStation.class).setup().get();
        // abc124 differs from the stored abc123, so the server rejects it and the screen must stay
        // open for a retry.
        passwordLogin(login, a.phone, "abc124");
        waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        passwordLogin(login, a.phone, "abc123");
        waitUntil(login::isFinishing);
        assertEquals(a.id, sp("sp_key_user_id"));
        assertEquals(a.token, sp("sp_key_user_token"));
        assertEquals("", sp("sp_key_user_psw"));
        // No setCoach call here, so the flag must stay false.
        assertFalse(MySpUtils.getInstance().getBoolean("sp_key_user_is_coach"));
    }

    @Test
    public void accountLogin_keepsNoPassword() {
        StubServer.Account a = server.addAccount(newPhone(), "abc123");
        // The older LoginActivity takes the phone number in its account field.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edt_account, a.phone);
        type(login, R.id.edt_psw, "abc123");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> a.token.equals(sp("sp_key_user_token")));
        assertEquals("", sp("sp_key_user_psw"));
    }

    /** A code requested and answered after the screen is gone starts no countdown and shows no error. */
    @Test
    public void codeAnsweredAfterLeaving_showsNoError() throws Exception {
        // Each screen is run in turn: registration needs an unused number, code login needs an
        // existing account.
        for (Class<? extends Activity> cls : new Class[]{VerficationLoginActivity.class, RegisterActivity.class}) {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls).setup();
            String phone = cls == RegisterActivity.class ? newPhone() : server.addAccount(newPhone(), "abc123").phone;
            type(c.get(), R.id.edt_phone, phone);
            c.get().findViewById(R.id.tv_get_code).performClick();
            // The screen is destroyed while the code request is still out, so its reply arrives
            // after the activity is gone.
            c.pause().stop().destroy();
            waitUntil(() -> server.smsCode(phone) != null);
            // The server has stored the code, but its reply may still be on its way; the sleep
            // gives it time and idle runs whatever it posted to the main thread.
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            assertNotEquals("服务器错误！", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void forgetPsw_resetsAndTheNewPasswordLogsIn() {
        StubServer.Account a = server.addAccount(newPhone(), "old123");
        // The login screen stays open beneath the reset screen and is reused below with the new
        // password.
        LoginActivityMStation login = Robolectric.buildActivity(LoginActivityMStation.class).setup().get();
        login.findViewById(R.id.tv_forget_psw).performClick();
        ForgetPswActivity forget = next(ForgetPswActivity.class);
        requestCode(forget, a.phone);
        type(forget, R.id.edt_psw_1, "new456");
        forget.findViewById(R.id.btn_reset_psw).performClick();
        waitUntil(forget::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

        passwordLogin(login, a.phone, "new456");
        waitUntil(login::isFinishing);
        assertEquals(a.id, sp("sp_key_user_id"));
    }

    @Test
    public void logout_postsLogOutClearsUserAndOpensLoginStart() {
        StubServer.Account a = server.addAccount(newPhone(), "abc123");
        // loginAs comes from AppTest and is expected to store this account as the signed-in user
        // before MainActivity starts.
        loginAs(a);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout_mine).performClick();
        main.findViewById(R.id.view_mine_info).performClick();
        MineActivity mine = next(MineActivity.class);
        mine.findViewById(R.id.view_logout).performClick();
        // The positive button confirms the logout dialog.
        clickButton(shownAlert(), DialogInterface.BUTTON_POSITIVE);
        String token = a.token;
        // The stub server forgets a token once the logout is posted to it, so a null lookup shows
        // the call reached it.
        waitUntil(() -> server.accountByToken(token) == null);
        assertEquals("", sp("sp_key_user_id"));
        assertEquals("", sp("sp_key_user_token"));
        assertTrue(mine.isFinishing());
        assertEquals(LoginStartActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void sessionExpiry_clearsUserAndOpensLoginStartInNewTask() {
        // A stored user with a token the stub server does not know, so MainActivity's first
        // request comes back rejected.
        MySpUtils.getInstance().set("sp_key_user_id", "1");
        MySpUtils.getInstance().set("sp_key_user_token", "expired");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> sp("sp_key_user_token").isEmpty());
        Intent i;
        // Other activities may have been started first; intents are skipped until the one for
        // LoginStartActivity.
        do {
            i = nextStarted();
        } while (i != null && !LoginStartActivity.class.getName().equals(i.getComponent().getClassName()));
        // NEW_TASK must be set on the intent that reopens the login start screen.
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("", sp("sp_key_user_id"));
    }

    /** Robolectric's download cursor answers getInt only for the status; this one has the sizes. */
    @Implements(DownloadManager.class)
    public static class ProgressShadow extends ShadowDownloadManager {
        /**
         * Volatile because the tests write it while the download screen's polling reads it through
         * query.
         */
        static volatile long bytes;
        /**
         * Records every cursor query returns, so a test can count polls and check each was closed;
         * the copy-on-write list lets the test iterate while polling may still add.
         */
        static final List<Cursor> handedOut = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            MatrixCursor c = new MatrixCursor(new String[]{DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR,
                    DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_STATUS});
            // One running row with a total of 200: bytes of 100 show as 50%, and at 200 the
            // download screen finishes even though the status stays running.
            c.addRow(new Object[]{bytes, 200, DownloadManager.STATUS_RUNNING});
            handedOut.add(c);
            return c;
        }
    }

    @Test
    @Config(shadows = ProgressShadow.class)
    public void downloadingLeftMidway_stopsPollingAndClosesItsCursors() throws Exception {
        // Both statics live across tests, so they are reset before the activity starts polling.
        ProgressShadow.bytes = 100;
        ProgressShadow.handedOut.clear();
        ActivityController<DownloadingActivity> c = Robolectric.buildActivity(DownloadingActivity.class).setup();
        TextView progress = c.get().findViewById(R.id.tv_progress);
        waitUntil(() -> "50%".equals(progress.getText().toString()));
        c.pause().stop().destroy();
        // The first pause lets a poll already under way finish; the count taken then must not grow
        // over the next 1.5 seconds if polling stopped with the screen.
        Thread.sleep(200);
        int polled = ProgressShadow.handedOut.size();
        Thread.sleep(1500);
        assertEquals(polled, ProgressShadow.handedOut.size());
        for (Cursor cursor : ProgressShadow.handedOut) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    @Config(shadows = ProgressShadow.class)
    public void updateCheck_newerVersionDownloadsWithProgress() {
        // Version 2 makes the stub report a newer build; finally sets it back to 1 so later tests
        // see no update prompt.
        server.setVersion(2);
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            waitUntil(() -> shownAlert() != null);
            Dialog dialog = shownAlert();
            assertEquals("有新版本，前往下载？",
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // In this dialog the negative button is the one that starts the download.
            clickButton(dialog, DialogInterface.BUTTON_NEGATIVE);
            Intent i = nextStarted();
            assertEquals(DownloadingActivity.class.getName(), i.getComponent().getClassName());
            assertEquals("yghd_v2.apk", i.getStringExtra("apkName"));
            DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            // The request is looked up by the download id that MainActivity put in the
            // DownloadingActivity intent.
            DownloadManager.Request request = shadowOf(dm).getRequest(i.getLongExtra("downLoadingId", -1));
            assertEquals(server.url() + "/download/yghd_v2.apk", shadowOf(request).getUri().toString());
            assertTrue(shadowOf(request).getDestination().getPath().endsWith("/yg/bb/cache/yghd_v2.apk"));
            assertTrue(shadowOf(request).getDestination().getPath().endsWith("/yg/bb/cache/yghd_v2.apk"));

            // 100 of the shadow's 200 total bytes shows as 50%, on both the label and the progress
            // bar.
            ProgressShadow.bytes = 100;
            DownloadingActivity d = Robolectric.buildActivity(DownloadingActivity.class, i).setup().get();
            TextView progress = d.findViewById(R.id.tv_progress);
            waitUntil(() -> "50%".equals(progress.getText().toString()));
            assertEquals(50, ((ProgressBar) d.findViewById(R.id.progressBar_downloading)).getProgress());
            // Reaching the total ends the download: the screen finishes and starts the install
            // intent checked below.
            ProgressShadow.bytes = 200;
            waitUntil(d::isFinishing);
            Intent install = nextStarted();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
        } finally {
            server.setVersion(1);
        }
    }

    @Test
    public void sharedLinks_openCoachLessonAndLiveRoom() {
        StubServer.Account coach = server.coaches().get(0);
        StubServer.Course course = server.courses().get(0);
        StubServer.Room room = server.rooms().get(0);
        // shareType 1 names a coach, 2 a course, 3 a live room, whose name is sent in the binary
        // form made by bin.
        String[] links = {"shareType=1&id=" + coach.id, "shareType=2&id=" + course.id,
                "shareType=3&room_id=" + room.id + "&name=" + bin(room.name)};
        Intent[] opened = new Intent[3];
        for (int k = 0; k < 3; k++) {
            Intent in = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("url", links[k]);
            // Each link goes to a fresh MainActivity as its url extra; the activity it starts is
            // taken at once so the three results don't mix.
            Robolectric.buildActivity(MainActivity.class, in).setup();
            opened[k] = nextStarted();
        }
        assertEquals(MineTeacherFengcaiActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(coach.id, opened[0].getStringExtra("uid"));
        assertEquals(LessonDetailActivity.class.getName(), opened[1].getComponent().getClassName());
        assertEquals(course.id, opened[1].getStringExtra("id"));
        // Course links must open the lesson with from set to 4.
        assertEquals(4, opened[1].getIntExtra("from", 0));
        assertEquals(LiveActivity.class.getName(), opened[2].getComponent().getClassName());
        assertEquals(room.id, opened[2].getStringExtra("roomid"));
        // The room name must come back decoded from its binary form.
        assertEquals(room.name, opened[2].getStringExtra("name"));
    }
}
