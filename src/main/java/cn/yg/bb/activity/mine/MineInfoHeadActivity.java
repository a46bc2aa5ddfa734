/*
 * Lets the user view their avatar and replace or save it. A tap or long press opens a bottom
 * popup. The camera and album choices start an external capture or pick, and onActivityResult
 * sends that image to a crop step. The crop result calls getOssInfo, which fetches temporary
 * storage credentials and uploads the cropped file with an OSS client; updateHeadImg then reports
 * the new URL to the server and caches it. The fields tempFile, imageuri and photoName carry state
 * across these steps, and the save choice downloads the avatar through the system DownloadManager.
 */
package cn.yg.bb.activity.mine;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.yg.bb.Log.L;
import cn.yg.bb.R;
import cn.yg.bb.base.BaseActivity;
import cn.yg.bb.base.MyAppConfig;
import cn.yg.bb.bean.mine.ChangeHeaderRequestBean;
import cn.yg.bb.bean.mine.OSSBean;
import cn.yg.bb.bean.mine.UserInfoBean;
import cn.yg.bb.constant.MySpKey;
import cn.yg.bb.http.Http;
import cn.yg.bb.http.JsonUtils;
import cn.yg.bb.http.URL;
import cn.yg.bb.util.AndroidUtils;
import cn.yg.bb.util.MySpUtils;
import cn.yg.bb.util.PhotoUtils;
import cn.yg.bb.util.PopupWindowUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.File;

public class MineInfoHeadActivity extends BaseActivity implements View.OnClickListener {


    /**
     * headImg shows the avatar; headUrl is only the URL passed in at launch and is used just for
     * the first display.
     */
    private ImageView headImg;
    private String headUrl;

    private View popView;
    private PopupWindow popupWindow;
    private TextView cameraTv, albumTv, saveTv, cancleTv;

    /**
     * tempFile is the file that finally gets uploaded. In the camera flow it also receives the
     * photo, and in the album flow it is the crop output. photoName names this file and also ends
     * the storage object key.
     */
    private File tempFile;
    /**
     * imageuri is the crop step's source: the camera output URI, or the URI the picker returned.
     */
    Uri imageuri;
    private String photoName;
    /**
     * The three request codes only need to differ from each other so onActivityResult can tell the
     * camera, album and crop results apart.
     */
    private int CODE_PIC_CAMERA = 11;
    private int CODE_PIC_PHOTO = 22;
    private int CODE_PIC_CUT = 33;


    /**
     * Launches this screen; if headUrl fails to load, Glide shows R.mipmap.img_head instead.
     */
    public static void startActivity(Context context, String headUrl) {
        Intent intent = new Intent(context, MineInfoHeadActivity.class);
        intent.putExtra("headUrl", headUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_info_head);
        headUrl = getIntent().getStringExtra("headUrl");
        headImg = (ImageView) findViewById(R.id.img_head);
        setTitle("头像");
        initBlackToolbar();
        Glide.with(this).load(headUrl).error(R.mipmap.img_head).into(headImg);

        initPopView();
        headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindowUtils.setBackgroundAlpha(MineInfoHeadActivity.this, 0.5f);
                popupWindow.showAtLocation(headImg, Gravity.BOTTOM, 0, 0);
            }
        });

        // A long press opens the same popup as a tap.
        headImg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                PopupWindowUtils.setBackgroundAlpha(MineInfoHeadActivity.this, 0.5f);
                popupWindow.showAtLocation(headImg, Gravity.BOTTOM, 0, 0);
                return false;
            }
        });
    }

    private void initPopView() {
        popView = View.inflate(this, R.layout.view_popupwindow_mine_head, null);
        // The last argument makes the popup focusable, so it takes input while shown.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        cameraTv = (TextView) popView.findViewById(R.id.tv_camera);
        albumTv = (TextView) popView.findViewById(R.id.tv_album);
        saveTv = (TextView) popView.findViewById(R.id.tv_save_pic);
        cancleTv = (TextView) popView.findViewById(R.id.tv_cancle);

        cameraTv.setOnClickListener(this);
        albumTv.setOnClickListener(this);
        saveTv.setOnClickListener(this);
        cancleTv.setOnClickListener(this);

        PopupWindowUtils.setOnDismissListener(this, popupWindow);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_camera:
                // Camera choice: the image file goes in the app's external cache directory. An
                // existing file of that name is deleted first. Creation errors are only printed,
                // and the camera still starts.
                photoName = PhotoUtils.getPhotoFileName();
                tempFile = new File(getExternalCacheDir(), photoName);
                try {
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    tempFile.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageuri = FileProvider.getUriForFile(MineInfoHeadActivity.this, "cn.yg.bb.fileprovider", tempFile);
                } else {
                    imageuri = Uri.fromFile(tempFile);
                }
                PhotoUtils.startCamera2(MineInfoHeadActivity.this, imageuri, CODE_PIC_CAMERA);
                popupWindow.dismiss();
                break;
            case R.id.tv_album:
                // Album choice: only the picker starts here; tempFile and photoName are set when
                // its result comes back.
                PhotoUtils.startPhotoPick(MineInfoHeadActivity.this, CODE_PIC_PHOTO);
                popupWindow.dismiss();
                break;
            case R.id.tv_save_pic:
                // Save choice: the URL comes from the stored user info, not headUrl. The download
                // runs in the system service, over mobile or Wi-Fi, with no notification. enqueue
                // returns at once, so the toast shows before the file is written.
                MyAppConfig.buildPath("download");
                String downloadUrl = getAllUserInfo().getAvatar();
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                // The target is yg/bb/download under external storage, named by
                // PhotoUtils.getName.
                request.setDestinationUri(Uri.fromFile(new File(MyAppConfig.SDCARD_APP_ROOT + File.separator + "download" + File.separator + PhotoUtils.getName(downloadUrl))));
                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                downloadManager.enqueue(request);
                popupWindow.dismiss();
                AndroidUtils.Toast("保存成功");
                break;
            case R.id.tv_cancle:
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, which leaves tempFile and imageuri as they were.
        if (resultCode == RESULT_OK) {
            MyAppConfig.buildPath("cache");
            // Camera result: the crop reads imageuri, which points at tempFile in the external
            // cache; the trailing 10, 10 go straight to PhotoUtils.
            if (requestCode == CODE_PIC_CAMERA) {//拍照
                PhotoUtils.startPhotoZoom2(MineInfoHeadActivity.this, CODE_PIC_CUT, imageuri, 10, 10);
            } else if (requestCode == CODE_PIC_PHOTO) {//相册
                // Album result: data.getData() is the picked image. A new tempFile under
                // SDCARD_APP_ROOT/cache is given as the crop output, and that file is what gets
                // uploaded.
                imageuri = data.getData();
                photoName = PhotoUtils.getPhotoFileName();
                tempFile = new File(MyAppConfig.SDCARD_APP_ROOT + File.separator + "cache", photoName);
                PhotoUtils.startPhotoZoom(MineInfoHeadActivity.this, CODE_PIC_CUT, imageuri, tempFile, 10, 10);
            } else if (requestCode == CODE_PIC_CUT) {//裁剪
                getOssInfo();
            }
        }
    }

    /**
     * Shows the progress dialog and asks the server for storage settings and temporary
     * credentials, sending no body. On failure the dialog closes and the message is toasted. On
     * success the dialog stays open until the upload ends.
     */
    private void getOssInfo() {
        showProgressDialog2();
        Http.post(null, URL.URL_PIC_OSS, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
                cancleProgressDialog2();
                AndroidUtils.Toast(msg);
            }

            @Override
            public void onSuccess(String result) {
                // 返回内容含临时凭证，不写入日志
                OSSBean ossBean = new Gson().fromJson(JsonUtils.getContent(result), OSSBean.class);
                uploadImgToAliyun(ossBean);
            }
        });
    }

    /**
     * Builds an OSS client from the bean's endpoint and its key id, secret and token, then uploads
     * tempFile asynchronously into bucketName under dirPath/photoName. For example, dirPath
     * "avatar" and photoName "a.jpg" give the key "avatar/a.jpg".
     */
    private void uploadImgToAliyun(OSSBean ossBean) {

        String endpoint = ossBean.getEndPoint();
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        String accessKeyId = ossBean.getAccessKeyId();
        String accessKeySecret = ossBean.getAccessKeySecret();
        String securityToken = ossBean.getSecurityToken();
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        OSS oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);
        String bucketName = ossBean.getBucketName();
        final String objectName = ossBean.getDirPath() + "/" + photoName;
        String uploadFilePath = tempFile.getPath();

        PutObjectRequest put = new PutObjectRequest(bucketName, objectName, uploadFilePath);
// 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                L.e("PutObject", "UploadSuccess");
                L.e("ETag", result.getETag());
                L.e("RequestId", result.getRequestId());

                final String imgUrl = "https://" + ossBean.getBucketName() + ".oss-cn-hangzhou.aliyuncs.com/" + objectName;
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        cancleProgressDialog2();
                        updateHeadImg(imgUrl);
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
// 请求异常
                if (clientException != null) {
// 本地异常如网络异常等
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
// 服务异常
                    L.e("ErrorCode", serviceException.getErrorCode());
                    L.e("RequestId", serviceException.getRequestId());
                    L.e("HostId", serviceException.getHostId());
                    L.e("RawMessage", serviceException.getRawMessage());
                }
                cancleProgressDialog2();
            }
        });
    }

    /**
     * 替换服务器上的头像
     *
     * @param imgUrl
     */
    private void updateHeadImg(final String imgUrl) {
        // Sends the new avatar URL together with the account number, uid and token.
        ChangeHeaderRequestBean requestBean = new ChangeHeaderRequestBean();
        requestBean.setAccount_no(getAllUserInfo().getAccount_no());
        requestBean.setAvatar(imgUrl);
        requestBean.setId(getUid());
        requestBean.setU_token(getToken());
        Http.post(requestBean, URL.DEV_URL_USER_HEAD_IMG, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                // Only when the server reports success is the image reloaded and the cached user
                // info rewritten under SP_KEY_USER_ALL_INFO; a failed request is only logged.
                if (JsonUtils.getSuccess(result)) {
                    Glide.with(MineInfoHeadActivity.this).load(imgUrl).into(headImg);
                    UserInfoBean userInfoBean = getAllUserInfo();
                    userInfoBean.setAvatar(imgUrl);
                    MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_ALL_INFO, userInfoBean);
                } else {
                    AndroidUtils.Toast("修改头像失败");
                }
            }
        });
    }
}
