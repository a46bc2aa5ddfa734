/*
 * Drives the account screens reached from MineActivity against the stub server: the bound-phone
 * change, the password change, the settings sub-pages, the agreement pages and the picture viewer.
 * Each flow clicks a row, then calls next() from MineProfileTest to build the activity that the
 * previous screen started, from its recorded Intent. Screens must therefore be entered in the
 * order the app starts them. Edits are read back from both the StubServer.Account object and the
 * cached profile, so a passing test shows that the server call and the local cache both changed.
 */
package cn.yg.bb.mine.profile;

import static cn.yg.bb.mine.profile.MineProfileTest.cached;
import static cn.yg.bb.mine.profile.MineProfileTest.next;
import static cn.yg.bb.mine.profile.MineProfileTest.text;
import static cn.yg.bb.mine.profile.MineRulesTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Scanner;

import cn.yg.bb.AppTest;
import cn.yg.bb.R;
import cn.yg.bb.activity.mine.ImageActivity;
import cn.yg.bb.activity.mine.MineActivity;
import cn.yg.bb.activity.mine.MinePhone1Activity;
import cn.yg.bb.activity.mine.MinePhone2Activity;
import cn.yg.bb.activity.mine.MinePhone3Activity;
import cn.yg.bb.activity.mine.MinePhone4Activity;
import cn.yg.bb.activity.mine.MinePsw1Activity;
import cn.yg.bb.activity.mine.MinePsw2Activity;
import cn.yg.bb.activity.mine.MinePsw3Activity;
import cn.yg.bb.activity.mine.MineSetAboutActivity;
import cn.yg.bb.activity.mine.MineSetActivity;
import cn.yg.bb.activity.mine.MineSetCallActivity;
import cn.yg.bb.activity.mine.MineSetHelpActivity;
import cn.yg.bb.activity.mine.MineSetHezuoActivity;
import cn.yg.bb.activity.mine.XieyiActivity;
import stub.server.StubServer;

/** Bound phone, password, settings pages, agreements and the picture viewer. */
public class MineAccountTest extends AppTest {

    /** 个人资料 after the profile was loaded once (the phone and password screens read the cached number). */
    MineActivity openMine(StubServer.Account a) {
        // openInfo logs the account in and waits until the profile has loaded, so the MineActivity
        // built next starts with a session and a filled cache.
        new MineProfileTest().openInfo(a);
        return Robolectric.buildActivity(MineActivity.class).setup().get();
    }

    @Test
    public void changeBoundPhone() {
        StubServer.Account a = server.addAccount("13771000009", "pw123456");
        MineActivity mine = openMine(a);
        mine.findViewById(R.id.view_phone).performClick();
        MinePhone1Activity p1 = next(mine, MinePhone1Activity.class);
        // The bound number is masked: the first three and last four of the 11 digits stay and the
        // middle four become asterisks, so 13771000009 shows as 137****0009.
        assertEquals("137****0009", text(p1, R.id.tv_phone));
        tap(p1, "更换手机号码");
        MinePhone2Activity p2 = next(p1, MinePhone2Activity.class);
        ((EditText) p2.findViewById(R.id.edt_phone)).setText("13771000010");
        tap(p2, "获取验证码");
        // Requesting the code finishes MinePhone2Activity after it starts the next step. Waiting
        // for isFinishing ensures the request has returned before next() reads the started Intent.
        waitUntil(p2::isFinishing);
        MinePhone3Activity p3 = next(p2, MinePhone3Activity.class);
        ((EditText) p3.findViewById(R.id.edt_code)).setText(server.smsCode("13771000010"));
        tap(p3, "确定");
        waitUntil(p3::isFinishing);
        // After the confirm step finishes, both the server record and the cached profile must
        // carry the new number.
        assertEquals("13771000010", a.phone);
        assertEquals("13771000010", cached().getMobile());
        MinePhone4Activity p4 = next(p3, MinePhone4Activity.class);
        tap(p4, "完成");
        assertTrue(p4.isFinishing());
    }

    @Test
    public void changePassword() {
        StubServer.Account a = server.addAccount("13771000011", "pw123456");
        MineActivity mine = openMine(a);
        mine.findViewById(R.id.view_psw).performClick();
        MinePsw1Activity s1 = next(mine, MinePsw1Activity.class);
        s1.findViewById(R.id.tv_get_code).performClick();
        // The wait needs two things: the server has issued a code, and the button text ends in "s"
        // as a countdown. The code is typed only after the request completed and the timer
        // started.
        waitUntil(() -> server.smsCode("13771000011") != null && text(s1, R.id.tv_get_code).endsWith("s"));
        ((EditText) s1.findViewById(R.id.edt_code)).setText(server.smsCode("13771000011"));
        tap(s1, "下一步");
        waitUntil(s1::isFinishing);
        MinePsw2Activity s2 = next(s1, MinePsw2Activity.class);
        ((EditText) s2.findViewById(R.id.edt_psw_1)).setText("newpw666");
        ((EditText) s2.findViewById(R.id.edt_psw_2)).setText("newpw666");
        tap(s2, "确定");
        waitUntil(s2::isFinishing);
        // The server record holds the password that was typed twice on the second screen.
        assertEquals("newpw666", a.password);
        MinePsw3Activity s3 = next(s2, MinePsw3Activity.class);
        assertEquals("密码已修改", text(s3, R.id.tv_tip));
    }

    @Test
    public void passwordScreenOpensForAnAccountWithoutAPhone() {
        StubServer.Account a = server.addAccount("13771000012", "pw123456");
        // With no phone on the account, the password screen must still open, and its number text
        // is empty instead of a masked number.
        a.phone = null;
        MineActivity mine = openMine(a);
        mine.findViewById(R.id.view_psw).performClick();
        MinePsw1Activity s1 = next(mine, MinePsw1Activity.class);
        assertEquals("", text(s1, R.id.tv_phone));
    }

    @Test
    public void settingsPagesOpenWithTheirTitles() {
        MineSetActivity set = Robolectric.buildActivity(MineSetActivity.class).setup().get();
        // rows, pages and titles are parallel arrays. Index i pairs a settings row with the
        // activity it must start and that activity's title.
        int[] rows = {R.id.view_call, R.id.view_hezuo, R.id.view_help, R.id.view_about};
        Class<?>[] pages = {MineSetCallActivity.class, MineSetHezuoActivity.class, MineSetHelpActivity.class, MineSetAboutActivity.class};
        String[] titles = {"联系客服", "商务合作", "帮助中心", "关于"};
        for (int i = 0; i < rows.length; i++) {
            set.findViewById(rows[i]).performClick();
            // asSubclass narrows Class<?> so next() can build it. Every row is clicked on the same
            // MineSetActivity, and next() takes each started Intent before the following row is
            // clicked.
            assertEquals(titles[i], next(set, pages[i].asSubclass(android.app.Activity.class)).getTitle().toString());
        }
    }

    @Test
    public void agreementsAndPictureViewer() throws Exception {
        String[] files = {"jiaolianruzhuxieyi.html", "kaikexuzhi.html", "yonghuzhucexieyi.html"};
        String[] titles = {"示例平台教练入驻协议", "开课须知", "示例平台用户服务协议"};
        // type runs from 1 to 3, and files and titles are indexed by type - 1. For example, type 2
        // expects kaikexuzhi.html and the title 开课须知.
        for (int type = 1; type <= 3; type++) {
            XieyiActivity x = Robolectric.buildActivity(XieyiActivity.class,
                    new Intent().putExtra("type", type)).setup().get();
            assertEquals(titles[type - 1], x.getTitle().toString());
            WebView web = x.findViewById(R.id.webview);
            // The WebView must have loaded the bundled asset through the android_asset file URL.
            assertEquals("file:///android_asset/" + files[type - 1], shadowOf(web).getLastLoadedUrl());
            try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(files[type - 1])) {
                // The \A delimiter makes Scanner return the whole file as one token, so contains
                // checks the asset's full text for a paragraph tag.
                assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<p>"));
            }
        }
        ImageActivity img = Robolectric.buildActivity(ImageActivity.class,
                new Intent().putExtra("imgUrl", server.url() + "/img/cover/1.png")).setup().get();
        // The drawable becomes a GlideBitmapDrawable only after the image at imgUrl has been
        // fetched from the stub server and decoded.
        waitUntil(() -> ((ImageView) img.findViewById(R.id.img)).getDrawable() instanceof GlideBitmapDrawable);
    }
}
