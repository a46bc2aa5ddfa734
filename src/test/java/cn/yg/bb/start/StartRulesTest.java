/*
 * Checks several start-screen rules: input validation, Http.post's sorting of replies into
 * onSuccess, onFailed or a session reset, the JsonUtils readers, the version-check toast,
 * TimeUtils.isYesterday and Base64.BinstrToStr. The screen tests click a button, idle the main
 * looper and read the latest toast, so each assertion names the first check the current input
 * fails. Filling one field at a time walks the checks in the order the screen runs them. The Http
 * test queues replies on a MockWebServer, and each post consumes one reply in queue order.
 */
package cn.yg.bb.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.yg.bb.AppTest;
import cn.yg.bb.R;
import cn.yg.bb.activity.start.ForgetPswActivity;
import cn.yg.bb.activity.start.LoginActivityMStation;
import cn.yg.bb.activity.start.RegisterActivityMStation;
import cn.yg.bb.http.Http;
import cn.yg.bb.http.JsonUtils;
import cn.yg.bb.util.Base64;
import cn.yg.bb.util.MySpUtils;
import cn.yg.bb.util.TimeUtils;
import cn.yg.bb.util.VersionUtils;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The rules the account screens rest on: input checks, Http.post's reply handling, JsonUtils, Base64. */
public class StartRulesTest extends AppTest {

    private static String click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the latest toast, which may be left over from an earlier click if this one
        // showed none.
        return ShadowToast.getTextOfLatestToast();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void loginChecksPhoneCodeAndPasswordPerMode() {
        LoginActivityMStation a = Robolectric.buildActivity(LoginActivityMStation.class).setup().get();
        assertEquals("请输入手机号", click(a, R.id.tv_get_code));
        // Seven digits fail the phone format check, which runs before the code check.
        type(a, R.id.edt_phone, "1380013");
        assertEquals("请输入正确的手机号", click(a, R.id.btn_login));
        type(a, R.id.edt_phone, "13800138000");
        assertEquals("请输入验证码", click(a, R.id.btn_login));

        // Switching to password mode clears the phone field, changes its hint to accept an
        // account, and swaps the code row for the password row.
        click(a, R.id.view_login_psw);
        EditText phone = a.findViewById(R.id.edt_phone);
        assertEquals("手机号/账号", phone.getHint().toString());
        assertEquals("", phone.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.view_code).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_psw).getVisibility());
        // In password mode a non-numeric account gets past the phone check, so the refusal
        // concerns the password.
        type(a, R.id.edt_phone, "yg001");
        assertEquals("请输入密码", click(a, R.id.btn_login));
    }

    @Test
    public void registerChecksInputInOrder() {
        RegisterActivityMStation a = Robolectric.buildActivity(RegisterActivityMStation.class).setup().get();
        assertEquals("请输入手机号", click(a, R.id.btn_register));
        type(a, R.id.edt_phone, "1380013800");
        assertEquals("请输入正确的手机号", click(a, R.id.tv_get_code));
        type(a, R.id.edt_phone, "13800138000");
        assertEquals("请输入验证码", click(a, R.id.btn_register));
        type(a, R.id.edt_code, "1234");
        assertEquals("请输入密码", click(a, R.id.btn_register));
        type(a, R.id.edt_psw, "12345");
        // Five characters are under the six-character minimum.
        assertEquals("请输入6～18位密码", click(a, R.id.btn_register));
    }

    @Test
    public void forgetPswChecksInputInOrder() {
        ForgetPswActivity a = Robolectric.buildActivity(ForgetPswActivity.class).setup().get();
        assertEquals("请输入手机号", click(a, R.id.btn_reset_psw));
        type(a, R.id.edt_phone, "138001380001");
        // Twelve digits are refused as well, so too many digits fail just as too few do.
        assertEquals("请输入正确的手机号", click(a, R.id.btn_reset_psw));
        type(a, R.id.edt_phone, "13800138000");
        assertEquals("请输入验证码", click(a, R.id.btn_reset_psw));
        type(a, R.id.edt_code, "1234");
        assertEquals("请输入密码", click(a, R.id.btn_reset_psw));
        type(a, R.id.edt_psw_1, "abc");
        assertEquals("请输入6～18位密码", click(a, R.id.btn_reset_psw));
    }

    private String post(String url, final boolean callerThrows) {
        // The one-slot array lets the anonymous callback hand out its result. null means no
        // callback has run yet.
        final String[] r = {null};
        Http.post(null, url, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                r[0] = "failed:" + msg;
            }

            @Override
            public void onSuccess(String result) {
                if (callerThrows) {
                    // Throwing here checks that a failure inside the caller's onSuccess is
                    // reported through onFailed, as the 服务器错误！ case below shows.
                    throw new IllegalStateException();
                }
                r[0] = "success:" + result;
            }
        });
        // The callback comes after post returns, so the test waits for the slot to be filled.
        waitUntil(() -> r[0] != null);
        return r[0];
    }

    @Test
    public void httpPostSortsReplies() throws Exception {
        MockWebServer web = new MockWebServer();
        // Replies are used in this order: an errorMsg failure, a failure carrying code -1, an
        // empty body, a success with content, then an unauthorized msg.
        web.enqueue(new MockResponse().setBody("{\"success\":false,\"errorMsg\":\"验证码错误\"}"));
        web.enqueue(new MockResponse().setBody("{\"success\":false,\"code\":-1}"));
        web.enqueue(new MockResponse().setBody(""));
        web.enqueue(new MockResponse().setBody("{\"success\":true,\"content\":{}}"));
        web.enqueue(new MockResponse().setBody("{\"msg\":\"未授权错误（请重新登录）\"}"));
        web.start();
        String url = web.url("/any").toString();

        // A false success with errorMsg reaches onFailed with that message. No token header is
        // sent while none is stored.
        assertEquals("failed:验证码错误", post(url, false));
        assertNull(web.takeRequest().getHeader("token"));
        // The code -1 reply and the empty body both reach onSuccess with an empty result.
        assertEquals("success:", post(url, false));
        assertEquals("success:", post(url, false));
        MySpUtils.getInstance().set("sp_key_user_token", "t-1");
        // Reply four succeeds but the callback throws, and onFailed gets 服务器错误！. The token stored
        // just before is sent with this request.
        assertEquals("failed:服务器错误！", post(url, true));
        // takeRequest returns requests in order, so requests two and three are skipped to reach
        // the fourth, the first one sent after the token was stored.
        web.takeRequest();
        web.takeRequest();
        assertEquals("t-1", web.takeRequest().getHeader("token"));

        // unauthorized: no callback, the session is cleared
        final String[] r = {null};
        Http.post(null, url, new Http.HttpResult() {
            public void onFailed(String msg) { r[0] = msg; }
            public void onSuccess(String result) { r[0] = result; }
        });
        // The fifth reply carries only the unauthorized msg. The stored token becomes empty, and
        // neither callback runs.
        waitUntil(() -> MySpUtils.getInstance().getString("sp_key_user_token").isEmpty());
        assertNull(r[0]);

        web.shutdown();
        // After shutdown the connection fails, and onFailed gets 连接失败！.
        assertEquals("failed:连接失败！", post(url, false));
    }

    @Test
    public void jsonUtilsReadsTheReplyParts() {
        // content is preferred when both content and data exist, and data is used when content is
        // absent. An object with neither is returned whole, and non-JSON gives an empty string.
        assertEquals("{\"id\":\"7\"}", JsonUtils.getContent("{\"content\":{\"id\":\"7\"},\"data\":[]}"));
        assertEquals("[1]", JsonUtils.getContent("{\"data\":[1]}"));
        assertEquals("{\"id\":\"7\"}", JsonUtils.getContent("{\"id\":\"7\"}"));
        assertEquals("", JsonUtils.getContent("<html>"));
        assertTrue(JsonUtils.getIsCoach("{\"iscoach\":true}"));
        assertFalse(JsonUtils.getIsCoach("{}"));
        // getSuccess treats a missing success field as true and unparseable text as false.
        assertTrue(JsonUtils.getSuccess("{}"));
        assertFalse(JsonUtils.getSuccess("<html>"));
        // A code inside content wins over the top-level code: 5 outside and -1 inside returns -1.
        assertEquals(-1, JsonUtils.getCode("{\"code\":5,\"content\":{\"code\":-1}}"));
        // errorMsg is preferred, and msg is the fallback.
        assertEquals("a", JsonUtils.getErrorMsg("{\"errorMsg\":\"a\",\"msg\":\"b\"}"));
        assertEquals("b", JsonUtils.getErrorMsg("{\"msg\":\"b\"}"));
        // getFirstRooms parses a JSON array of rooms, and room_id is read back through getRoom_id.
        assertEquals("9", JsonUtils.getFirstRooms("[{\"room_id\":\"9\",\"name\":\"晨练\"}]").get(0).getRoom_id());
    }

    @Test
    public void versionCheckWithoutNewerVersionOnlyToastsWhenAsked() {
        // With true passed, a check that finds no newer version shows a toast and no dialog.
        VersionUtils.getVerInfo(RuntimeEnvironment.getApplication(), true);
        waitUntil(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    /** The util package is instrumented so that its clock is Robolectric's, which the test sets. */
    @Test
    @Config(instrumentedPackages = "cn.yg.bb.util")
    public void isYesterdayCrossesMonthAndYear() {
        // With now set to the first of a month, late on the last day of the previous month counts
        // as yesterday, while earlier the same day does not.
        SystemClock.setCurrentTimeMillis(TimeUtils.string2long("2026-03-01 10:00:00"));
        assertTrue(TimeUtils.isYesterday(TimeUtils.string2long("2026-02-28 22:00:00")));
        assertFalse(TimeUtils.isYesterday(TimeUtils.string2long("2026-03-01 08:00:00")));
        // On the first day of a year, the last day of the previous year counts as yesterday.
        SystemClock.setCurrentTimeMillis(TimeUtils.string2long("2027-01-01 10:00:00"));
        assertTrue(TimeUtils.isYesterday(TimeUtils.string2long("2026-12-31 22:00:00")));
    }

    @Test
    public void binstrToStrTurnsOneBinaryCodePerCharacterBackIntoText() {
        // Round-trips text through StartScreensTest.bin and back, covering CJK characters, a
        // space, letters and a digit.
        assertEquals("瑜伽 Room1", Base64.BinstrToStr(StartScreensTest.bin("瑜伽 Room1")));
    }
}
