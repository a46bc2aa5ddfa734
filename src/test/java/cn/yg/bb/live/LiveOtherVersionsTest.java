/*
 * Runs LiveActivity1 and LiveActivity2 under Robolectric against the room hub and peers from
 * LiveTestBase. The tests check three things: seat and queue buttons do nothing before room init,
 * an owner's seat offer is answered through a dialog, and camera capture waits for permissions.
 * The controller kept in other is shared by each test and the After method. That method tears the
 * screen down unless the test already destroyed it. open1 logs in user 1 and opens LiveActivity1
 * for a room id.
 */
package cn.yg.bb.live;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.yg.bb.R;
import cn.yg.bb.activity.main.LiveActivity1;
import cn.yg.bb.activity.main.LiveActivity2;

/** The room screen's other versions, LiveActivity1 and LiveActivity2, against the stub room server. */
public class LiveOtherVersionsTest extends LiveTestBase {

    /**
     * These are the five runtime permissions the room screens need. They are granted up front in
     * one test and only later in another.
     */
    private static final String[] LIVE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE};
    private ActivityController<? extends Activity> other;

    @After
    public void closeOther() {
        // The isDestroyed check avoids a second destroy when a test has already closed its screen.
        if (other != null && !other.get().isDestroyed()) {
            other.pause().stop().destroy();
        }
    }

    private LiveActivity1 open1(String roomId) {
        loginAs(user(1));
        other = Robolectric.buildActivity(LiveActivity1.class,
                new Intent().putExtra("roomid", roomId).putExtra("name", "直播间")).setup();
        return (LiveActivity1) other.get();
    }

    @Test
    public void opensWithoutRoomId_seatAndQueueButtonsWaitForInit() {
        loginAs(user(1));
        // Without a roomid extra the room is never initialised. Clicking the seat button must
        // therefore leave it showing instead of switching to call-off.
        other = Robolectric.buildActivity(LiveActivity1.class, new Intent()).setup();
        click(other.get(), R.id.view_call_on);
        idleFor(50);
        assertTrue(shown(other.get(), R.id.view_call_on));
        other.pause().stop().destroy();

        other = Robolectric.buildActivity(LiveActivity2.class, new Intent()).setup();
        click(other.get(), R.id.view_maixu);
        idleFor(50);
        // The queue button likewise starts no activity while the room is uninitialised.
        assertNull(shadowOf(other.get()).getNextStartedActivity());
    }

    @Test
    public void entersRoom_showsNoticeAndAnswersSeatOffer() throws Exception {
        Peer owner = peer(room, owner());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LIVE_PERMISSIONS);
        LiveActivity1 la = open1(room);
        // Both the socket and the init reply are read by field name. Polling until both are set
        // means the room has been entered.
        waitUntil(() -> field(la, "webSocket") != null && field(la, "roomInitResultBean") != null);

        hub().setNotice(room, "今晚八点开课");
        waitUntil(() -> "今晚八点开课".equals(text(la, R.id.tv_tip)));

        // Message code 6 from the owner offers this user seat 2, with SN sent as a string. The
        // dialog text must mention the seat, and its positive button makes the hub seat user 1
        // there.
        owner.send(6, "{\"sm_uid\":\"" + user(1).id + "\",\"SN\":\"2\"}");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("2麦"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> user(1).id.equals(hub().seat(room, 2)));
    }

    @Test
    public void grantingPermissionsLaterJoinsTheRoom() {
        LiveActivity1 la = open1(room);
        waitUntil(() -> field(la, "webSocket") != null && field(la, "roomInitResultBean") != null);
        // Without granted permissions, 600 ms of idling starts no capturer, so mVideoCapturer
        // stays null.
        idleFor(600);
        assertNull(field(la, "mVideoCapturer"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LIVE_PERMISSIONS);
        // new int[5] holds five zeros, and each zero equals PackageManager.PERMISSION_GRANTED. The
        // callback therefore sees all five permissions as granted and starts the capturer.
        la.onRequestPermissionsResult(LiveActivity1.PERMISSIONS_REQUEST, LIVE_PERMISSIONS, new int[5]);
        idleFor(600);
        waitUntil(() -> field(la, "mVideoCapturer") != null);
    }
}
