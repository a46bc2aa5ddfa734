// Stand-in for the live-room server (room init, notice, room WebSocket); see the class comment.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stands in for the live-room backend (URL.BASE_ROOM_URL): room init and room notice under
 * /room/api/agoraws/, and the room WebSocket (/ws/&lt;roomid&gt;) whose address and per-user token
 * room init hands out. The room state and the socket protocol are in LiveRoom.
 */
public class RoomHub {
    private final StubServer server;
    private final Map<String, LiveRoom> rooms = new HashMap<>();
    /** token_ws → the entry it was handed out for. */
    private final Map<String, LiveRoom.Ticket> tickets = new ConcurrentHashMap<>();
    private final AtomicInteger visitorSeq = new AtomicInteger();

    public RoomHub(StubServer server) {
        this.server = server;
    }

    public MockResponse dispatch(RecordedRequest req) {
        String path = req.getPath();
        if (path.indexOf('?') >= 0) {
            path = path.substring(0, path.indexOf('?'));
        }
        if (path.startsWith("/ws/")) {
            return socket(req, path.substring(4));
        }
        JsonObject body = new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(req.getBody().clone().readUtf8());
            if (e.isJsonObject()) {
                body = e.getAsJsonObject();
            }
        } catch (RuntimeException ignored) {
        }
        if (path.endsWith("/api/agoraws/init")) {
            return json(init(str(body, "roomid"), str(body, "uid")));
        } else if (path.endsWith("/api/agoraws/getroomnotice")) {
            return json(notice(str(body, "roomid")));
        }
        return new MockResponse().setResponseCode(404).setBody("{\"success\":false,\"errorMsg\":\"not found\"}");
    }

    /** The room's state, made on first use; null for a room the server does not have. */
    public LiveRoom live(String roomId) {
        StubServer.Room room = roomId == null ? null : server.room(roomId);
        if (room == null) {
            return null;
        }
        synchronized (rooms) {
            LiveRoom live = rooms.get(room.id);
            if (live == null) {
                live = new LiveRoom(room);
                rooms.put(room.id, live);
            }
            return live;
        }
    }

    private JsonObject notice(String roomId) {
        LiveRoom live = live(roomId);
        JsonObject content = new JsonObject();
        if (live == null) {
            content.addProperty("code", 101);
        } else {
            content.addProperty("notice", live.notice());
        }
        return envelope(content);
    }

    private JsonObject init(String roomId, String uid) {
        LiveRoom live = live(roomId);
        if (live == null) {
            return code(101);//房间不存在
        }
        LiveRoom.Member m;
        String imToken;
        if (uid == null || uid.isEmpty() || "visitor".equals(uid)) {
            int n = visitorSeq.incrementAndGet();
            m = new LiveRoom.Member();
            m.id = "visitor" + n;
            m.imid = String.valueOf(1000000 + n);//游客 shows as "游客"+(imid-1000000)
            m.role = 5;
            imToken = "im-visitor-" + n;
        } else {
            StubServer.Account a = server.accountById(uid);
            if (a == null) {
                return code(104);//您无权加入房间
            }
            m = new LiveRoom.Member();
            m.id = a.id;
            m.imid = a.id;//NIM account == uid, so onUserJoined matches the seat uids
            m.nick_name = a.nick_name;
            m.avatar = a.avatar;
            m.account_no = a.account_no;
            m.sex = intOf(String.valueOf(a.sex));
            m.role = a.id.equals(live.room.ownerUid) ? 1 : 3;
            imToken = "im-" + a.token;
        }
        m.roomid = live.room.id;
        m.inittime = String.valueOf(System.currentTimeMillis());
        m.token = UUID.randomUUID().toString().replace("-", "");
        tickets.put(m.token, new LiveRoom.Ticket(live, m));

        JsonObject content;
        synchronized (live) {
            m = live.enter(m);
            content = live.snapshot();
        }
        content.addProperty("code", 0);
        content.addProperty("role", m.role);
        content.addProperty("room_no", live.room.room_no);
        content.addProperty("inittime", m.inittime);
        JsonObject option = new JsonObject();
        option.addProperty("account", m.imid);
        option.addProperty("token", imToken);
        option.addProperty("token_ws", m.token);
        String base = server.url();
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        option.addProperty("url_wss", base.replaceFirst("^http", "ws") + "/ws/" + live.room.id);
        option.addProperty("islive", live.islive);
        option.addProperty("nechannel", live.room.room_no);
        option.addProperty("rtmpPullUrl", base.replaceFirst("^https?", "rtmp") + "/live/" + live.room.room_no);
        option.addProperty("pushUrl", base.replaceFirst("^https?", "rtmp") + "/push/" + live.room.room_no);
        content.add("option", option);
        return envelope(content);
    }

    private MockResponse socket(RecordedRequest req, String roomId) {
        String token = req.getHeader("Sec-WebSocket-Protocol");
        final LiveRoom.Ticket ticket = token == null ? null : tickets.get(token);
        if (ticket == null || !ticket.room.room.id.equals(roomId)) {
            return new MockResponse().setResponseCode(401).setBody("unknown token");
        }
        return new MockResponse()
                .setHeader("Sec-WebSocket-Protocol", token)
                .withWebSocketUpgrade(new WebSocketListener() {
                    private LiveRoom.Conn conn;

                    @Override
                    public void onOpen(WebSocket ws, Response response) {
                        synchronized (ticket.room) {
                            conn = ticket.room.open(ws, ticket);
                        }
                    }

                    @Override
                    public void onMessage(WebSocket ws, String text) {
                        JsonObject frame;
                        try {
                            frame = JsonParser.parseString(text).getAsJsonObject();
                        } catch (RuntimeException e) {
                            return;
                        }
                        synchronized (ticket.room) {
                            ticket.room.receive(conn, frame);
                        }
                    }

                    @Override
                    public void onClosing(WebSocket ws, int code, String reason) {
                        ws.close(1000, null);
                        gone();
                    }

                    @Override
                    public void onClosed(WebSocket ws, int code, String reason) {
                        gone();
                    }

                    @Override
                    public void onFailure(WebSocket ws, Throwable t, Response response) {
                        gone();
                    }

                    private void gone() {
                        synchronized (ticket.room) {
                            if (conn != null) {
                                ticket.room.leave(conn);
                            }
                        }
                    }
                });
    }

    private static JsonObject envelope(JsonObject content) {
        JsonObject r = new JsonObject();
        r.addProperty("success", true);
        r.add("content", content);
        return r;
    }

    private static JsonObject code(int code) {
        JsonObject content = new JsonObject();
        content.addProperty("code", code);
        return envelope(content);
    }

    private static MockResponse json(JsonObject o) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(o.toString());
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int intOf(String s) {
        try {
            return s == null ? 0 : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- state for tests ----

    /** Seat 1–3 of a room: a uid, "locked", or null when empty. */
    public String seat(String roomId, int sn) {
        LiveRoom live = live(roomId);
        synchronized (live) {
            return live.seats[sn];
        }
    }

    public List<String> queue(String roomId) {
        LiveRoom live = live(roomId);
        synchronized (live) {
            return new ArrayList<>(live.queue);
        }
    }

    public List<String> members(String roomId) {
        LiveRoom live = live(roomId);
        synchronized (live) {
            return new ArrayList<>(live.members.keySet());
        }
    }

    /** Changes the notice and pushes it to the room (c:18). */
    public void setNotice(String roomId, String text) {
        LiveRoom live = live(roomId);
        synchronized (live) {
            live.setNotice(text);
        }
    }

    /** 1 makes the room's next inits a CDN pull room (islive), 0 the seat room again. */
    public void setIslive(String roomId, int islive) {
        live(roomId).islive = islive;
    }

    static JsonArray array(List<String> list) {
        JsonArray a = new JsonArray();
        for (String s : list) {
            a.add(s);
        }
        return a;
    }
}
