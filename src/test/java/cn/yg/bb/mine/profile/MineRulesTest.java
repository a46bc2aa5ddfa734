/*
 * Checks the profile screens' local validation and display rules without any server reply. cache()
 * stores a UserInfoBean parsed from JSON under the profile key, and screens built with start()
 * then read it. tap() clicks a view found by its text and returns the toast that resulted;
 * MineAccountTest and MineProfileTest reuse it. Also pins the level-by-level region-name lookup,
 * NameCodeUtils' gender names and zero-padded lists, and TimeUtils' parsing and UTC-to-local
 * formatting.
 */
package cn.yg.bb.mine.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.TimeZone;

import cn.yg.bb.AppTest;
import cn.yg.bb.R;
import cn.yg.bb.activity.mine.MineInfoActivity;
import cn.yg.bb.activity.mine.MineInfoEditActivity;
import cn.yg.bb.activity.mine.MinePhone1Activity;
import cn.yg.bb.activity.mine.MinePhone2Activity;
import cn.yg.bb.activity.mine.MinePhone3Activity;
import cn.yg.bb.activity.mine.MinePsw1Activity;
import cn.yg.bb.activity.mine.MinePsw2Activity;
import cn.yg.bb.bean.mine.UserInfoBean;
import cn.yg.bb.util.MySpUtils;
import cn.yg.bb.util.NameCodeUtils;
import cn.yg.bb.util.TimeUtils;

/** The rules the profile screens rest on: input checks, the region code's three levels, NameCodeUtils, TimeUtils. */
public class MineRulesTest extends AppTest {

    static void cache(String json) {
        // Gson fills only the fields the JSON names, so a test sets just the mobile or area code
        // it needs.
        MySpUtils.getInstance().set("sp_key_user_all_info", new Gson().fromJson(json, UserInfoBean.class));
    }

    /** Taps the view showing this text (the XML onClick buttons carry no id) and returns the toast. */
    static String tap(Activity a, String text) {
        // find returns null when no TextView carries the text, and the click then throws
        // NullPointerException.
        find(a.getWindow().getDecorView(), text).performClick();
        // Idling the main looper runs work the click posted, so a toast it shows is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // If the click showed no toast, this returns the toast from an earlier step.
        return ShadowToast.getTextOfLatestToast();
    }

    static View find(View v, String text) {
        // Depth-first search over the view tree. A TextView, including a Button, matches on exact
        // text, and the first match in child order wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    @Test
    public void emptyOrMalformedInputIsRefusedOnTheSpot() {
        cache("{\"mobile\":\"1380013800\"}");
        // type 1 opens the nickname editor and type 3 the detailed-address editor, as their
        // messages show. "string" carries the starting text.
        MineInfoEditActivity nick = start(MineInfoEditActivity.class, new Intent().putExtra("type", 1).putExtra("string", ""));
        EditText edt = nick.findViewById(R.id.edt);
        edt.setText("   ");
        assertEquals("请输入名称", tap(nick, "保存"));
        // Eighteen characters are typed but only 16 remain, so the field caps the nickname length.
        edt.setText("一二三四五六七八九十一二三四五六七八");
        assertEquals(16, edt.length());
        MineInfoEditActivity detail = start(MineInfoEditActivity.class, new Intent().putExtra("type", 3).putExtra("string", " "));
        assertEquals("请输入详细地址", tap(detail, "保存"));

        // The bound number must have 11 digits before it can be replaced; it stays unmasked otherwise.
        MinePhone1Activity p1 = start(MinePhone1Activity.class, null);
        assertEquals("未绑定", ((TextView) p1.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("手机号码不合法", tap(p1, "更换手机号码"));
        MinePhone2Activity p2 = start(MinePhone2Activity.class, null);
        assertEquals("请输入手机号", tap(p2, "获取验证码"));
        ((EditText) p2.findViewById(R.id.edt_phone)).setText("1390013900");
        // Ten digits get past the empty check and fail the format check.
        assertEquals("手机号码不合法", tap(p2, "获取验证码"));
        MinePhone3Activity p3 = start(MinePhone3Activity.class, new Intent().putExtra("phone", "13900139000"));
        // The number passed in the "phone" extra appears in the tip masked, with only its first
        // three and last four digits shown.
        assertEquals("我们已经给手机号码139****9000发送了一条验证短信", ((TextView) p3.findViewById(R.id.tv_tip)).getText().toString());
        assertEquals("请输入验证码", tap(p3, "确定"));

        cache("{\"mobile\":\"13800138000\"}");
        MinePsw1Activity s1 = start(MinePsw1Activity.class, null);
        assertEquals("138****8000", ((TextView) s1.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("请输入验证码", tap(s1, "下一步"));
        MinePsw2Activity s2 = start(MinePsw2Activity.class, null);
        assertEquals("请输入新密码", tap(s2, "确定"));
        ((EditText) s2.findViewById(R.id.edt_psw_1)).setText("abc123");
        assertEquals("请再次输入新密码", tap(s2, "确定"));
        // None of these refused inputs may advance, so the screen has started nothing.
        assertNull(shadowOf(s2).getNextStartedActivity());
    }

    @Test
    public void regionCodeIsLookedUpLevelByLevel() {
        // Each level is looked up by its code only under the level above it.
        assertEquals("浙江省 杭州市 西湖区", region("330000,330100,330106"));
        // A district from another city, or a city from another province, is not found on its level.
        assertEquals("浙江省 杭州市 ", region("330000,330100,440305"));
        // A city from another province also leaves the district empty, so two spaces follow the
        // province name.
        assertEquals("浙江省  ", region("330000,440300,440305"));
        // An empty code gives empty text, not spaces.
        assertEquals("", region(""));
    }

    private String region(String code) {
        // The code is spliced into the JSON and the screen is read straight after start, so the
        // text comes from the cached profile.
        cache("{\"nick_name\":\"n\",\"area_code\":\"" + code + "\"}");
        MineInfoActivity a = start(MineInfoActivity.class, null);
        return ((TextView) a.findViewById(R.id.tv_user_address)).getText().toString();
    }

    @Test
    public void nameCodeUtils() {
        assertEquals("男", NameCodeUtils.getGenders().get(0).getTypeName());
        assertEquals("1", NameCodeUtils.getGenders().get(1).getTypeCode());
        assertEquals("男", NameCodeUtils.getGenderName(0));
        assertEquals("女", NameCodeUtils.getGenderName(1));
        assertEquals("保密", NameCodeUtils.getGenderName(2));
        // getDate pads each number to two digits and includes both ends: 8 to 10 gives 08, 09, 10.
        assertEquals(Arrays.asList("08", "09", "10"), NameCodeUtils.getDate(8, 10));
    }

    @Test
    public void timeUtils() {
        TimeZone zone = TimeZone.getDefault();
        // The zone is fixed to UTC+8 so the expected local strings hold on any machine. The
        // finally block restores it for other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            assertEquals("1990-02-03", TimeUtils.getString(TimeUtils.getDate("1990-02-03")));
            assertNull(TimeUtils.getDate("03/02/1990"));
            // Server times are UTC; they are shown in local time.
            assertEquals("2019-05-01 10:30", TimeUtils.getStringTime("2019-05-01T02:30:00.000Z"));
            // A time without the T and Z form gives an empty string rather than an exception.
            assertEquals("", TimeUtils.getStringTime("2019-05-01 02:30"));
            // 1556677800000 is the epoch milliseconds of the same instant in UTC.
            assertEquals(1556677800000L, TimeUtils.string2long2("2019-05-01T02:30:00.000Z"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
