/*
 * Shared setup and inspection helpers for the wallet, coach and lesson tests, built on the stub
 * server and the login, wait, layout and drag helpers inherited from AppTest. Data is seeded
 * either on the stub server directly or by posting JSON as a second client carrying an account's
 * token, so the screen under test only has to read it. View helpers measure and lay out lists so
 * their rows exist, then find and tap views as a user would. The picture flow runs in order:
 * pickFromAlbum answers the album request and returns the crop request, which crop then answers.
 * offline() swaps a JVM-wide proxy selector and must be closed to bring the network back.
 */
package cn.yg.bb.mine.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import cn.yg.bb.AppTest;
import cn.yg.bb.R;
import cn.yg.bb.base.MyAppConfig;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stub.server.StubServer;

/** Helpers for the wallet, coach and my-lessons screens against the stub server. */
abstract class CoachTestBase extends AppTest {

    /**
     * Seeded from the clock and shared by every test, so each newUser call gets the next value and
     * a phone not used before on the shared server.
     */
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 1000000));
    /**
     * Fixed bytes written for every picked or cropped picture; tests compare the server's stored
     * upload with them byte for byte.
     */
    static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9};

    StubServer.Account newUser() {
        // The counter is reduced to seven digits and zero-padded, so a counter of 42 gives
        // 13600000042; every account gets the same password.
        return server.addAccount(String.format("1360%07d", PHONES.incrementAndGet() % 10000000), "abc123");
    }

    StubServer.Account newCoach() {
        StubServer.Account a = newUser();
        server.setCoach(a.id, true);
        return a;
    }

    /** Another client: POST to DEV_URL (service, method) or, method null, to BASE_URL + service. */
    JsonObject post(StubServer.Account as, String service, String method, String json) {
        // With a method, the body goes to the single foreground endpoint and the target travels in
        // the xservice and xmethod headers; without one, the service name becomes the URL path, as
        // in applyCoach/add.
        Request.Builder b = new Request.Builder().post(RequestBody.create(MediaType.parse("application/json"), json))
                .url(server.url() + "/" + (method == null ? service : "foreground"));
        if (method != null) {
            b.header("xservice", service).header("xmethod", method);
        }
        // Each call builds a fresh client, always sends the account's token, and parses the whole
        // body as one JSON object; an IOException becomes a test failure.
        try (Response r = new OkHttpClient().newCall(b.header("token", as.token).build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A course of the coach's, reviewed as given (1 审核中, 2 已通过, 3 不通过). */
    String addCourse(StubServer.Account coach, String name, int review) {
        // Every course is submitted on the same terms: 60 minutes, price and promotional price 50,
        // tag 1 and no start time. Its id is read from content.id in the reply.
        String id = post(coach, "course", "applyfor", "{\"uid\":\"" + coach.id + "\",\"fo\":{\"name\":\"" + name
                + "\",\"duration\":\"60\",\"price\":\"50\",\"promotional\":\"50\",\"tag_id\":\"1\",\"begintime\":\"\"}}")
                .getAsJsonObject("content").get("id").getAsString();
        // Review 1 leaves the submission waiting; 2 approves it, and any other value rejects it
        // with the reason 信息不全.
        if (review != 1) {
            server.reviewCourse(id, review == 2, "信息不全");
        }
        return id;
    }

    void buyWithCoins(StubServer.Account buyer, String courseId) {
        // Adds 100 coins before each purchase, and the reply's success flag must be true or the
        // test fails here.
        server.giveCoins(buyer.id, 100);
        assertEquals(true, post(buyer, "BuyCourses", "buyCourseFromCoin", "{\"courseId\":\"" + courseId + "\"}")
                .get("success").getAsBoolean());
    }

    /** A coach application sent as another client would (code, then add). */
    void applyCoach(StubServer.Account a, String realname) {
        // The code request comes first because add must carry the code the stub server holds for
        // this phone, which smsCode reads back.
        post(a, "applyCoach/getCode", null, "{\"mobile\":\"" + a.phone + "\"}");
        post(a, "applyCoach/add", null, "{\"realname\":\"" + realname + "\",\"mobile\":\"" + a.phone + "\",\"code\":\""
                + server.smsCode(a.phone) + "\",\"idcardno\":\"110101199001011234\",\"idcard_img_positive\":\"" + server.url()
                + "/img/a.png\",\"idcard_img_opposite\":\"" + server.url() + "/img/b.png\",\"experience\":\"五年教学\","
                + "\"photo\":\"[\\\"" + server.url() + "/img/p.png\\\"]\",\"skilled_couse\":5,\"u_token\":\"" + a.token + "\"}");
    }

    /** The row's view once the list is laid out. */
    static View row(RecyclerView rv, int position) {
        // Measuring and laying out at a fixed 1080 by 6000 makes the RecyclerView bind rows
        // without a real window; a row beyond that height gets no holder and fails the assertion.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, h);
        return h.itemView;
    }

    static int count(RecyclerView rv) {
        // -1 means no adapter is set yet, so waiting for 0 waits for a list that has loaded empty,
        // not one that was never set up.
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps the first view showing this text, as a user would. */
    static void tap(View root, String label) {
        View v = find(root, label);
        assertNotNull(label, v);
        v.performClick();
    }

    static View find(View v, String label) {
        // Depth-first search in child order; the first TextView, or subclass such as a Button,
        // whose text equals the label exactly wins.
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static Intent next(Activity a) {
        // Pops the next activity start recorded for this activity; null when none is pending.
        return shadowOf(a).getNextStartedActivity();
    }

    static View popup() {
        // Takes the latest popup shown anywhere in the application, so call it right after the
        // click that opens the popup.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("popup", p);
        return p.getContentView();
    }

    /** Album choice in the picture popup; returns the crop request, if any. */
    Intent pickFromAlbum(Activity a) throws IOException {
        // btn_pic_2 is the album choice; the picked picture is a new temp file holding JPEG,
        // returned as a file Uri.
        popup().findViewById(R.id.btn_pic_2).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File f = File.createTempFile("album", ".jpg");
        write(f);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        // Whatever the screen starts for a result after getting the picture counts as the crop
        // request.
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        return crop == null ? null : crop.intent;
    }

    /** The crop app writes where it was asked to. */
    void crop(Activity a, Intent crop) throws IOException {
        // Expects the requested output to lie in the cache folder under SDCARD_APP_ROOT, writes
        // JPEG there under the same file name, then reports success with an empty result.
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(new File(MyAppConfig.SDCARD_APP_ROOT + File.separator + "cache", out.getLastPathSegment()));
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    private static void write(File f) throws IOException {
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write(JPEG);
        }
    }

    /** The stub server's copy of an uploaded picture. */
    static byte[] uploaded(String url) {
        return server.object(url.substring(url.indexOf('/', "https://".length()) + 1));
    }

    static android.content.Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The network is down until close(): every request fails to connect. */
    static AutoCloseable offline() {
        // Keeps the current selector so close() can put it back; the swap is global, so until then
        // every client using the default selector fails, post() included.
        ProxySelector online = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Every URI is routed through an HTTP proxy on local port 1, so every connection
                // attempt fails.
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        return () -> ProxySelector.setDefault(online);
    }

    /** Lays the screen out tall enough for every row, then taps each row it shows. */
    static void tapShownRows(View root, RecyclerView rv) {
        // Taps only the rows that are attached, so stale rows left after a failed load get
        // exercised; with no children nothing is tapped.
        layout(root, 20000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            rv.getChildAt(i).performClick();
        }
    }

    /**
     * On a paged list holding one row more than a page: a load-more and a refresh that fail end their
     * spinners, the next load-more brings the page that failed, and no stale row is left to tap.
     */
    void failedLoadsRecover(View root, RecyclerView rv, int pageSize) throws Exception {
        // The list must first hold exactly one page. A drag of -400 then acts as load-more and 400
        // as refresh, as the expected counts show: with a page of 15 over 16 rows, the list grows
        // to 16 and the refresh brings it back to 15.
        waitUntil(() -> count(rv) == pageSize);
        for (int dy : new int[]{-400, 400}) {
            layout(root, 20000);
            // Counting toasts before going offline makes the wait end on this failure's own toast,
            // not an earlier one.
            int toasts = ShadowToast.shownToastCount();
            try (AutoCloseable off = offline()) {
                drag((View) rv.getParent(), dy);
                waitUntil(() -> ShadowToast.shownToastCount() > toasts);
            }
            assertEquals("连接失败！", ShadowToast.getTextOfLatestToast());
            tapShownRows(root, rv);
            // The same drag is repeated online and must now bring the rows the failed request did
            // not.
            drag((View) rv.getParent(), dy);
            waitUntil(() -> count(rv) == (dy < 0 ? pageSize + 1 : pageSize));
        }
    }

    /**
     * Gives the coach 21 approved lessons, all bought by the returned user, then takes them off the
     * public course lists (review 3), which other tests of this shared server page through.
     */
    StubServer.Account buyerOf21Lessons(StubServer.Account coach) {
        StubServer.Account buyer = newUser();
        // Twenty-one is one more than the 20-row page the callers pass, so the list needs a second
        // page.
        for (int i = 0; i < 21; i++) {
            String id = addCourse(coach, "课" + i, 2);
            server.course(id).cover_picture = server.url() + "/img/cover/1.png";
            buyWithCoins(buyer, id);
            // The course is rejected on the server only after the purchase, so the order stays
            // while the course leaves the public lists.
            server.course(id).review = 3;
        }
        return buyer;
    }
}
