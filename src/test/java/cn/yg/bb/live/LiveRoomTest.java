/*
 * Drives LiveActivity end to end under Robolectric against the stub room hub and peers from
 * LiveTestBase. It covers entering, seats and the queue, seat offers, chat with emoji, audience
 * and private chat, the camera and video slots, the pull stream, sharing, member cards and
 * leaving. A peer is another account connected to the same room: send writes a frame with a code
 * and data, and got(code) is polled until it returns a received frame whose d object is then read.
 * Socket replies arrive off the main thread, so tests wait on hub state and views with waitUntil.
 * They read the activity's private state by field name.
 */
package cn.yg.bb.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimLocal;
import com.netease.nimlib.sdk.avchat.model.AVChatTextureViewRenderer;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.sharesdk.framework.ShareSDK;
import cn.yg.bb.R;
import cn.yg.bb.activity.main.JubaoActivity;
import cn.yg.bb.activity.main.LiveActivity;
import cn.yg.bb.activity.main.LiveGuanzhongActivity;
import cn.yg.bb.activity.main.LiveInputActivity;
import cn.yg.bb.activity.main.LiveMaixuActivity;
import cn.yg.bb.activity.main.P2PChatActivity;
import cn.yg.bb.bean.main.RoomInitResultBean;
import io.vov.vitamio.widget.VideoView;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** What the live room does, one test each, through LiveActivity against the stub room server. */
public class LiveRoomTest extends LiveTestBase {

    @Test
    public void enterShowsSeatOneAndLocks_andInitErrorClosesTheScreen() throws Exception {
        Peer owner = peer(room, owner());
        // Before this user enters, code 1 with SN 1 seats the owner on seat 1 and code 162 with SN
        // 3 locks seat 3.
        owner.send(1, "{\"SN\":1}");
        owner.send(162, "{\"SN\":3}");
        waitUntil(() -> "locked".equals(hub().seat(room, 3)));
        LiveActivity la = enter(user(1), room);
        // The title shows the holder of seat 1, here the owner.
        assertEquals(owner().nick_name, text(la, R.id.tv_title));
        // A member does not get view_duo, which the owner test shows to the host, but does get the
        // call-on button.
        assertFalse(shown(la, R.id.view_duo));
        assertTrue(shown(la, R.id.view_call_on));
        // kongmais is indexed from 0, so index 2 is seat 3. False marks that seat as locked, and
        // true marks a free one, as the lock test confirms.
        assertFalse(((boolean[]) field(la, "kongmais"))[2]);
        // Entering sends a code 10 frame, which the owner's peer receives.
        waitUntil(() -> owner.got(10) != null);

        // a room the server does not have: the countdown dialog, 确定 closes the screen
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(LiveActivity.class,
                new Intent().putExtra("roomid", "no-such-room").putExtra("name", "x")).setup();
        LiveActivity gone = controller.get();
        // An unknown room id makes init fail, and the failure appears in a dialog whose text sits
        // in dialogTextView.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ((TextView) field(gone, "dialogTextView")).getText().toString().startsWith("房间不存在"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(gone::isFinishing);
    }

    @Test
    public void chatThroughInputScreenShowsLineWithEmoji() throws Exception {
        Peer owner = peer(room, owner());
        LiveActivity la = enter(user(1), room);
        click(la, R.id.view_message);
        idleFor(50);
        // The input screen is started for a result, so its reply must be handed back through
        // receiveResult below.
        Intent asked = shadowOf(la).getNextStartedActivityForResult().intent;
        assertEquals(LiveInputActivity.class.getName(), asked.getComponent().getClassName());
        LiveInputActivity input = Robolectric.buildActivity(LiveInputActivity.class, asked).setup().get();
        EditText edt = (EditText) input.findViewById(R.id.edt_msg);
        edt.setText("你好");
        edt.setSelection(2);
        click(input, R.id.img_emoji);
        idleFor(50);
        android.support.v7.widget.RecyclerView grid =
                (android.support.v7.widget.RecyclerView) input.findViewById(R.id.recyclerView_emoji);
        // The click inserts the token at the cursor, which setSelection(2) placed after the two
        // typed characters.
        grid.findViewHolderForAdapterPosition(20).itemView.findViewById(R.id.img_emoji).performClick();//{微笑}
        assertEquals("你好{微笑}", edt.getText().toString());
        click(input, R.id.btn_send);
        // Send finishes the input screen with RESULT_OK and the typed text in its result intent.
        assertTrue(input.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        // The result is delivered to LiveActivity by hand. LiveActivity then sends it to the room
        // as code 190 and adds it as a local chat line.
        shadowOf(la).receiveResult(asked, Activity.RESULT_OK, shadowOf(input).getResultIntent());

        waitUntil(() -> owner.got(190) != null && lastLine(la).toString().endsWith("你好{微笑}"));
        // The frame carries the raw token text, and only the local chat line turns it into an
        // image.
        assertEquals("你好{微笑}", owner.got(190).getAsJsonObject("d").get("txt").getAsString());
        Spanned line = (Spanned) lastLine(la);
        // The line starts with the sender's nick name. Its single ImageSpan starts exactly where
        // the token starts.
        assertTrue(line.toString().startsWith(user(1).nick_name));
        ImageSpan[] spans = line.getSpans(0, line.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(line.toString().indexOf("{微笑}"), line.getSpanStart(spans[0]));
    }

    @Test
    public void takeSeatBySofaQueueWhenFullAndLeave() throws Exception {
        Peer owner = peer(room, owner());
        owner.send(1, "{\"SN\":1}");
        // The owner holds seat 1, so the tap below aims at another seat.
        waitUntil(() -> owner().id.equals(hub().seat(room, 1)));
        LiveActivity la = enter(user(1), room);
        String me = user(1).id;
        // a tap on the free sofa of seat 3
        ((ViewGroup) la.findViewById(R.id.view_video_3)).getChildAt(0).performClick();
        waitUntil(() -> me.equals(hub().seat(room, 3)) && shown(la, R.id.view_call_off));
        assertTrue(((ViewGroup) la.findViewById(R.id.view_video_3)).getChildAt(0) instanceof AVChatTextureViewRenderer);
        assertTrue(shown(la, R.id.view_change_camera));
        assertFalse(shown(la, R.id.view_call_on));
        // Call-off frees seat 3 in the hub, brings back call-on and puts the sofa back into the
        // container.
        click(la, R.id.view_call_off);
        waitUntil(() -> hub().seat(room, 3) == null && shown(la, R.id.view_call_on));
        assertFalse(((ViewGroup) la.findViewById(R.id.view_video_3)).getChildAt(0) instanceof AVChatTextureViewRenderer);

        // seats 2 and 3 locked: call-on queues, the badge counts; call-off leaves the queue
        owner.send(162, "{\"SN\":2}");
        owner.send(162, "{\"SN\":3}");
        // The wait also needs kongmais[2] to turn false, so the screen has seen the lock before
        // call-on is clicked.
        waitUntil(() -> "locked".equals(hub().seat(room, 3)) && !((boolean[]) field(la, "kongmais"))[2]);
        // With seat 1 held and seats 2 and 3 locked no seat is free, so call-on joins the queue
        // instead.
        click(la, R.id.view_call_on);
        waitUntil(() -> hub().queue(room).contains(me) && shown(la, R.id.tv_maixu_count));
        assertEquals("1", text(la, R.id.tv_maixu_count));
        assertTrue(shown(la, R.id.view_call_off));
        // While queued, the call-off button shows but the camera switch does not.
        assertFalse(shown(la, R.id.view_change_camera));
        click(la, R.id.view_call_off);
        waitUntil(() -> hub().queue(room).isEmpty() && !shown(la, R.id.tv_maixu_count) && shown(la, R.id.view_call_on));
    }

    @Test
    public void ownerOffersSeatRemovesFromQueueAndGrabsSeatOne() throws Exception {
        Peer u1 = peer(room, user(1));
        Peer u2 = peer(room, user(2));
        LiveActivity la = enter(owner(), room);
        // view_duo, hidden for members, is shown to the host.
        assertTrue(shown(la, R.id.view_duo));
        // the host's join hands the room's push address to the bypass live
        String push = ((RoomInitResultBean) field(la, "roomInitResultBean")).getOption().getPushUrl();
        assertNotNull(push);
        assertEquals(push, AVChatManager.getInstance().liveUrlForTest());
        // Code 2 with empty data puts u1 in the queue, and the badge then counts 1.
        u1.send(2, "{}");
        waitUntil(() -> "1".equals(text(la, R.id.tv_maixu_count)));
        // offer seat 2: the member is asked (c:8), agrees (c:7) and sits
        LiveMaixuActivity maixu = openMaixu(la);
        pick(maixu, 0, 1);//抱到2麦
        waitUntil(() -> u1.got(8) != null);
        // The offer reaches the member as code 8 with SN as a number.
        assertEquals(2, u1.got(8).getAsJsonObject("d").get("SN").getAsInt());
        // Code 7 is the member's answer: bmuid, the seat and isAgree true. The hub then seats u1,
        // and the badge hides because the queue is empty.
        u1.send(7, "{\"bmuid\":\"" + u1.uid + "\",\"SN\":2,\"isAgree\":true}");
        waitUntil(() -> u1.uid.equals(hub().seat(room, 2)) && !shown(la, R.id.tv_maixu_count));
        // remove a queued member
        u2.send(2, "{}");
        waitUntil(() -> shown(la, R.id.tv_maixu_count));
        pick(openMaixu(la), 0, 3);//移出麦序
        waitUntil(() -> hub().queue(room).isEmpty() && !shown(la, R.id.tv_maixu_count));
        // grab seat 1 from its holder
        u2.send(1, "{\"SN\":1}");
        waitUntil(() -> text(la, R.id.tv_title).equals(user(2).nick_name));
        // view_duo grabs seat 1. The hub gives it to the owner, u2 receives code 9, and the title
        // returns to the owner's name.
        click(la, R.id.view_duo);
        waitUntil(() -> owner().id.equals(hub().seat(room, 1)) && u2.got(9) != null && shown(la, R.id.view_call_off)
                && text(la, R.id.tv_title).equals(owner().nick_name));
    }

    @Test
    public void memberAgreesToAnOfferedSeat() throws Exception {
        Peer owner = peer(room, owner());
        LiveActivity la = enter(user(1), room);
        // Code 6 targets this user through sm_uid. After the positive button, the screen takes
        // seat 2 and shows call-off.
        owner.send(6, "{\"sm_uid\":\"" + user(1).id + "\",\"SN\":\"2\"}");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("2麦"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> user(1).id.equals(hub().seat(room, 2)) && shown(la, R.id.view_call_off));
    }

    /**
     * Robolectric records a started activity rather than launching it, so the queue screen is
     * built from the recorded intent.
     */
    private LiveMaixuActivity openMaixu(LiveActivity la) {
        click(la, R.id.view_maixu);
        idleFor(50);
        Intent i = shadowOf(la).getNextStartedActivity();
        return Robolectric.buildActivity(LiveMaixuActivity.class, i).setup().get();
    }

    /**
     * Taps one row of the queue list, then one item of the dialog the tap opens. The idle lets the
     * list lay out so findViewHolderForAdapterPosition finds the row. The queue screen must finish
     * after the choice.
     */
    private void pick(LiveMaixuActivity maixu, int row, int item) {
        android.support.v7.widget.RecyclerView rv =
                (android.support.v7.widget.RecyclerView) maixu.findViewById(R.id.recyclerView);
        idleFor(50);
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(d).clickOnItem(item);
        assertTrue(maixu.isFinishing());
    }

    /** A frame still on its way when the screen is left is dropped, not read from the emptied member list. */
    @Test
    public void frameAfterLeavingIsDropped() throws Exception {
        LiveActivity la = enter(user(1), room);
        WebSocket ws = (WebSocket) field(la, "webSocket");
        // The screen is destroyed first, and then the saved listener receives a code 11 frame for
        // the owner. The test passes if handling that frame throws nothing.
        controller.pause().stop().destroy();
        ((WebSocketListener) field(la, "webSocketListener")).onMessage(ws, "{\"c\":11,\"d\":{\"uid\":\"" + owner().id + "\"}}");
        idleFor(50);
    }

    @Test
    public void ownerLocksAndUnlocksASeat() throws Exception {
        Peer u1 = peer(room, user(1));
        LiveActivity la = enter(owner(), room);
        // view_kongmai opens a popup with one button per seat. The same button locks seat 2 on the
        // first tap and unlocks it on the second.
        click(la, R.id.view_kongmai);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.view_kongmai_2).performClick();
        // Peers hear code 202 for the lock and code 203 for the unlock.
        waitUntil(() -> "locked".equals(hub().seat(room, 2)) && u1.got(202) != null);
        pop.getContentView().findViewById(R.id.view_kongmai_2).performClick();
        waitUntil(() -> hub().seat(room, 2) == null && u1.got(203) != null);
        // After the unlock, kongmais[1], which is seat 2, is true again.
        assertTrue(((boolean[]) field(la, "kongmais"))[1]);
    }

    @Test
    public void audienceListOpensPrivateChat() throws Exception {
        peer(room, owner());
        LiveActivity la = enter(user(1), room);
        click(la, R.id.view_guanzhong);
        idleFor(50);
        LiveGuanzhongActivity list = Robolectric.buildActivity(LiveGuanzhongActivity.class,
                shadowOf(la).getNextStartedActivity()).setup().get();
        android.support.v7.widget.RecyclerView rv =
                (android.support.v7.widget.RecyclerView) list.findViewById(R.id.recyclerView);
        idleFor(50);
        // The audience holds two members, the owner and this user, with the owner in row 0.
        assertEquals(2, rv.getAdapter().getItemCount());
        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(owner().nick_name, ((TextView) first.findViewById(R.id.tv_nick_name)).getText().toString());
        first.performClick();
        Intent chat = shadowOf(list).getNextStartedActivity();
        // The private chat intent carries the beginTime that the room screen keeps.
        assertEquals(field(la, "beginTime"), chat.getLongExtra("beginTime", 0));
        P2PChatActivity p2p = Robolectric.buildActivity(P2PChatActivity.class, chat).setup().get();
        click(p2p, R.id.img_emoji);
        android.support.v7.widget.RecyclerView emojis =
                (android.support.v7.widget.RecyclerView) p2p.findViewById(R.id.recyclerView_emoji);
        idleFor(50);
        emojis.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_emoji).performClick();
        // The first grid emoji enters the input as its text token, the first entry of
        // initAllEmoji.
        assertEquals(cn.yg.bb.util.EmojiUtils.initAllEmoji().get(0).getText(),
                ((EditText) p2p.findViewById(R.id.edt_msg)).getText().toString());
        ((EditText) p2p.findViewById(R.id.edt_msg)).setText("在吗");
        click(p2p, R.id.btn_send);
        // a message to me from another member belongs to another chat
        NIMClient.getService(MsgService.class).sendMessage(new NimLocal.Message(user(2).id, user(1).id,
                SessionTypeEnum.P2P, MsgTypeEnum.text, "别人的", System.currentTimeMillis()), false);
        NIMClient.getService(MsgService.class).sendMessage(new NimLocal.Message(owner().id, user(1).id,
                SessionTypeEnum.P2P, MsgTypeEnum.text, "在{微笑}", System.currentTimeMillis()), false);
        android.support.v7.widget.RecyclerView msgs =
                (android.support.v7.widget.RecyclerView) p2p.findViewById(R.id.recyclerView);
        // Only this user's sent line and the owner's reply belong to this chat, so the count stops
        // at 2.
        waitUntil(() -> msgs.getAdapter().getItemCount() == 2);
        // getText().toString() drops spans, so the reply reads with its raw token.
        assertEquals("在吗", ((TextView) bind(msgs, 0).findViewById(R.id.tv_message)).getText().toString());
        assertEquals("在{微笑}", ((TextView) bind(msgs, 1).findViewById(R.id.tv_message)).getText().toString());
        // a second visit shows both again as history
        P2PChatActivity again = Robolectric.buildActivity(P2PChatActivity.class, chat).setup().get();
        android.support.v7.widget.RecyclerView hist =
                (android.support.v7.widget.RecyclerView) again.findViewById(R.id.recyclerView);
        // A new screen built from the same intent loads both messages again as history.
        waitUntil(() -> hist.getAdapter().getItemCount() == 2);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View bind(android.support.v7.widget.RecyclerView rv, int position) {
        android.support.v7.widget.RecyclerView.Adapter ad = rv.getAdapter();
        android.support.v7.widget.RecyclerView.ViewHolder vh = ad.createViewHolder(rv, ad.getItemViewType(position));
        ad.bindViewHolder(vh, position);
        return vh.itemView;
    }

    @Test
    public void switchCameraBeautyAndSeatVideoOnSeat() throws Exception {
        Peer u2 = peer(room, user(2));
        // u2 sits on seat 2 before this user enters. Call-on then seats this user on a free seat.
        u2.send(1, "{\"SN\":2}");
        waitUntil(() -> u2.uid.equals(hub().seat(room, 2)));
        LiveActivity la = enter(user(1), room);
        click(la, R.id.view_call_on);
        waitUntil(() -> shown(la, R.id.view_change_camera));
        // The capturer's private front flag is read before and after the switch and must flip.
        Object capturer = field(la, "mVideoCapturer");
        boolean front = (Boolean) field(capturer, "front");
        click(la, R.id.view_change_camera);
        idleFor(50);
        assertEquals(!front, field(capturer, "front"));
        // the camera's frames reach the filter, which makes the effect; then beauty toggles
        waitUntil(() -> field(la, "mVideoEffect") != null);
        ((View) la.findViewById(R.id.tv_meiyan).getParent()).performClick();
        assertEquals("美颜\n关", text(la, R.id.tv_meiyan));
        ((View) la.findViewById(R.id.tv_meiyan).getParent()).performClick();
        assertEquals("美颜\n开", text(la, R.id.tv_meiyan));
        // seat 2's holder: the sofa until that member's video joins the channel
        ViewGroup seat2 = la.findViewById(R.id.view_video_2);
        assertFalse(seat2.getChildAt(0) instanceof AVChatTextureViewRenderer);
        // Until u2 is reported in the channel, seat 2 shows the sofa. After userJoinedForTest it
        // shows videoRender2.
        AVChatManager.getInstance().userJoinedForTest(u2.uid);
        waitUntil(() -> seat2.getChildAt(0) == field(la, "videoRender2"));
    }

    @Test
    public void seatVideosSwapIntoTheMainSlotInAnyOrder() throws Exception {
        Peer u2 = peer(room, user(2));
        u2.send(1, "{\"SN\":2}");
        Peer owner = peer(room, owner());
        // u2 holds seat 2, the owner seat 3 and this user no seat, so slot 1 starts with
        // sofaView1.
        owner.send(1, "{\"SN\":3}");
        waitUntil(() -> u2.uid.equals(hub().seat(room, 2)) && owner.uid.equals(hub().seat(room, 3)));
        LiveActivity la = enter(user(1), room);
        AVChatManager.getInstance().userJoinedForTest(u2.uid);
        AVChatManager.getInstance().userJoinedForTest(owner.uid);
        ViewGroup v1 = la.findViewById(R.id.view_video_1);
        ViewGroup v2 = la.findViewById(R.id.view_video_2);
        ViewGroup v3 = la.findViewById(R.id.view_video_3);
        View r2 = (View) field(la, "videoRender2");
        View r3 = (View) field(la, "videoRender3");
        waitUntil(() -> v2.getChildAt(0) == r2 && v3.getChildAt(0) == r3);
        // seat 3 to the main slot, then seat 2, then seat 3 again; the empty seat 1 moves along
        r3.performClick();
        assertEquals(r3, v1.getChildAt(0));
        // Each tap puts the tapped renderer in slot 1 and the sofa in the tapped seat's own slot.
        // Any other renderer goes back to its own slot. For example, after the tap on r2, r3
        // returns to slot 3 and the sofa moves to slot 2.
        r2.performClick();
        assertEquals(r2, v1.getChildAt(0));
        assertEquals(field(la, "sofaView1"), v2.getChildAt(0));
        assertEquals(r3, v3.getChildAt(0));
        r3.performClick();
        assertEquals(r3, v1.getChildAt(0));
        assertEquals(r2, v2.getChildAt(0));
        assertEquals(field(la, "sofaView1"), v3.getChildAt(0));
    }

    @Test
    public void cdnRoomPlaysThePullStream() throws Exception {
        LiveActivity la;
        // setIslive 1 makes the hub serve this room as a pull-stream room. The finally block
        // resets it even if entering fails.
        hub().setIslive(room, 1);
        try {
            loginAs(user(1));
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
            controller = Robolectric.buildActivity(LiveActivity.class,
                    new Intent().putExtra("roomid", room).putExtra("name", "直播间")).setup();
            // a is a final copy for the lambda, while la stays in use after the try block.
            LiveActivity a = la = controller.get();
            waitUntil(() -> field(a, "webSocket") != null && field(a, "roomInitResultBean") != null);
        } finally {
            hub().setIslive(room, 0);
        }
        // After 600 ms of idling, the VideoView must be shown with its uri set to getRtmpPullUrl
        // from the init reply.
        idleFor(600);
        VideoView video = (VideoView) field(la, "videoView");
        assertTrue(video.isShown());
        assertEquals(((RoomInitResultBean) field(la, "roomInitResultBean")).getOption().getRtmpPullUrl(),
                String.valueOf(field(video, "uri")));
    }

    @Test
    public void shareSendsTheServersLink() throws Exception {
        LiveActivity la = enter(user(1), room);
        click(la, R.id.view_share);
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.view_share_wechat).performClick();
        // lastShared returns the parameters of the last share. The title is the name extra given
        // when the room was entered.
        Map<String, Object> shared = ShareSDK.lastShared();
        assertEquals("直播间", shared.get("title"));
        String url = String.valueOf(shared.get("url"));
        // The link must point at the stub server and carry room_id and shareType=3. url doubles as
        // the failure message.
        assertTrue(url, url.startsWith(server.url()) && url.contains("room_id=" + room) && url.contains("shareType=3"));

        // the shared link, opened by the app, enters the same room under the same name
        Intent link = new Intent(RuntimeEnvironment.getApplication(), cn.yg.bb.activity.start.MainActivity.class)
                .putExtra("url", Uri.parse(url).getQuery());
        Activity main = Robolectric.buildActivity(cn.yg.bb.activity.start.MainActivity.class, link).setup().get();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(room, opened.getStringExtra("roomid"));
        assertEquals(la.getIntent().getStringExtra("name"), opened.getStringExtra("name"));
    }

    @Test
    public void memberCardReportsTheMemberId() throws Exception {
        Peer owner = peer(room, owner());
        LiveActivity la = enter(user(1), room);
        // Code 19 with txt arrives as a chat line from the owner.
        owner.send(19, "{\"txt\":\"大家好\"}");
        waitUntil(() -> rows(la) > 0 && lastLine(la).toString().endsWith("大家好"));
        // Tapping the avatar in the last row opens a member card. Its report action starts
        // JubaoActivity with the member's id in the id extra.
        row(la, rows(la) - 1).findViewById(R.id.img_head).performClick();
        AlertDialog card = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(owner().nick_name, ((TextView) card.findViewById(R.id.tv_nick_name)).getText().toString());
        card.findViewById(R.id.tv_jubao).performClick();
        Intent report = shadowOf(la).getNextStartedActivity();
        assertEquals(JubaoActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(owner().id, report.getStringExtra("id"));
    }

    @Test
    public void leaveByBackAndPushedOutBySecondEntry() throws Exception {
        Peer owner = peer(room, owner());
        LiveActivity la = enter(user(1), room);
        // Back opens a confirm dialog instead of leaving, and its positive button finishes the
        // screen.
        la.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("离开房间", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(la::isFinishing);
        controller.pause().stop().destroy();
        // Once the screen is destroyed, the owner receives code 11 and the hub drops this user
        // from the members.
        waitUntil(() -> owner.got(11) != null && !hub().members(room).contains(user(1).id));

        // the same account enters again elsewhere: this screen is told and closes
        LiveActivity again = enter(user(1), room);
        // A second connection for the same account makes the open screen finish and show a toast.
        peer(room, user(1));
        waitUntil(again::isFinishing);
        assertEquals("检测到账号在其它地方登入，您已退出本房间", ShadowToast.getTextOfLatestToast());
    }
}
