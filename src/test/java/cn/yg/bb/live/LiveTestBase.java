/*
 * Shared fixture for the live-room tests. The first @Before of the run signs in the third seeded
 * coach as owner and adds two plain accounts, keeping them in static fields so every later test
 * reuses the same room. enter logs in, grants runtime permissions and sets up LiveActivity,
 * returning only once its socket, init result and capturer exist. peer brings more members in over
 * plain OkHttp websockets. @After closes the peers, then the screen, then unlocks any locked seat
 * as the owner, so the next test starts with an empty, unlocked room. The static helpers read
 * private fields by reflection and read views or chat rows.
 */
package cn.yg.bb.live;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.yg.bb.AppTest;
import cn.yg.bb.R;
import cn.yg.bb.activity.main.LiveActivity;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import stub.server.RoomHub;
import stub.server.StubServer;

/** Opens LiveActivity against the stub room server; a Peer is another member on a bare socket. */
abstract class LiveTestBase extends AppTest {

    /**
     * Static and filled only by the first room() call, so the sign-in and the new accounts are
     * made once for all tests of the class hierarchy.
     */
    private static StubServer.Account owner;
    /**
     * Index 0 is never filled: the plain members are user(1) and user(2).
     */
    private static final StubServer.Account[] users = new StubServer.Account[3];
    /** The room of the third seeded coach, who is its owner (role 1). */
    static String room;
    /**
     * Every Peer opened through peer() lands here, so leaveRoom can close them all.
     */
    final List<Peer> peers = new CopyOnWriteArrayList<>();
    ActivityController<LiveActivity> controller;

    @Before
    public void room() {
        if (owner == null) {
            // Index 2 is the third seeded coach; its account carries the room id used everywhere
            // as room.
            owner = server.signIn(server.coaches().get(2));
            room = owner.roomId;
            users[1] = server.addAccount("13900007701", "pw123456");
            users[2] = server.addAccount("13900007702", "pw123456");
        }
    }

    /** Everyone leaves and locked seats are opened again, so the next test finds the room empty. */
    @After
    public void leaveRoom() throws Exception {
        for (Peer p : peers) {
            p.ws.close(1000, null);
        }
        // the screen goes last, once no frame is on its way to it
        waitUntil(() -> hub().members(room).size() <= 1);
        // A further 300 ms of wall time lets frames still in flight reach the screen before it is
        // torn down.
        long settled = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > settled);
        // controller is null when no screen was built, and already destroyed when a test did it
        // itself.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        waitUntil(() -> hub().members(room).isEmpty());
        Peer o = null;
        // The owner peer is opened only for the first locked seat found and reused for the rest;
        // 163 is sent once per locked seat number, 1 to 3.
        for (int sn = 1; sn <= 3; sn++) {
            if ("locked".equals(hub().seat(room, sn))) {
                o = o == null ? peer(room, owner) : o;
                o.send(163, "{\"SN\":" + sn + "}");
            }
        }
        if (o != null) {
            // All three seats must leave the locked state before the owner leaves and the room is
            // checked empty once more.
            waitUntil(() -> !"locked".equals(hub().seat(room, 1)) && !"locked".equals(hub().seat(room, 2))
                    && !"locked".equals(hub().seat(room, 3)));
            o.ws.close(1000, null);
            waitUntil(() -> hub().members(room).isEmpty());
        }
    }

    static RoomHub hub() {
        return server.roomHub();
    }

    static StubServer.Account owner() {
        return owner;
    }

    static StubServer.Account user(int n) {
        return users[n];
    }

    LiveActivity enter(StubServer.Account a, String roomId) {
        // A null account skips login, so the room is entered under whatever session is already
        // stored.
        if (a != null) {
            loginAs(a);
        }
        // Granted on the shadow application so the activity's permission checks pass with no
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class)
                .putExtra("roomid", roomId).putExtra("name", "直播间");
        controller = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        final LiveActivity la = controller.get();
        // the socket is open and the NIM channel joined (the capturer is made on the join)
        waitUntil(() -> field(la, "webSocket") != null && field(la, "roomInitResultBean") != null);
        idleFor(600);//the screen goes on 500 ms after init
        // Checked after the idle, since the capturer is made on the channel join.
        waitUntil(() -> field(la, "mVideoCapturer") != null);
        return la;
    }

    /** Lets the main looper's clock run on (delayed posts); Robolectric's clock stands still otherwise. */
    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Wraps reflection errors in AssertionError so the lambdas given to waitUntil can call it
     * without checked exceptions; it sees only fields declared in the object's own class, not
     * inherited ones.
     */
    static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The chat rows of the room as the list binds them. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static View row(Activity a, int position) {
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.recyclerView);
        RecyclerView.Adapter ad = rv.getAdapter();
        RecyclerView.ViewHolder vh = ad.createViewHolder(rv, ad.getItemViewType(position));
        ad.bindViewHolder(vh, position);
        return vh.itemView;
    }

    static int rows(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    static CharSequence lastLine(Activity a) {
        // An empty list gives "" rather than failing.
        return rows(a) == 0 ? "" : ((TextView) row(a, rows(a) - 1).findViewById(R.id.tv_message)).getText();
    }

    /** Another member of the room: room init over HTTP, then the room socket with its token. */
    static class Peer extends WebSocketListener {
        /**
         * Appended on OkHttp's reader thread while the test thread iterates it, hence
         * copy-on-write.
         */
        final List<String> frames = new CopyOnWriteArrayList<>();
        final String uid;
        /**
         * Set in onOpen on OkHttp's thread and read by the test thread, hence volatile; it stays
         * null until the socket opens.
         */
        volatile WebSocket ws;

        /**
         * Posts room init for the uid with platform 2, reads url_wss and token_ws from
         * content.option, and opens the socket with the token in the Sec-WebSocket-Protocol
         * header; the constructor returns before the socket is open.
         */
        Peer(String roomId, String uid) throws Exception {
            this.uid = uid;
            OkHttpClient c = new OkHttpClient();
            String body = "{\"roomid\":\"" + roomId + "\",\"uid\":\"" + uid + "\",\"platform\":\"2\"}";
            Request init = new Request.Builder().url(System.getProperty("yg.server") + "/room/api/agoraws/init")
                    .post(RequestBody.create(MediaType.get("application/json"), body)).build();
            JsonObject option;
            try (Response r = c.newCall(init).execute()) {
                option = JsonParser.parseString(r.body().string()).getAsJsonObject()
                        .getAsJsonObject("content").getAsJsonObject("option");
            }
            c.newWebSocket(new Request.Builder().url(option.get("url_wss").getAsString())
                    .header("Sec-WebSocket-Protocol", option.get("token_ws").getAsString()).build(), this);
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            ws = webSocket;
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            frames.add(text);
        }

        /**
         * d must already be JSON text; i is always 1, and ws must be set, which peer() waits for.
         */
        void send(int c, String d) {
            ws.send("{\"c\":" + c + ",\"d\":" + d + ",\"i\":1}");
        }

        /** The first frame of code c received, or null. */
        JsonObject got(int c) {
            // Parses every frame in arrival order on each call, so the earliest frame with that
            // code wins.
            for (String f : frames) {
                JsonObject o = JsonParser.parseString(f).getAsJsonObject();
                if (o.get("c").getAsInt() == c) {
                    return o;
                }
            }
            return null;
        }
    }

    Peer peer(String roomId, StubServer.Account a) throws Exception {
        // Added to peers at once so leaveRoom closes it, and returned only once ws is set, so send
        // can be called right away.
        Peer p = new Peer(roomId, a.id);
        peers.add(p);
        waitUntil(() -> p.ws != null);
        return p;
    }
}
