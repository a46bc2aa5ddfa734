// Stand-in for one live room of the room server (seats, queue, chat relay over the room WebSocket).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.WebSocket;

/**
 * Stands in for one live room of the room server: members, seats 1–3 (uid or "locked"), the
 * queue (麦序), pending seat offers, the notice, and the room WebSocket protocol.
 * Every method is called with the lock of this object held (RoomHub does that).
 * Server frames are {"c":n,"d":{...},"i":1}: never "code" or "content", SN always an int.
 */
public class LiveRoom {
    static final String LOCKED = "locked";

    static class Member {
        String id, imid, nick_name, avatar, account_no, roomid, inittime;
        int sex, role;
        /** token_ws of this member's latest init. */
        transient String token;
    }

    static class Ticket {
        final LiveRoom room;
        final Member member;
        final String uid;
        final String token;

        Ticket(LiveRoom room, Member member) {
            this.room = room;
            this.member = member;
            this.uid = member.id;
            this.token = member.token;
        }
    }

    static class Conn {
        final WebSocket ws;
        final String uid;
        final String token;

        Conn(WebSocket ws, String uid, String token) {
            this.ws = ws;
            this.uid = uid;
            this.token = token;
        }
    }

    final StubServer.Room room;
    final Map<String, Member> members = new LinkedHashMap<>();
    /** Index 1–3: uid, "locked" or null. */
    final String[] seats = new String[4];
    final List<String> queue = new ArrayList<>();
    /** uid → the seat offered to it (c:6) and not yet answered. */
    private final Map<String, Integer> offers = new HashMap<>();
    private final List<Conn> conns = new ArrayList<>();
    private String notice;
    /** Room init's option.islive: above 0 the room is played from the CDN pull address. */
    volatile int islive;

    LiveRoom(StubServer.Room room) {
        this.room = room;
        this.notice = "欢迎来到" + room.name;
    }

    String notice() {
        return notice;
    }

    void setNotice(String text) {
        notice = text;
        JsonObject d = new JsonObject();
        d.addProperty("notice", text);
        all(18, d);
    }

    /** Room init: the member joins (c:10 to the room) unless already in; a re-entry takes the new token. */
    Member enter(Member m) {
        boolean isNew = !members.containsKey(m.id);
        members.put(m.id, m);
        if (isNew) {
            all(10, memberFrame(m));
        }
        return m;
    }

    /** The init content without code/role/option: members, online, queue. */
    JsonObject snapshot() {
        JsonObject c = new JsonObject();
        JsonArray list = new JsonArray();
        for (Member m : members.values()) {
            JsonObject o = new JsonObject();
            put(o, "id", m.id);
            put(o, "imid", m.imid);
            put(o, "nick_name", m.nick_name);
            put(o, "avatar", m.avatar);
            put(o, "account_no", m.account_no);
            put(o, "roomid", m.roomid);
            put(o, "inittime", m.inittime);
            o.addProperty("sex", m.sex);
            o.addProperty("role", m.role);
            list.add(o);
        }
        c.add("members", list);
        JsonObject online = new JsonObject();
        for (int sn = 1; sn <= 3; sn++) {
            if (seats[sn] != null) {
                online.addProperty(String.valueOf(sn), seats[sn]);
            }
        }
        c.add("online", online);
        c.add("queue", RoomHub.array(queue));
        return c;
    }

    /** A socket opened with a handed-out token. */
    Conn open(WebSocket ws, Ticket t) {
        for (Iterator<Conn> it = conns.iterator(); it.hasNext(); ) {
            Conn old = it.next();
            if (!old.uid.equals(t.uid)) {
                continue;
            }
            it.remove();//same entry reconnecting (network change): the old one is only detached
            if (!old.token.equals(t.token)) {
                old.ws.send(frame(123, null));//same account entered again elsewhere
                old.ws.close(1000, null);
            }
        }
        if (!members.containsKey(t.uid)) {//left on an earlier close, back with the same token
            enter(t.member);
        }
        Conn conn = new Conn(ws, t.uid, t.token);
        conns.add(conn);
        if (room.ownerUid != null && !room.ownerUid.equals(t.uid) && !hasConn(room.ownerUid)) {
            conn.ws.send(frame(201, null));//房主在赶来的路上
        }
        return conn;
    }

    void receive(Conn conn, JsonObject f) {
        if (conn == null || !conns.contains(conn)) {
            return;
        }
        int c = RoomHub.intOf(RoomHub.str(f, "c"));
        JsonObject d = f.get("d") != null && f.get("d").isJsonObject() ? f.getAsJsonObject("d") : new JsonObject();
        String uid = conn.uid;
        int sn = RoomHub.intOf(RoomHub.str(d, "SN"));
        boolean admin = members.containsKey(uid) && members.get(uid).role <= 2;
        switch (c) {
            case 1://上麦
                if (sn < 1 || sn > 3 || uid.equals(seats[sn])) {
                    return;
                }
                if (seats[sn] != null) {//taken or locked meanwhile: queue instead
                    enqueue(uid);
                } else {
                    take(uid, sn);
                }
                break;
            case 2://排麦
                enqueue(uid);
                break;
            case 3://下麦 / 取消排麦
                off(uid);
                conn.ws.send(frame(3, uidD(uid)));
                break;
            case 4://踢出麦序 / 踢麦
                if (admin) {
                    String target = RoomHub.str(d, "targetUid");
                    if (queue.remove(target)) {
                        all(15, uidD(target));
                    } else if (seatOf(target) > 0) {
                        seats[seatOf(target)] = null;
                        to(target, 9, uidD(target));
                        all(13, uidD(target));
                    }
                }
                break;
            case 5://抢1麦
                if (admin) {
                    int s = sn == 0 ? 1 : sn;
                    bump(s, uid, 9);
                    take(uid, s);
                }
                break;
            case 6://抱麦
                if (admin && sn >= 1 && sn <= 3) {
                    String target = RoomHub.str(d, "sm_uid");
                    if (target != null && hasConn(target)) {
                        offers.put(target, sn);
                        JsonObject o = new JsonObject();
                        o.addProperty("SN", sn);
                        to(target, 8, o);
                    }
                }
                break;
            case 7://抱麦回复
                Integer offered = offers.remove(uid);
                if (offered == null) {
                    return;
                }
                JsonElement agree = d.get("isAgree");
                if (agree != null && agree.isJsonPrimitive() && agree.getAsBoolean()) {
                    bump(offered, uid, 17);
                    take(uid, offered);
                } else {
                    all(16, uidD(uid));
                }
                break;
            case 19://聊天
                JsonObject chat = uidD(uid);
                put(chat, "txt", RoomHub.str(d, "txt"));
                all(190, chat);
                break;
            case 162://锁麦
                if (admin && sn >= 1 && sn <= 3 && !LOCKED.equals(seats[sn])) {
                    seats[sn] = LOCKED;
                    all(202, snD(sn));
                }
                break;
            case 163://解锁麦
                if (admin && sn >= 1 && sn <= 3 && LOCKED.equals(seats[sn])) {
                    seats[sn] = null;
                    all(203, snD(sn));
                }
                break;
            case 123://离开房间
                leave(conn);
                conn.ws.close(1000, null);
                break;
            default:
                break;
        }
    }

    /** A socket closed, failed or said c:123. The member leaves unless a newer entry of theirs is in. */
    void leave(Conn conn) {
        if (!conns.remove(conn)) {
            return;
        }
        Member m = members.get(conn.uid);
        if (m == null || hasConn(conn.uid) || !conn.token.equals(m.token)) {
            return;
        }
        off(conn.uid);
        offers.remove(conn.uid);
        members.remove(conn.uid);
        all(11, uidD(conn.uid));
    }

    private void enqueue(String uid) {
        if (seatOf(uid) > 0 || queue.contains(uid)) {
            return;
        }
        queue.add(uid);
        all(14, uidD(uid));
    }

    /** Leaves the seat (c:13) or the queue (c:15). */
    private void off(String uid) {
        int s = seatOf(uid);
        if (s > 0) {
            seats[s] = null;
            all(13, uidD(uid));
        } else if (queue.remove(uid)) {
            all(15, uidD(uid));
        }
    }

    /** Clears seat sn for newcomer: its holder (if another uid) gets kickCode (9 or 17), then c:13 to all. */
    private void bump(int sn, String newcomer, int kickCode) {
        String holder = seats[sn];
        if (holder == null || LOCKED.equals(holder) || holder.equals(newcomer)) {
            return;
        }
        seats[sn] = null;
        JsonObject d = uidD(holder);
        if (kickCode == 17) {
            d.addProperty("SN", sn);
        }
        to(holder, kickCode, d);
        all(13, uidD(holder));
    }

    /** uid takes seat sn: out of the queue (c:15), off an older seat (c:13), then c:12 to all. */
    private void take(String uid, int sn) {
        if (queue.remove(uid)) {
            all(15, uidD(uid));
        }
        int old = seatOf(uid);
        if (old == sn) {
            return;
        }
        if (old > 0) {
            seats[old] = null;
            all(13, uidD(uid));
        }
        seats[sn] = uid;
        JsonObject d = uidD(uid);
        d.addProperty("SN", sn);
        all(12, d);
    }

    private int seatOf(String uid) {
        for (int sn = 1; sn <= 3; sn++) {
            if (uid != null && uid.equals(seats[sn])) {
                return sn;
            }
        }
        return 0;
    }

    private boolean hasConn(String uid) {
        for (Conn c : conns) {
            if (c.uid.equals(uid)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject memberFrame(Member m) {
        JsonObject d = uidD(m.id);
        put(d, "nick_name", m.nick_name);
        put(d, "account_no", m.account_no);
        put(d, "avatar", m.avatar);
        d.addProperty("sex", m.sex);
        d.addProperty("role", m.role);
        put(d, "imid", m.imid);
        return d;
    }

    /** Leaves a null out: org.json's getString would read a JSON null as the text "null". */
    private static void put(JsonObject o, String key, String value) {
        if (value != null) {
            o.addProperty(key, value);
        }
    }

    private static JsonObject uidD(String uid) {
        JsonObject d = new JsonObject();
        d.addProperty("uid", uid);
        return d;
    }

    private static JsonObject snD(int sn) {
        JsonObject d = new JsonObject();
        d.addProperty("SN", sn);
        return d;
    }

    private static String frame(int c, JsonObject d) {
        JsonObject f = new JsonObject();
        f.addProperty("c", c);
        if (d != null) {
            f.add("d", d);
        }
        f.addProperty("i", 1);
        return f.toString();
    }

    private void all(int c, JsonObject d) {
        String text = frame(c, d);
        for (Conn conn : conns) {
            conn.ws.send(text);
        }
    }

    private void to(String uid, int c, JsonObject d) {
        String text = frame(c, d);
        for (Conn conn : conns) {
            if (conn.uid.equals(uid)) {
                conn.ws.send(text);
            }
        }
    }
}
