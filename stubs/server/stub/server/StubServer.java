// Stands in for the app's backend, SMS gateway, OSS bucket, payment order service and picture hosts (see the class comment).
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

/**
 * Stands in for the app's backend: every endpoint under URL.BASE_URL, the xmethod/xservice calls
 * to URL.DEV_URL ("/foreground"), the SMS gateway (codes are printed to System.out and readable
 * through smsCode), the Aliyun OSS bucket (PUT/GET of objects under /oss/), the Alipay order
 * service (order strings only; nothing is paid unless a test calls pay), and the picture, share
 * and download hosts, and the OSS picture host the app builds addresses for (HTTPS, through the
 * proxy tunnel, from the objects the OSS uploads stored). Room init, notice and the room socket
 * ("/room/", "/ws/") go to RoomHub.
 * All state is in memory, made by requests (and the seed data below).
 */
public class StubServer {

    // ------------------------------------------------------------------ state classes

    /** A user. Seeded coaches have no phone or password, so nobody can log in as them. */
    public static class Account {
        public String id, phone, password, token, account_no, nick_name, avatar;
        public String area_code = "", birthday = "", detailed_address = "";
        public int sex = 2;
        public boolean coach;
        public int coins;
        public double money;
        /** Coach profile (valid when coach). */
        public String experience = "", roomImage = "";
        public int skilled_course;
        public List<String> photos = new ArrayList<>();
        /** The coach's own room id. */
        public String roomId;
        boolean pswCodeChecked;

        public String mobile() {
            return phone == null ? "" : phone;
        }
    }

    public static class Room {
        public String id, name, room_no, room_img, ownerUid;
    }

    public static class Tag {
        public int id, sn_show;
        public String tag_name;
    }

    /** review: 1 审核中, 2 已通过, 3 不通过 (the tabs of MineLessonKaiFragment). */
    public static class Course {
        public String id, name, cover_picture, photo = "[]", begintime, description = "",
                customer_base = "", customer_notice = "", coachUid, roomId, comment = "";
        public double price, promotional;
        public int duration, tag_id, review = 2;
        public List<String> students = new ArrayList<>();
    }

    /** status: 0 审核中, 1 不通过, 2 已通过. */
    public static class CoachApplication {
        public String id, userId, realname, mobile, idcardno, idcard_img_positive, idcard_img_opposite,
                experience, photo, comment = "";
        public int skilled_couse, status;
    }

    public static class CoinPackage {
        public String id;
        public double rmb;
        public int coins, bonus;
    }

    /** A purchase (course) or a recharge (coins). Only pay(orderNo) marks it paid. */
    public static class Order {
        public String id, order_no, userId, courseId, packageId, kind, updated_at;
        public double total_amount;
        public int coins, payment_mode;
        public boolean paid;
    }

    public static class Report {
        public String userId, user_id, mobile;
        public int type;
    }

    public static class Banner {
        public int type;
        public String course_id = "", url_addr = "", room_name = "", img_addr;
    }

    // ------------------------------------------------------------------ server

    private static StubServer instance;
    private java.net.ProxySelector proxySelector;

    private final MockWebServer web = new MockWebServer();
    /** The picture host PICTURE_HOST, reached through an HTTPS tunnel (CONNECT) with a certificate of its own. */
    private final MockWebServer pictures = new MockWebServer();
    private HandshakeCertificates pictureTrust;
    private final String url;
    private RoomHub roomHub;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private int seq = 100;

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final List<Tag> tags = new ArrayList<>();
    private final Map<String, Course> courses = new LinkedHashMap<>();
    private final Map<String, CoachApplication> applications = new LinkedHashMap<>();
    private final List<CoinPackage> packages = new ArrayList<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Report> reports = new ArrayList<>();
    private final List<Banner> banners = new ArrayList<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    private final List<String> cashRequests = new ArrayList<>();
    /** The version entry: the app's own versionCode (1) until a test sets a newer one. */
    private int versionNo = 1;
    /** Error messages for the next request of a call (failNext) and the body each call last came with (lastBody). */
    private final Map<String, String> failNext = new HashMap<>();
    private final Map<String, JsonObject> lastBodies = new HashMap<>();

    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
    static final String BUCKET = "yg-stub";
    static final String PICTURE_HOST = BUCKET + ".oss-cn-hangzhou.aliyuncs.com";

    /**
     * One server per JVM (strictly, per Robolectric sandbox: each loads its own copy of this class);
     * also points the app (system property yg.server) at it, sends the OSS picture host to the picture
     * server as a proxy (and trusts its certificate in this JVM), and routes any request for another
     * host to the main server as a proxy, which refuses them, so that no run reaches an outside host.
     */
    public static synchronized StubServer get() {
        if (instance == null) {
            try {
                instance = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            final java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP,
                    new java.net.InetSocketAddress("127.0.0.1", instance.web.getPort()));
            final java.net.Proxy pictureProxy = new java.net.Proxy(java.net.Proxy.Type.HTTP,
                    new java.net.InetSocketAddress("127.0.0.1", instance.pictures.getPort()));
            instance.proxySelector = new java.net.ProxySelector() {
                @Override
                public List<java.net.Proxy> select(java.net.URI uri) {
                    String host = uri.getHost();
                    boolean local = host == null || host.equals("127.0.0.1") || host.equals("localhost")
                            || host.equals("::1") || host.equals("[::1]");
                    return Collections.singletonList(local ? java.net.Proxy.NO_PROXY
                            : PICTURE_HOST.equals(host) ? pictureProxy : proxy);
                }

                @Override
                public void connectFailed(java.net.URI uri, java.net.SocketAddress sa, IOException ioe) {
                }
            };
        }
        // Both are the JVM's, shared by the sandboxes: each get() points them at this sandbox's servers again.
        javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(instance.pictureTrust.sslSocketFactory());
        java.net.ProxySelector.setDefault(instance.proxySelector);
        System.setProperty("yg.server", instance.url());
        return instance;
    }

    private static final java.util.logging.Logger WEB_LOG = java.util.logging.Logger.getLogger(MockWebServer.class.getName());

    private StubServer() throws IOException {
        WEB_LOG.setLevel(java.util.logging.Level.WARNING);
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    return StubServer.this.dispatch(request);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    return new MockResponse().setResponseCode(500).setBody(fail("服务器错误", 500).toString());
                }
            }
        });
        web.start(InetAddress.getByName("127.0.0.1"), 0);
        url = "http://127.0.0.1:" + web.getPort();
        startPictures();
        seed();
        roomHub = new RoomHub(this);
    }

    public String url() {
        return url;
    }

    /** Room state for tests: seat, queue, members, setNotice. */
    public RoomHub roomHub() {
        return roomHub;
    }

    // ------------------------------------------------------------------ test API

    /**
     * A test's own account, logged in (token set) but without coins. A phone already in use moves to
     * the new account (the old one can then no longer log in by phone).
     */
    public synchronized Account addAccount(String phone, String password) {
        Account old = accountByPhone(phone);
        if (old != null) {
            old.phone = null;
        }
        Account a = newAccount(phone, password);
        login(a);
        return a;
    }

    /** Logs an existing account in (sets its token), e.g. a seeded coach a test acts as. */
    public synchronized Account signIn(Account a) {
        login(a);
        return a;
    }

    /** The last SMS code sent to this phone (any purpose), or null. */
    public synchronized String smsCode(String phone) {
        return lastSms.get(phone);
    }

    public synchronized void giveCoins(String userId, int coins) {
        accountById(userId).coins += coins;
    }

    /** Makes (or unmakes) a coach: approves a pending application and gives the coach a room. */
    public synchronized void setCoach(String userId, boolean coach) {
        Account a = accountById(userId);
        a.coach = coach;
        if (coach && a.roomId == null) {
            Room r = addRoom((a.nick_name == null ? a.account_no : a.nick_name) + "的直播间", a.id);
            a.roomId = r.id;
            a.roomImage = r.room_img;
        }
        CoachApplication app = applicationOf(userId);
        if (app != null && app.status == 0 && coach) {
            app.status = 2;
            if (a.experience.isEmpty()) {
                a.experience = app.experience;
            }
            a.skilled_course = app.skilled_couse;
        }
    }

    /** Reviews the user's coach application: pass makes a coach, otherwise status 1 with the comment. */
    public synchronized void reviewCoach(String userId, boolean pass, String comment) {
        CoachApplication app = applicationOf(userId);
        if (pass) {
            setCoach(userId, true);
            if (app != null) {
                app.status = 2;
            }
        } else if (app != null) {
            app.status = 1;
            app.comment = comment;
        }
    }

    /** Reviews a course a coach applied for: 2 已通过, or 3 不通过 with the comment. */
    public synchronized void reviewCourse(String courseId, boolean pass, String comment) {
        Course c = courses.get(courseId);
        c.review = pass ? 2 : 3;
        c.comment = pass ? "" : comment;
    }

    /** The payment stand-in's "paid" answer for an order: credits the coins or enrolls the buyer. */
    public synchronized void pay(String orderNo) {
        for (Order o : orders.values()) {
            if (o.order_no.equals(orderNo) && !o.paid) {
                o.paid = true;
                o.updated_at = iso(System.currentTimeMillis());
                if ("recharge".equals(o.kind)) {
                    accountById(o.userId).coins += o.coins;
                } else {
                    enroll(courses.get(o.courseId), accountById(o.userId), o);
                }
            }
        }
    }

    public synchronized void setVersion(int versionNo) {
        this.versionNo = versionNo;
    }

    /** The JSON body of the last request of this call, or null. */
    public synchronized JsonObject lastBody(String call) {
        return lastBodies.get(call);
    }

    public synchronized Account accountById(String id) {
        return id == null ? null : accounts.get(id);
    }

    public synchronized Account accountByToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    public synchronized Account accountByPhone(String phone) {
        for (Account a : accounts.values()) {
            if (phone != null && phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    public synchronized Room room(String roomId) {
        return roomId == null ? null : rooms.get(roomId);
    }

    public synchronized List<Room> rooms() {
        return new ArrayList<>(rooms.values());
    }

    public synchronized Course course(String id) {
        return courses.get(id);
    }

    public synchronized List<Course> courses() {
        return new ArrayList<>(courses.values());
    }

    /** Seeded coaches and the users made coaches. */
    public synchronized List<Account> coaches() {
        List<Account> list = new ArrayList<>();
        for (Account a : accounts.values()) {
            if (a.coach) {
                list.add(a);
            }
        }
        return list;
    }

    public synchronized CoachApplication applicationOf(String userId) {
        CoachApplication last = null;
        for (CoachApplication app : applications.values()) {
            if (app.userId.equals(userId)) {
                last = app;
            }
        }
        return last;
    }

    public synchronized List<Order> orders() {
        return new ArrayList<>(orders.values());
    }

    public synchronized Report lastReport() {
        return reports.isEmpty() ? null : reports.get(reports.size() - 1);
    }

    /** Ids of the users who asked to withdraw their money. */
    public synchronized List<String> cashRequests() {
        return new ArrayList<>(cashRequests);
    }

    /** The next request of this call (an endpoint such as "rest/ucenter/userCenter/ossGet", or xservice/xmethod) is answered success false with this errorMsg. */
    public synchronized void failNext(String call, String errorMsg) {
        failNext.put(call, errorMsg);
    }

    /** An object stored by an OSS PUT, by its key (e.g. "oss/x.jpg"), or null. */
    public synchronized byte[] object(String key) {
        return objects.get(key);
    }

    // ------------------------------------------------------------------ seed

    private void seed() {
        String[] tagNames = {"瑜伽", "普拉提", "舞蹈", "健身", "搏击", "冥想"};
        for (int i = 0; i < tagNames.length; i++) {
            Tag t = new Tag();
            t.id = i + 1;
            t.sn_show = i + 1;
            t.tag_name = tagNames[i];
            tags.add(t);
        }
        String[][] coachSeed = {
                {"李教练", "十年瑜伽教学经验，擅长流瑜伽与阴瑜伽。", "3"},
                {"王教练", "国家级健身教练，专注力量与体态训练。", "24"},
                {"张教练", "舞蹈专业毕业，带你轻松燃脂。", "36"},
        };
        for (String[] c : coachSeed) {
            Account a = newAccount(null, null);
            a.nick_name = c[0];
            a.experience = c[1];
            a.skilled_course = Integer.parseInt(c[2]);
            a.coach = true;
            a.photos.add(picture("photo/" + a.id + "_1"));
            a.photos.add(picture("photo/" + a.id + "_2"));
            Room r = addRoom(c[0] + "的直播间", a.id);
            a.roomId = r.id;
            a.roomImage = r.room_img;
        }
        addRoom("公共练习室", null);
        long now = System.currentTimeMillis();
        long hour = 3600000L;
        Object[][] courseSeed = {
                {"晨间流瑜伽", 0, 1, 48 * hour, 60, 99.0, 30.0},
                {"阴瑜伽放松", 0, 1, -hour * 1 / 2, 60, 0.0, 0.0},
                {"核心力量训练", 1, 4, 72 * hour, 45, 120.0, 60.0},
                {"燃脂有氧", 1, 4, -72 * hour, 30, 50.0, 20.0},
                {"爵士舞入门", 2, 3, 24 * hour, 60, 80.0, 40.0},
        };
        List<Account> coaches = coaches();
        for (Object[] s : courseSeed) {
            Account coach = coaches.get((Integer) s[1]);
            Course c = new Course();
            c.id = String.valueOf(nextId());
            c.name = (String) s[0];
            c.tag_id = (Integer) s[2];
            c.begintime = iso(now + (Long) s[3]);
            c.duration = (Integer) s[4];
            c.price = (Double) s[5];
            c.promotional = (Double) s[6];
            c.description = c.name + "，适合所有水平的学员。";
            c.customer_base = "零基础及有一定基础的学员";
            c.customer_notice = "请提前十分钟进入直播间，准备好瑜伽垫。";
            c.cover_picture = picture("cover/" + c.id);
            c.photo = "[\"" + c.cover_picture + "\"]";
            c.coachUid = coach.id;
            c.roomId = coach.roomId;
            courses.put(c.id, c);
        }
        List<Course> cl = courses();
        String[] bannerSeed = {"0", "1c", "1r", "2"};
        for (String b : bannerSeed) {
            Banner bn = new Banner();
            bn.type = b.charAt(0) - '0';
            bn.img_addr = picture("banner/" + (banners.size() + 1));
            if (b.equals("1c")) {
                bn.course_id = cl.get(0).id;
            } else if (b.equals("1r")) {
                Room r = rooms().get(0);
                bn.url_addr = r.id;
                bn.room_name = r.name;
            } else if (b.equals("2")) {
                bn.url_addr = url + "/page/banner" + (banners.size() + 1) + ".html";
            }
            banners.add(bn);
        }
        int[][] packageSeed = {{6, 60, 0}, {30, 300, 30}, {98, 980, 120}, {198, 1980, 300}, {298, 2980, 500}, {648, 6480, 1200}};
        for (int[] p : packageSeed) {
            CoinPackage cp = new CoinPackage();
            cp.id = String.valueOf(packages.size() + 1);
            cp.rmb = p[0];
            cp.coins = p[1];
            cp.bonus = p[2];
            packages.add(cp);
        }
    }

    private int nextId() {
        return ++seq;
    }

    private Account newAccount(String phone, String password) {
        Account a = new Account();
        a.id = String.valueOf(10000 + nextId());
        a.phone = phone;
        a.password = password;
        a.account_no = String.valueOf(800000 + accounts.size() + 1);
        a.nick_name = phone != null && phone.length() >= 4 ? "用户" + phone.substring(phone.length() - 4) : "用户" + a.account_no;
        a.avatar = picture("avatar/" + a.id);
        accounts.put(a.id, a);
        return a;
    }

    private Room addRoom(String name, String ownerUid) {
        Room r = new Room();
        r.id = String.valueOf(nextId());
        r.name = name;
        r.room_no = "R" + r.id;
        r.room_img = picture("room/" + r.id);
        r.ownerUid = ownerUid;
        rooms.put(r.id, r);
        return r;
    }

    private String login(Account a) {
        a.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(a.token, a);
        return a.token;
    }

    String picture(String name) {
        return url + "/img/" + name + ".png";
    }

    static String iso(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    static long parseIso(String s) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return f.parse(s).getTime();
        } catch (ParseException | RuntimeException e) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ dispatch

    private MockResponse dispatch(RecordedRequest req) {
        String path = req.getPath();
        String host = req.getHeader("Host") == null ? "" : req.getHeader("Host").replaceAll(":\\d+$", "");
        if ("CONNECT".equals(req.getMethod()) || !path.startsWith("/")
                || !(host.isEmpty() || host.equals("127.0.0.1") || host.equals("localhost"))) {
            System.out.println("[stub server] refused a request for an outside host: " + req.getRequestLine());
            return new MockResponse().setResponseCode(403).setBody("outside hosts are not reachable");
        }
        int q = path.indexOf('?');
        String query = q >= 0 ? path.substring(q + 1) : "";
        if (q >= 0) {
            path = path.substring(0, q);
        }
        if (path.startsWith("/room/") || path.startsWith("/ws/")) {
            return roomHub.dispatch(req);
        }
        String method = req.getMethod();
        if ("PUT".equals(method)) {
            return putObject(path, req.getBody().readByteArray());
        }
        if ("GET".equals(method) || "HEAD".equals(method)) {
            return serveFile(path, query);
        }
        JsonObject body = new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(req.getBody().readUtf8());
            if (e.isJsonObject()) {
                body = e.getAsJsonObject();
            }
        } catch (RuntimeException ignored) {
        }
        JsonObject reply;
        synchronized (this) {
            String token = req.getHeader("token");
            if (token == null && body.has("u_token")) {
                token = str(body, "u_token");
            }
            Account me = tokens.get(token);
            String call = path.equals("/foreground") ? req.getHeader("xservice") + "/" + req.getHeader("xmethod") : path.substring(1);
            lastBodies.put(call, body);
            String error = failNext.remove(call);
            if (error != null) {
                reply = fail(error, 1);
            } else if (path.equals("/foreground")) {
                reply = foreground(call, body, me);
            } else {
                reply = endpoint(call, body, me);
            }
        }
        return new MockResponse().setHeader("Content-Type", "application/json;charset=UTF-8").setBody(reply.toString());
    }

    // ------------------------------------------------------------------ envelope

    static JsonObject ok(JsonElement content) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add("content", content);
        o.addProperty("errorMsg", "");
        o.addProperty("code", 0);
        return o;
    }

    static JsonObject ok(String content) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("content", content);
        o.addProperty("errorMsg", "");
        o.addProperty("code", 0);
        return o;
    }

    static JsonObject fail(String msg, int code) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("errorMsg", msg);
        o.addProperty("code", code);
        return o;
    }

    static JsonObject unauthorized() {
        JsonObject o = fail("未授权错误（请重新登录）", 401);
        o.addProperty("errorCode", "ERR$UNAUTHORIZED");
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject o, String key, int def) {
        try {
            String s = str(o, key);
            return s == null || s.isEmpty() ? def : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], gson.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    // ------------------------------------------------------------------ BASE_URL endpoints

    private JsonObject endpoint(String ep, JsonObject b, Account me) {
        switch (ep) {
            case "loginGetCode":
                return sendCode(str(b, "phone"), "login", true);
            case "registerGetCode":
                return sendCode(str(b, "phone"), "register", false);
            case "register": {
                String phone = str(b, "phone");
                if (accountByPhone(phone) != null) {
                    return fail("该手机号已注册", 1);
                }
                if (!checkCode(phone, "register", str(b, "code"))) {
                    return fail("验证码错误", 1);
                }
                String psw = str(b, "password");
                if (psw == null || psw.length() < 6) {
                    return fail("请输入6～18位密码", 1);
                }
                Account a = newAccount(phone, psw);
                return ok(obj("id", a.id, "account_no", a.account_no));
            }
            case "loginByPassword": {
                String acc = str(b, "account");
                Account a = accountByPhone(acc);
                if (a == null) {
                    for (Account x : accounts.values()) {
                        if (x.account_no.equals(acc) && x.password != null) {
                            a = x;
                        }
                    }
                }
                if (a == null || a.password == null || !a.password.equals(str(b, "password"))) {
                    return fail("账号或密码错误", 1);
                }
                login(a);
                return ok(loginBean(a));
            }
            case "loginByCode": {
                String phone = str(b, "mobile");
                Account a = accountByPhone(phone);
                if (a == null) {
                    return fail("该手机号未注册", 1);
                }
                if (!checkCode(phone, "login", str(b, "code"))) {
                    return fail("验证码错误", 1);
                }
                login(a);
                return ok(loginBean(a));
            }
            case "MStation/forgetPassword": {
                String phone = str(b, "mobile");
                Account a = accountByPhone(phone);
                if (a == null) {
                    return fail("该手机号未注册", 1);
                }
                if (!checkCode(phone, "login", str(b, "code"))) {
                    return fail("验证码错误", 1);
                }
                String psw = str(b, "firstPassword");
                if (psw == null || psw.length() < 6) {
                    return fail("请输入6～18位密码", 1);
                }
                a.password = psw;
                return ok(new JsonObject());
            }
            case "logOut":
                if (me != null) {
                    tokens.remove(me.token);
                }
                return ok(new JsonObject());
            case "app/recommend/home": {
                JsonObject home = new JsonObject();
                JsonArray banner = new JsonArray();
                for (Banner bn : banners) {
                    banner.add(gson.toJsonTree(bn));
                }
                home.add("banner", banner);
                home.add("roomList", page(roomRows(), 1, num(b, "pageSizeRoom", 2)));
                home.add("courseList", page(courseRows(), 1, num(b, "pageSizeRoomCourse", 6)));
                return ok(home);
            }
            case "MStation/recommend/course":
                return ok(page(courseRows(), num(b, "page", 1), num(b, "pageSizeRoomCourse", 20)));
            case "MStation/recommend/room":
                return ok(page(roomRows(), num(b, "page", 1), num(b, "pageSizeRoom", 20)));
            case "MStation/recommend/coach": {
                JsonArray rows = new JsonArray();
                for (Account c : coaches()) {
                    Room r = rooms.get(c.roomId);
                    rows.add(obj("id", c.id, "coach_id", c.id, "user_id", c.id, "room_id", r.id,
                            "room_img", r.room_img, "room_no", r.room_no, "name", r.name, "sdk", "1",
                            "video_resolution", "720", "account_no", c.account_no, "nick_name", c.nick_name,
                            "avatar", c.avatar, "experience", c.experience));
                }
                return ok(page(rows, num(b, "page", 1), num(b, "pageSizeCoach", 20)));
            }
            case "applyRoom/getRecomRoom": {
                JsonArray rows = new JsonArray();
                for (Room r : rooms.values()) {
                    rows.add(obj("room_id", r.id, "name", r.name));
                }
                return ok(rows);
            }
            default:
                break;
        }
        if (me == null) {
            return knownLoggedIn(ep) ? unauthorized() : fail("接口不存在：" + ep, 404);
        }
        switch (ep) {
            case "rest/room/getToken": {
                JsonArray a = new JsonArray();
                a.add(obj("token", "im-" + me.token, "accid", me.id));
                return ok(a);
            }
            case "userCenter":
            case "get/userCenter":
                return ok(userInfo(me));
            case "user/headerPortrait":
                me.avatar = str(b, "avatar");
                return ok(obj("avatar", me.avatar));
            case "MStation/changeNickName":
                if (empty(str(b, "nick_name"))) {
                    return fail("请输入名称", 1);
                }
                me.nick_name = str(b, "nick_name");
                return ok(userInfo(me));
            case "MStation/changeAddress":
                me.area_code = str(b, "areaCode");
                return ok(userInfo(me));
            case "MStation/changeDetailedAddress":
                if (empty(str(b, "detailedAddress"))) {
                    return fail("请输入详细地址", 1);
                }
                me.detailed_address = str(b, "detailedAddress");
                return ok(userInfo(me));
            case "MStation/changeBirthday":
                me.birthday = str(b, "birthday");
                return ok(userInfo(me));
            case "MStation/changeSexuality":
                me.sex = num(b, "sex", me.sex);
                return ok(userInfo(me));
            case "MStation/checkMobile": {
                String phone = str(b, "mobile");
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return fail("手机号码不合法", 1);
                }
                if (accountByPhone(phone) != null) {
                    return fail("该手机号已被绑定", 1);
                }
                return ok(new JsonObject());
            }
            case "changePhoneGetCode": {
                String phone = str(b, "phone");
                if (accountByPhone(phone) != null) {
                    return fail("该手机号已被绑定", 1);
                }
                return sendCode(phone, "changePhone", false);
            }
            case "changePhone": {
                String phone = str(b, "newMobile");
                if (accountByPhone(phone) != null) {
                    return fail("该手机号已被绑定", 1);
                }
                if (!checkCode(phone, "changePhone", str(b, "newMobileCode"))) {
                    return fail("验证码错误", 1);
                }
                me.phone = phone;
                return ok(userInfo(me));
            }
            case "changePasswordGetCode":
                if (!me.mobile().equals(str(b, "phone"))) {
                    return fail("手机号与账号不符", 1);
                }
                return sendCode(me.phone, "changePassword", true);
            case "MStation/checkMobileCode":
                if (!checkCode(me.phone, "changePassword", str(b, "code"))) {
                    return fail("验证码错误", 1);
                }
                me.pswCodeChecked = true;
                return ok(new JsonObject());
            case "MStation/changePassword": {
                String p1 = str(b, "firstPassword");
                if (!me.pswCodeChecked) {
                    return fail("请先验证手机号", 1);
                }
                if (p1 == null || !p1.equals(str(b, "secondPassword"))) {
                    return fail("两次输入的密码不一致", 1);
                }
                if (p1.length() < 6) {
                    return fail("请输入6～18位密码", 1);
                }
                me.password = p1;
                me.pswCodeChecked = false;
                return ok(new JsonObject());
            }
            case "rest/ucenter/userCenter/ossGet":
                return ok(obj("endPoint", "http://localhost:" + web.getPort(), "accessKeyId", "STS.stub" + me.id,
                        "accessKeySecret", UUID.randomUUID().toString(), "securityToken", UUID.randomUUID().toString(),
                        "bucketName", BUCKET, "dirPath", "oss"));
            case "applyCoach/getCode":
                return sendCode(str(b, "mobile"), "coach", false);
            case "applyCoach/getStatus": {
                JsonArray a = new JsonArray();
                CoachApplication app = applicationOf(me.id);
                if (app != null) {
                    a.add(obj("status", app.status, "comment", app.comment));
                }
                return ok(a);
            }
            case "applyCoach/add":
            case "applyCoach/update": {
                CoachApplication app = ep.endsWith("update") ? applications.get(str(b, "id")) : null;
                if (ep.endsWith("update") && (app == null || !app.userId.equals(me.id))) {
                    app = applicationOf(me.id);
                }
                if (app == null) {
                    if (me.coach) {
                        return fail("您已经是教练", 1);
                    }
                    app = new CoachApplication();
                    app.id = String.valueOf(nextId());
                    app.userId = me.id;
                }
                String mobile = str(b, "mobile");
                if (!checkCode(mobile, "coach", str(b, "code"))) {
                    return fail("验证码错误", 1);
                }
                app.realname = str(b, "realname");
                app.mobile = mobile;
                app.idcardno = str(b, "idcardno");
                app.idcard_img_positive = str(b, "idcard_img_positive");
                app.idcard_img_opposite = str(b, "idcard_img_opposite");
                app.experience = str(b, "experience");
                app.photo = str(b, "photo");
                app.skilled_couse = num(b, "skilled_couse", 0);
                app.status = 0;
                app.comment = "";
                applications.remove(app.id);
                applications.put(app.id, app);
                return ok(obj("id", app.id));
            }
            case "applyCoach/findRecord": {
                CoachApplication app = applicationOf(me.id);
                if (app == null) {
                    return fail("没有申请记录", 1);
                }
                return ok(obj("id", app.id, "realname", app.realname, "mobile", app.mobile, "idcardno", app.idcardno,
                        "idcard_img_positive", app.idcard_img_positive, "idcard_img_opposite", app.idcard_img_opposite,
                        "experience", app.experience, "skilled_couse", app.skilled_couse, "photo", app.photo));
            }
            default:
                return fail("接口不存在：" + ep, 404);
        }
    }

    private static boolean knownLoggedIn(String ep) {
        return ep.equals("userCenter") || ep.equals("get/userCenter") || ep.startsWith("MStation/change")
                || ep.startsWith("MStation/check") || ep.startsWith("change") || ep.startsWith("applyCoach/")
                || ep.equals("user/headerPortrait") || ep.equals("rest/ucenter/userCenter/ossGet")
                || ep.equals("rest/room/getToken");
    }

    private JsonObject loginBean(Account a) {
        return obj("id", a.id, "account_no", a.account_no, "avatar", a.avatar, "token", a.token,
                "nick_name", a.nick_name, "mobile", a.mobile());
    }

    private JsonObject userInfo(Account a) {
        return obj("id", a.id, "account_no", a.account_no, "nick_name", a.nick_name, "avatar", a.avatar,
                "area_code", a.area_code, "birthday", a.birthday, "sex", a.sex,
                "detailed_address", a.detailed_address, "mobile", a.mobile());
    }

    /** SMS: a 6-digit code for phone and purpose; login-type codes need a registered phone. */
    private JsonObject sendCode(String phone, String purpose, boolean mustExist) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail("请输入正确的手机号", 1);
        }
        if (mustExist && accountByPhone(phone) == null) {
            return fail("该手机号未注册", 1);
        }
        if (!mustExist && purpose.equals("register") && accountByPhone(phone) != null) {
            return fail("该手机号已注册", 1);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone + "/" + purpose, code);
        lastSms.put(phone, code);
        System.out.println("[SMS] " + phone + " (" + purpose + "): 您的验证码是 " + code);
        return ok(new JsonObject());
    }

    private boolean checkCode(String phone, String purpose, String code) {
        String want = smsCodes.get(phone + "/" + purpose);
        if (want != null && want.equals(code)) {
            smsCodes.remove(phone + "/" + purpose);
            return true;
        }
        return false;
    }

    private static JsonArray page(JsonArray all, int page, int size) {
        JsonArray out = new JsonArray();
        if (page < 1) {
            page = 1;
        }
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private JsonArray roomRows() {
        JsonArray rows = new JsonArray();
        for (Room r : rooms.values()) {
            rows.add(obj("room_id", r.id, "name", r.name, "room_img", r.room_img));
        }
        return rows;
    }

    private JsonArray courseRows() {
        JsonArray rows = new JsonArray();
        for (Course c : courses.values()) {
            if (c.review != 2) {
                continue;
            }
            Room r = rooms.get(c.roomId);
            JsonObject o = courseJson(c);
            o.addProperty("course_id", c.id);
            o.addProperty("room_id", r.id);
            o.addProperty("room_img", r.room_img);
            o.addProperty("room_no", r.room_no);
            o.addProperty("room_name", r.name);
            o.addProperty("sdk", "1");
            o.addProperty("video_resolution", "720");
            rows.add(o);
        }
        return rows;
    }

    private JsonObject courseJson(Course c) {
        return obj("id", c.id, "name", c.name, "cover_picture", c.cover_picture, "begintime", c.begintime,
                "duration", c.duration, "price", c.price, "promotional", c.promotional, "description", c.description,
                "customer_base", c.customer_base, "customer_notice", c.customer_notice, "tag_id", c.tag_id,
                "type", c.tag_id, "photo", c.photo, "comment", c.comment);
    }

    // ------------------------------------------------------------------ DEV_URL (xservice/xmethod)

    private JsonObject foreground(String call, JsonObject b, Account me) {
        switch (call) {
            case "getEdition/EditionMsg":
                return ok(obj("version_no", versionNo, "download_url", url + "/download/yghd_v" + versionNo + ".apk"));
            case "courseTag/readAll": {
                JsonArray rows = new JsonArray();
                for (Tag t : tags) {
                    rows.add(gson.toJsonTree(t));
                }
                return ok(obj("rows", rows, "total", tags.size()));
            }
            case "course/readCourseDetail":
            case "course/readCourseWoDetail": {
                Course c = courses.get(str(b, "id"));
                if (c == null || (call.endsWith("readCourseDetail") && c.review != 2)) {
                    return fail("课程不存在", 1);
                }
                return ok(courseDetail(c));
            }
            case "coach/getCoachAndCourse": {
                Account c = accountById(str(b, "uid"));
                if (c == null || !c.coach) {
                    return fail("该用户不是教练", 1);
                }
                JsonArray list = new JsonArray();
                for (Course x : courses.values()) {
                    if (c.id.equals(x.coachUid) && x.review == 2) {
                        list.add(courseJson(x));
                    }
                }
                return ok(obj("coach", obj("id", c.id, "experience", c.experience, "skilled_course", c.skilled_course,
                                "photo", c.photos),
                        "user", obj("nick_name", c.nick_name, "avatar", c.avatar, "account_no", c.account_no),
                        "courses", list, "count", String.valueOf(list.size()), "roomImage", c.roomImage,
                        "ts", String.valueOf(System.currentTimeMillis()),
                        "shareCoach", url + "/share?shareType=1&id=" + c.id));
            }
            case "shareUrl/shareUrls": {
                JsonObject data = new JsonObject();
                try {
                    data = JsonParser.parseString(str(b, "data")).getAsJsonObject();
                } catch (RuntimeException ignored) {
                }
                StringBuilder sb = new StringBuilder(url + "/share?");
                for (Map.Entry<String, JsonElement> e : data.entrySet()) {
                    String v = e.getValue().getAsString();
                    if (e.getKey().equals("name")) {
                        // The link carries a name as binary codes, one per character, space separated.
                        StringBuilder bin = new StringBuilder();
                        for (char ch : v.toCharArray()) {
                            bin.append(bin.length() > 0 ? " " : "").append(Integer.toBinaryString(ch));
                        }
                        v = bin.toString();
                    }
                    sb.append(e.getKey()).append('=').append(enc(v).replace("+", "%20")).append('&');
                }
                JsonObject o = ok(new JsonObject());
                o.addProperty("url", sb.substring(0, sb.length() - 1));
                return o;
            }
            default:
                break;
        }
        if (me == null) {
            return unauthorized();
        }
        switch (call) {
            case "coach/iscoach":
                return ok(obj("iscoach", me.coach));
            case "coach/applyfor": {
                if (!me.coach && applicationOf(me.id) == null) {
                    CoachApplication app = new CoachApplication();
                    app.id = String.valueOf(nextId());
                    app.userId = me.id;
                    applications.put(app.id, app);
                }
                return ok(new JsonObject());
            }
            case "coach/updateBaseThreeFields": {
                if (!me.coach) {
                    return fail("您还不是教练", 1);
                }
                JsonObject fo = b.getAsJsonObject("fo");
                me.experience = str(fo, "experience");
                me.roomImage = str(fo, "image");
                me.skilled_course = num(fo, "skilled_course", 0);
                me.photos.clear();
                if (fo.has("photo") && fo.get("photo").isJsonArray()) {
                    for (JsonElement e : fo.getAsJsonArray("photo")) {
                        me.photos.add(e.getAsString());
                    }
                }
                if (me.roomId != null && !empty(me.roomImage)) {
                    rooms.get(me.roomId).room_img = me.roomImage;
                }
                return ok(new JsonObject());
            }
            case "course/applyfor": {
                if (!me.coach) {
                    return fail("您还不是教练", 1);
                }
                JsonObject fo = b.getAsJsonObject("fo");
                Course c = new Course();
                c.id = String.valueOf(nextId());
                c.name = str(fo, "name");
                c.cover_picture = str(fo, "cover_picture");
                c.photo = str(fo, "photo") == null ? "[]" : str(fo, "photo");
                c.begintime = iso(localTime(str(fo, "begintime")));
                c.duration = num(fo, "duration", 0);
                c.price = num(fo, "price", 0);
                c.promotional = num(fo, "promotional", 0);
                c.tag_id = num(fo, "tag_id", num(fo, "type", 0));
                c.description = str(fo, "description");
                c.customer_base = str(fo, "customer_base");
                c.customer_notice = str(fo, "customer_notice");
                c.coachUid = me.id;
                c.roomId = me.roomId;
                c.review = 1;
                if (empty(c.name) || c.duration <= 0) {
                    return fail("课程信息不完整", 1);
                }
                courses.put(c.id, c);
                return ok(obj("id", c.id));
            }
            case "course/readCourseWoWaitPage":
            case "course/readCoursePage":
            case "course/readCourseWoRejectedPage": {
                int review = call.endsWith("WaitPage") ? 1 : call.endsWith("RejectedPage") ? 3 : 2;
                JsonArray rows = new JsonArray();
                for (Course c : courses.values()) {
                    if (me.id.equals(c.coachUid) && c.review == review) {
                        rows.add(courseJson(c));
                    }
                }
                return ok(obj("rows", page(rows, num(b, "pageNo", 1), num(b, "pageSize", 15)), "total", rows.size()));
            }
            case "sweepCodePay/payJudge": {
                Course c = courses.get(str(b, "courseId"));
                if (c == null) {
                    return fail("课程不存在", 1);
                }
                return ok(obj("payJudge", payJudge(c, me), "course_state", courseState(c), "role", role(c, me),
                        "ts", System.currentTimeMillis()));
            }
            case "BuyCourses/buyCourseFromCoin": {
                Course c = courses.get(str(b, "courseId"));
                if (c == null || c.review != 2) {
                    return fail("课程不存在", 1);
                }
                int judge = payJudge(c, me);
                if (judge == 3) {
                    return fail("您已购买该课程", 1);
                }
                if (judge == 2) {
                    return fail("该课程无法购买", 1);
                }
                int cost = (int) Math.ceil(c.promotional);
                if (me.coins < cost) {
                    return fail("氧币不足，请充值", -1);
                }
                me.coins -= cost;
                Order o = newOrder(me, "coin", cost);
                o.courseId = c.id;
                o.coins = cost;
                o.paid = true;
                enroll(c, me, o);
                return ok(obj("order_no", o.order_no, "remaining_num", me.coins));
            }
            case "AppPay/pay": {
                Course c = courses.get(str(b, "courseId"));
                if (c == null || c.review != 2 || payJudge(c, me) == 3 || payJudge(c, me) == 2) {
                    return fail("该课程无法购买", 1);
                }
                Order o = newOrder(me, "course", c.promotional);
                o.courseId = c.id;
                return ok(orderString(o, c.name));
            }
            case "orderCourse/listStudent": {
                Course c = courses.get(str(b, "courseId"));
                JsonArray rows = new JsonArray();
                if (c != null) {
                    for (String uid : c.students) {
                        Account s = accountById(uid);
                        rows.add(obj("id", s.id, "account_no", s.account_no, "nick_name", s.nick_name,
                                "mobile", s.mobile(), "avatar", s.avatar));
                    }
                }
                return ok(rows);
            }
            case "orderCourse/selfList": {
                JsonArray rows = new JsonArray();
                for (Order o : orders.values()) {
                    if (o.courseId != null && o.paid && o.userId.equals(me.id)) {
                        JsonObject row = courseJson(courses.get(o.courseId));
                        row.addProperty("order_id", o.id);
                        row.addProperty("updated_at", o.updated_at);
                        row.addProperty("total_amount", o.total_amount);
                        rows.add(row);
                    }
                }
                return ok(obj("course", page(rows, num(b, "page", 1), num(b, "pageSize", 20)), "total", rows.size()));
            }
            case "orderCourse/coachList": {
                JsonArray rows = new JsonArray();
                for (Order o : orders.values()) {
                    Course c = o.courseId == null ? null : courses.get(o.courseId);
                    if (c != null && o.paid && (me.id.equals(c.coachUid) || me.id.equals(o.userId))) {
                        rows.add(obj("id", c.id, "coachid", c.coachUid, "name", c.name, "type", c.tag_id,
                                "tag_id", c.tag_id, "price", c.price, "promotional", c.promotional, "orderId", o.id,
                                "updated_at", o.updated_at, "total_amount", o.total_amount));
                    }
                }
                return ok(obj("course", page(rows, num(b, "page", 1), num(b, "pageSize", 20)), "total", rows.size()));
            }
            case "orderCourse/coachMsgOrder": {
                Order o = orders.get(str(b, "orderId"));
                Course c = o == null || o.courseId == null ? null : courses.get(o.courseId);
                if (c == null || !(me.id.equals(c.coachUid) || me.id.equals(o.userId))) {
                    return fail("订单不存在", 1);
                }
                return ok(obj("total_amount", o.total_amount, "name", c.name, "updated_at", o.updated_at,
                        "order_no", o.order_no));
            }
            case "orderCourse/coachBalance":
                return ok(obj("money", me.money, "remaining_num", me.coins));
            case "drawCash/apply":
                if (me.money <= 0) {
                    return fail("余额为0，无法提现", 1);
                }
                cashRequests.add(me.id);
                me.money = 0;
                return ok(new JsonObject());
            case "PlatformCoin/list": {
                JsonArray list = new JsonArray();
                for (CoinPackage p : packages) {
                    list.add(obj("id", p.id, "RMB_denomination", fmt(p.rmb), "virtual_currency", String.valueOf(p.coins),
                            "promotional", String.valueOf(p.coins + p.bonus), "denomination_ios", fmt(p.rmb)));
                }
                return ok(obj("userMsg", obj("account_no", me.account_no), "remaining_num", me.coins, "coinList", list));
            }
            case "Recharge/foreEndAppRecharge": {
                CoinPackage p = null;
                for (CoinPackage x : packages) {
                    if (x.id.equals(str(b, "id"))) {
                        p = x;
                    }
                }
                if (p == null) {
                    return fail("充值套餐不存在", 1);
                }
                Order o = newOrder(me, "recharge", p.rmb);
                o.packageId = p.id;
                o.coins = p.coins + p.bonus;
                o.payment_mode = num(b, "payment_mode", 2);
                return ok(orderString(o, o.coins + "氧币"));
            }
            case "reportRecord/report": {
                Report r = new Report();
                r.userId = me.id;
                r.user_id = str(b, "user_id");
                r.mobile = str(b, "mobile");
                r.type = num(b, "type", 0);
                if (empty(r.user_id)) {
                    return fail("举报对象不存在", 1);
                }
                reports.add(r);
                return ok(new JsonObject());
            }
            default:
                return fail("接口不存在：" + call, 404);
        }
    }

    private JsonObject courseDetail(Course c) {
        Account coach = accountById(c.coachUid);
        Room own = rooms.get(coach.roomId);
        Room room = rooms.get(c.roomId);
        JsonObject co = obj("avatar", coach.avatar, "nick_name", coach.nick_name, "experience", coach.experience,
                "skilled_course", coach.skilled_course, "photo", coach.photos,
                "public_room_id", own.id, "public_room_name", own.name, "public_room_no", own.room_no,
                "public_room_sdk", "1", "public_video_resolution", "720", "public_video_kind", "0", "public_video_islive", "0",
                "platform_room_id", room.id, "platform_room_name", room.name, "platform_room_no", room.room_no,
                "platform_room_sdk", "1", "platform_video_resolution", "720", "platform_kind", "0", "platform_islive", "0");
        return obj("coach", co, "course", courseJson(c), "shareCourse", url + "/share?shareType=2&id=" + c.id,
                "ts", String.valueOf(System.currentTimeMillis()));
    }

    /** 0 may buy, 1 time clash with a bought course, 2 cannot buy (own course or ended), 3 bought. */
    private int payJudge(Course c, Account me) {
        if (c.students.contains(me.id)) {
            return 3;
        }
        if (me.id.equals(c.coachUid) || courseState(c) == 2) {
            return 2;
        }
        long begin = parseIso(c.begintime), end = begin + c.duration * 60000L;
        for (Course o : courses.values()) {
            long ob = parseIso(o.begintime), oe = ob + o.duration * 60000L;
            if (o.students.contains(me.id) && ob < end && begin < oe) {
                return 1;
            }
        }
        return 0;
    }

    /** 0 not begun, 1 in class, 2 ended. */
    private static int courseState(Course c) {
        long now = System.currentTimeMillis(), begin = parseIso(c.begintime);
        return now < begin ? 0 : now < begin + c.duration * 60000L ? 1 : 2;
    }

    /** 2 the course's coach, 1 a student who bought it, 3 another coach, 0 anyone else. */
    private static int role(Course c, Account me) {
        return me.id.equals(c.coachUid) ? 2 : c.students.contains(me.id) ? 1 : me.coach ? 3 : 0;
    }

    private void enroll(Course c, Account buyer, Order o) {
        if (!c.students.contains(buyer.id)) {
            c.students.add(buyer.id);
        }
        o.total_amount = "coin".equals(o.kind) ? o.coins : o.total_amount;
        Account coach = accountById(c.coachUid);
        coach.money += o.total_amount;
    }

    private Order newOrder(Account me, String kind, double amount) {
        Order o = new Order();
        o.id = String.valueOf(nextId());
        o.order_no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.id;
        o.userId = me.id;
        o.kind = kind;
        o.total_amount = amount;
        o.updated_at = iso(System.currentTimeMillis());
        orders.put(o.id, o);
        return o;
    }

    /** An Alipay-style order string for the payment stand-in (unsigned). */
    private String orderString(Order o, String subject) {
        JsonObject biz = obj("out_trade_no", o.order_no, "total_amount", fmt(o.total_amount), "subject", subject,
                "product_code", "QUICK_MSECURITY_PAY");
        // The sign field is a fixed word rather than an RSA2 signature over the other parameters,
        // and app_id is a constant, so Alipay itself would refuse this order string.
        return "app_id=2021000000000000&biz_content=" + enc(biz.toString()) + "&charset=utf-8&method=alipay.trade.app.pay"
                + "&notify_url=" + enc(url + "/pay/notify") + "&out_trade_no=" + o.order_no + "&sign_type=RSA2"
                + "&timestamp=" + enc(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())) + "&version=1.0&sign=stub";
    }

    private static String fmt(double d) {
        return d == Math.floor(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static String enc(String s) {
        try {
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "yyyy-MM-dd HH:mm" as the app sends it (device time zone); now when empty. */
    private static long localTime(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(s).getTime();
        } catch (ParseException | RuntimeException e) {
            return System.currentTimeMillis();
        }
    }

    // ------------------------------------------------------------------ files: pictures, OSS, downloads, pages

    private MockResponse putObject(String path, byte[] data) {
        // Any PUT is stored under its decoded path, and a later PUT to the same path replaces the
        // earlier bytes. Nothing checks the Authorization signature, the STS security token or a
        // Content-MD5 header, whereas OSS rejects a request whose signature or digest does not
        // match.
        String key = decode(path.replaceAll("^/+", ""));
        synchronized (this) {
            objects.put(key, data);
        }
        String etag = "\"" + md5(data) + "\"";
        // The Date header is built from Date.toString(), which gives Java's own layout in the
        // local time zone, not the RFC 1123 GMT form that OSS and HTTP use.
        return new MockResponse().setHeader("ETag", etag).setHeader("x-oss-request-id", UUID.randomUUID().toString())
                .setHeader("Date", new Date().toString()).setBody("");
    }

    /** The picture host: answers the CONNECT, then serves GETs inside the tunnel from the stored objects. */
    private void startPictures() throws IOException {
        HeldCertificate cert = new HeldCertificate.Builder().addSubjectAlternativeName(PICTURE_HOST).build();
        pictureTrust = new HandshakeCertificates.Builder().addTrustedCertificate(cert.certificate())
                .addPlatformTrustedCertificates().build();
        pictures.useHttps(new HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), true);
        pictures.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("CONNECT".equals(request.getMethod())) {
                    return new MockResponse();
                }
                return serveFile(request.getPath().replaceAll("\\?.*$", ""), "");
            }

            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        pictures.start(InetAddress.getByName("127.0.0.1"), 0);
        // Made before a test, these are the JDK's TLS classes: set them up now, as Robolectric puts Conscrypt
        // first among the providers during a test, and the JDK's EC groups then fail to initialize.
        pictureTrust.sslSocketFactory().createSocket().close();
    }

    private MockResponse serveFile(String path, String query) {
        if (path.startsWith("/img/")) {
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(PNG));
        }
        if (path.startsWith("/download/")) {
            return new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                    .setBody(new Buffer().write(("stub apk " + path).getBytes()));
        }
        if (path.startsWith("/share") || path.startsWith("/page/")) {
            return new MockResponse().setHeader("Content-Type", "text/html;charset=UTF-8")
                    .setBody("<html><body><h3>" + path + "</h3><p>" + decode(query) + "</p></body></html>");
        }
        byte[] data;
        synchronized (this) {
            data = objects.get(decode(path.replaceAll("^/+", "")));
        }
        if (data != null) {
            String type = path.endsWith(".png") ? "image/png" : "image/jpeg";
            return new MockResponse().setHeader("Content-Type", type).setHeader("ETag", "\"" + md5(data) + "\"")
                    .setBody(new Buffer().write(data));
        }
        return new MockResponse().setResponseCode(404).setBody("not found");
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String md5(byte[] data) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02X", x));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
