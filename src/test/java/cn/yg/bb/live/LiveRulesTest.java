/*
 * Drives LiveActivity under Robolectric against the stub room server and checks how it reacts. A
 * failed room init must show its reason in the dialog and keep rewriting that dialog on the main
 * thread. Hand-written socket frames are pushed straight into the activity's private frame
 * handler. Each one must then move the queue counter, the header title, the seat flags, the
 * call-on buttons, the member list and the last chat line. Activities are built through the base
 * class, which keeps the controller so its @After can destroy it and reopen locked seats.
 */
package cn.yg.bb.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nimlib.sdk.avchat.model.AVChatTextureViewRenderer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import cn.yg.bb.R;
import cn.yg.bb.activity.main.LiveActivity;
import cn.yg.bb.util.MySpUtils;
import cn.yg.bb.util.NimUtils;

/** Rules of the room: init error codes, and the seat and queue bookkeeping on each socket frame. */
public class LiveRulesTest extends LiveTestBase {

    /**
     * Calls the private receiveSocketMsg by reflection so a test can feed any frame without a
     * member sending it; each frame is JSON text with a code c and data d, as the tests below
     * build it.
     */
    private static void frame(LiveActivity la, String text) throws Exception {
        Method m = LiveActivity.class.getDeclaredMethod("receiveSocketMsg", String.class);
        m.setAccessible(true);
        m.invoke(la, text);
    }

    /**
     * Stores the new controller in the shared field so leaveRoom, or the caller, destroys it
     * later, and waits for both an alert dialog and a non-empty message in it.
     */
    private String initError(String roomId) {
        controller = Robolectric.buildActivity(LiveActivity.class,
                new Intent().putExtra("roomid", roomId).putExtra("name", "x")).setup();
        LiveActivity la = controller.get();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ((TextView) field(la, "dialogTextView")).getText().length() > 0);
        // The whole message is returned; callers match only its start, since the text goes on
        // after the reason.
        return ((TextView) field(la, "dialogTextView")).getText().toString();
    }

    @Test
    public void initErrorCodesShowTheirReason() {
        assertTrue(initError("no-such-room").startsWith("房间不存在，点击确定退出房间（"));
        // The first activity is destroyed here because the second initError overwrites controller,
        // and leaveRoom would only see the second one.
        controller.pause().stop().destroy();
        MySpUtils.getInstance().set("sp_key_user_id", "nobody");//an id the server does not know
        assertTrue(initError(room).startsWith("您无权加入房间"));
    }

    @Test
    public void failedInitCountsDownAndSeatTapsWait() {
        loginAs(user(1));
        initError("no-such-room");
        LiveActivity la = controller.get();
        // the countdown goes on second by second, written on the main thread as views must be
        TextView countdown = (TextView) field(la, "dialogTextView");
        // Copy-on-write because the watcher may fire on any thread while waitUntil reads the set;
        // as a set it keeps one entry per writing thread, so the equality below fails if even one
        // write came from another thread.
        Set<Thread> writers = new CopyOnWriteArraySet<>();
        countdown.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                writers.add(Thread.currentThread());
            }
        });
        // At least one tick of the countdown has to land before the thread check means anything.
        waitUntil(() -> !writers.isEmpty());
        assertEquals(Collections.singleton(Looper.getMainLooper().getThread()), writers);
        // with no room, call-on and a sofa tapped twice wait for one: the screen stays as it is
        click(la, R.id.view_call_on);
        View sofa = ((ViewGroup) la.findViewById(R.id.view_video_1)).getChildAt(0);
        sofa.performClick();
        sofa.performClick();
        // Lets delayed posts from the taps run on the main looper; call-on still shown afterwards
        // means none of the taps changed the screen.
        idleFor(50);
        assertTrue(shown(la, R.id.view_call_on));
    }

    @Test
    public void seatAndQueueFollowEachFrame() throws Exception {
        // The owner joins over a bare socket first, so the room has a second member for the frames
        // below to name.
        peer(room, owner());
        LiveActivity la = enter(user(1), room);
        String o = owner().id;
        String nick = owner().nick_name;
        // c:14 twice for the same member counts once; c:15 clears it
        frame(la, "{\"c\":14,\"d\":{\"uid\":\"" + o + "\"}}");
        frame(la, "{\"c\":14,\"d\":{\"uid\":\"" + o + "\"}}");
        // The second identical c:14 left the counter at 1, not 2.
        assertEquals("1", text(la, R.id.tv_maixu_count));
        assertEquals(nick + "    开始排麦", lastLine(la).toString());
        frame(la, "{\"c\":15,\"d\":{\"uid\":\"" + o + "\"}}");
        // With the queue empty the counter is hidden rather than showing 0.
        assertFalse(shown(la, R.id.tv_maixu_count));
        // c:12 on seat 1 puts the member in the header; c:13 empties it and shows the sofa
        frame(la, "{\"c\":12,\"d\":{\"uid\":\"" + o + "\",\"SN\":1}}");
        assertEquals(nick, text(la, R.id.tv_title));
        assertEquals(nick + "    上麦了", lastLine(la).toString());
        frame(la, "{\"c\":13,\"d\":{\"uid\":\"" + o + "\"}}");
        assertEquals("", text(la, R.id.tv_title));
        assertFalse(((ViewGroup) la.findViewById(R.id.view_video_1)).getChildAt(0) instanceof AVChatTextureViewRenderer);
        // c:202 makes seat 1 count as taken: call-on asks for seat 2; c:203 frees it again
        frame(la, "{\"c\":202,\"d\":{\"SN\":1}}");
        // kongmais is indexed from 0 while SN starts at 1, so SN 1 is element 0, and false here
        // means seat 1 counts as taken.
        assertFalse(((boolean[]) field(la, "kongmais"))[0]);
        click(la, R.id.view_call_on);
        // The stub hub recording user 1 on seat 2 proves call-on skipped seat 1; the call-off
        // button shows the request went through.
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
