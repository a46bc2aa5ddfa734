package cn.yg.bb.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nimlib.sdk.avchat.model.AVChatTextureViewRenderer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;

import cn.yg.bb.R;
import cn.yg.bb.activity.main.LiveActivity;
import cn.yg.bb.util.MySpUtils;
import cn.yg.bb.util.NimUtils;

/** Rules of the room: init error codes, and the seat and queue bookkeeping on each socket frame. */
public class LiveRulesTest extends LiveTestBase {

    private static void frame(LiveActivity la, String text) throws Exception {
        Method m = LiveActivity.class.getDeclaredMethod("receiveSocketMsg", String.class);
        m.setAccessible(true);
        m.invoke(la, text);
    }

    private String initError(String roomId) {
        controller = Robolectric.buildActivity(LiveActivity.class,
                new Intent().putExtra("roomid", roomId).putExtra("name", "x")).setup();
        LiveActivity la = controller.get();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ((TextView) field(la, "dialogTextView")).getText().length() > 0);
        return ((TextView) field(la, "dialogTextView")).getText().toString();
    }

    @Test
    public void initErrorCodesShowTheirReason() {
        assertTrue(initError("no-such-room").startsWith("房间不存在，点击确定退出房间（"));
        controller.pause().stop().destroy();
        MySpUtils.getInstance().set("sp_key_user_id", "nobody");//an id the server does not know
        assertTrue(initError(room).startsWith("您无权加入房间"));
    }

    @Test
    public void seatAndQueueFollowEachFrame() throws Exception {
        peer(room, owner());
        LiveActivity la = enter(user(1), room);
        String o = owner().id;
        String nick = owner().nick_name;
        // c:14 twice for the same member counts once; c:15 clears it
        frame(la, "{\"c\":14,\"d\":{\"uid\":\"" + o + "\"}}");
        frame(la, "{\"c\":14,\"d\":{\"uid\":\"" + o + "\"}}");
        assertEquals("1", text(la, R.id.tv_maixu_count));
        assertEquals(nick + "    开始排麦", lastLine(la).toString());
        frame(la, "{\"c\":15,\"d\":{\"uid\":\"" + o + "\"}}");
        assertFalse(shown(la, R.id.tv_maixu_count));
        // c:12 on seat 1 puts the member in the header; c:13 empties it and shows the sofa
        frame(la, "{\"c\":12,\"d\":{\"uid\":\"" + o + "\",\"SN\":1}}");
        assertEquals(nick, ((android.widget.TextView) la.findViewById(cn.yg.bb.R.id.tv_title)).getText().toString());
        assertEquals(nick + "    上麦了", lastLine(la).toString());
        frame(la, "{\"c\":13,\"d\":{\"uid\":\"" + o + "\"}}");
        assertEquals("", ((android.widget.TextView) la.findViewById(cn.yg.bb.R.id.tv_title)).getText().toString());
        assertFalse(((ViewGroup) la.findViewById(R.id.view_video_1)).getChildAt(0) instanceof AVChatTextureViewRenderer);
        // c:202 makes seat 1 count as taken: call-on asks for seat 2; c:203 frees it again
        frame(la, "{\"c\":202,\"d\":{\"SN\":1}}");
        assertFalse(((boolean[]) field(la, "kongmais"))[0]);
        click(la, R.id.view_call_on);
        waitUntil(() -> user(1).id.equals(hub().seat(room, 2)) && shown(la, R.id.view_call_off));
        frame(la, "{\"c\":203,\"d\":{\"SN\":1}}");
        assertTrue(((boolean[]) field(la, "kongmais"))[0]);
        // the c:3 receipt puts the call-on button back
        frame(la, "{\"c\":3,\"d\":{\"uid\":\"" + user(1).id + "\"}}");
        assertTrue(shown(la, R.id.view_call_on));
        assertFalse(shown(la, R.id.view_call_off));
        // c:11: the member leaves the audience count
        int before = NimUtils.memberList.size();
        frame(la, "{\"c\":11,\"d\":{\"uid\":\"" + o + "\"}}");
        assertEquals(before - 1, NimUtils.memberList.size());
        assertEquals(nick + "    离开房间", lastLine(la).toString());
    }
}
