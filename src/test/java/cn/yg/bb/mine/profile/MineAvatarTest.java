/*
 * Tests changing the avatar from MineInfoHeadActivity. The camera and crop apps are simulated by
 * answer(), which writes fixed PNG bytes into the output Uri each request names and then returns
 * RESULT_OK. After the crop, the first test checks three things: the cached and server avatar
 * point at a new key under the OSS base, the stored object equals those bytes, and both screens
 * show the image. It then checks that a long press saves the picture through DownloadManager. The
 * second test makes the credential request fail and checks that the dialog closes and the server's
 * message is toasted.
 */
package cn.yg.bb.mine.profile;

import static cn.yg.bb.mine.profile.MineProfileTest.cached;
import static cn.yg.bb.mine.profile.MineProfileTest.next;
import static cn.yg.bb.mine.profile.MineProfileTest.popup;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.util.Base64;

import cn.yg.bb.AppTest;
import cn.yg.bb.R;
import cn.yg.bb.activity.mine.MineInfoActivity;
import cn.yg.bb.activity.mine.MineInfoHeadActivity;
import stub.server.StubServer;

/** A new avatar from the camera, cropped, uploaded with the OSS SDK, set on the server, shown from the picture host, cached and saved. */
public class MineAvatarTest extends AppTest {

    /**
     * These decoded bytes are what the fake camera and crop apps write, and the uploaded object
     * must equal them byte for byte.
     */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
    /**
     * Base of every uploaded avatar URL. The object key is the URL with this prefix removed.
     */
    static final String OSS = "https://yg-stub.oss-cn-hangzhou.aliyuncs.com/";

    /** The camera or crop app writes the picture to the output Uri and answers OK. */
    static Intent answer(Activity a, String action, Intent result) throws Exception {
        // This takes the next activity the screen started for a result, so calls must follow the
        // order in which the screen launches capture and then crop.
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(action, r.intent.getAction());
        // The screen chooses where the picture goes by putting an EXTRA_OUTPUT Uri on the request.
        // The fake app writes there through the content resolver.
        Uri out = r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream os = a.getContentResolver().openOutputStream(out)) {
            os.write(PNG);
        }
        // The result is delivered against the captured request Intent, which is also returned to
        // the caller.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, result);
        return r.intent;
    }

    @Test
    public void cameraPhotoBecomesTheAvatarAndCanBeSaved() throws Exception {
        // Camera and storage permissions are granted up front, so the capture and save paths run
        // without a runtime prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        StubServer.Account a = server.addAccount("13771000008", "pw123456");
        MineInfoActivity info = new MineProfileTest().openInfo(a);
        info.findViewById(R.id.view_head).performClick();
        MineInfoHeadActivity head = next(info, MineInfoHeadActivity.class);
        ImageView img = head.findViewById(R.id.img_head);
        waitUntil(() -> img.getDrawable() instanceof GlideBitmapDrawable);
        // Clearing the image means the later wait can pass only once the new avatar has been
        // loaded, not the old one that is already shown.
        img.setImageDrawable(null);

        img.performClick();
        popup().getContentView().findViewById(R.id.tv_camera).performClick();
        // The capture answer carries no data because the picture arrives through EXTRA_OUTPUT. The
        // crop answer gets an empty Intent.
        answer(head, MediaStore.ACTION_IMAGE_CAPTURE, null);
        answer(head, "com.android.camera.action.CROP", new Intent());
        // Requiring the oss/IMG_ prefix means the wait ends only when the cached avatar points at
        // a newly uploaded object.
        waitUntil(() -> cached().getAvatar().startsWith(OSS + "oss/IMG_"));
        String key = cached().getAvatar().substring(OSS.length());
        assertEquals(cached().getAvatar(), a.avatar);
        assertArrayEquals(PNG, server.object(key));
        waitUntil(() -> img.getDrawable() instanceof GlideBitmapDrawable);
        ImageView infoHead = Robolectric.buildActivity(MineInfoActivity.class).setup().get().findViewById(R.id.img_user_head);
        // A MineInfoActivity built afresh must also show the new avatar.
        waitUntil(() -> infoHead.getDrawable() instanceof GlideDrawable);

        img.performLongClick();
        popup().getContentView().findViewById(R.id.tv_save_pic).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        ShadowDownloadManager dm = shadowOf((DownloadManager) head.getSystemService(Context.DOWNLOAD_SERVICE));
        DownloadManager.Request req = dm.getRequest(dm.getRequestCount() - 1);
        assertEquals(cached().getAvatar(), shadowOf(req).getUri().toString());
        assertTrue(shadowOf(req).getDestination().getPath().endsWith("/yg/bb/download/" + key.substring(4)));
    }

    @Test
    public void failedUploadCredentialsCloseTheDialogWithTheReason() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        loginAs(server.addAccount("13771002201", "pw123456"));
        MineInfoHeadActivity head = Robolectric.buildActivity(MineInfoHeadActivity.class).setup().get();
        head.findViewById(R.id.img_head).performClick();
        popup().getContentView().findViewById(R.id.tv_camera).performClick();
        answer(head, MediaStore.ACTION_IMAGE_CAPTURE, null);
        // failNext is queued after the capture answer and before the crop answer, so it hits the
        // credential request that follows the crop result.
        server.failNext("rest/ucenter/userCenter/ossGet", "凭证获取失败");
        answer(head, "com.android.camera.action.CROP", new Intent());
        waitUntil(() -> "凭证获取失败".equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog, shown while uploading, must be dismissed when the credentials fail.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
