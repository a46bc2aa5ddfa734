/*
 * Collects a coach's profile (name, phone plus a requested code, ID number, two ID-card images, a
 * self-introduction, chosen course types and up to nine showcase photos) and posts it as a new
 * record or as an update. onCreate builds the views and the photo-source popup, then requests the
 * course types; only when that list arrives does status 1 load the saved record, so the selection
 * flags exist before setValues marks them. Each captured or picked image goes through getOssInfo
 * for upload credentials, then uploadImgToAliyun, then updateImg, which routes the URL by the
 * shared index field. A timer ticking once a second drives the code-request countdown held in
 * time_sec.
 */
package cn.yg.bb.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.yg.bb.Log.L;
import cn.yg.bb.R;
import cn.yg.bb.adapter.mine.MineCoachPictureAdapter;
import cn.yg.bb.adapter.mine.MineLessonTypeEditAdapter;
import cn.yg.bb.base.BaseActivity;
import cn.yg.bb.base.MyAppConfig;
import cn.yg.bb.bean.TokenBean;
import cn.yg.bb.bean.UIDBean;
import cn.yg.bb.bean.mine.CoachRecoderBean;
import cn.yg.bb.bean.mine.CoachSubmitBean;
import cn.yg.bb.bean.mine.CoachUpdateBean;
import cn.yg.bb.bean.mine.MineLessonTypeBean;
import cn.yg.bb.bean.mine.MobileBean;
import cn.yg.bb.bean.mine.OSSBean;
import cn.yg.bb.http.Http;
import cn.yg.bb.http.Http.HttpResult;
import cn.yg.bb.http.JsonUtils;
import cn.yg.bb.http.URL;
import cn.yg.bb.util.AndroidUtils;
import cn.yg.bb.util.GlideCornersTransform;
import cn.yg.bb.util.MathUtil;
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
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Form state lives in fields rather than locals because uploads, network callbacks and checkInput
 * all fill or read it at different times.
 */
public class MineCoachSubmitActivity extends BaseActivity {

    private EditText nameEdt, phoneEdt, codeEdt, sfzEdt, descEdt;
    private ImageView sfzImg1, sfzImg2, sfzImgZheng, sfzImgFan, clearImg1, clearImg2, closeErrorImg;
    private TextView errorTv, descCountTv, getCodeTv;
    private RecyclerView recyclerView, picRecyclerView;
    private Button submitBtn;
    private PopupWindow popupWindow;
    private View popupView;
    /**
     * Local file of the latest image: the camera branch creates it before launching, the gallery
     * branch recreates it on return, and uploadImgToAliyun uploads from its path.
     */
    private File tempFile;
    /**
     * Kept as a field because the camera writes to this URI and onActivityResult needs it again
     * after the camera returns.
     */
    private Uri imageuri;
    /**
     * Upload target chosen when the popup opens: 0 fills idcard_img_positive, 1 fills
     * idcard_img_opposite, 2 appends to photoList; updateImg reads whichever value was set last.
     */
    private int index;
    private RelativeLayout errorView;

    /**
     * Status 1 opens the screen in edit mode (loads the saved record and later calls update); any
     * other value, or none, means a fresh submission.
     */
    public static void startActivity(Context context, int status) {
        Intent intent = new Intent(context, MineCoachSubmitActivity.class);
        intent.putExtra("status", status);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_coach_submit);
        // Order matters: initView creates picAdapter and the grids, and initTypes' callback fills
        // recyclerView and may call initData, which relies on both.
        initView();
        initPopupWindow();
        initTypes();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops the countdown task from posting label updates after the
        // activity is gone.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void initView() {
        setTitle("完善教练资料");
        initBlackToolbar();
        nameEdt = (EditText) findViewById(R.id.edt_name);
        phoneEdt = (EditText) findViewById(R.id.edt_phone);
        codeEdt = (EditText) findViewById(R.id.edt_code);
        sfzEdt = (EditText) findViewById(R.id.edt_sfz);
        descEdt = (EditText) findViewById(R.id.edt_desc);
        errorView = (RelativeLayout) findViewById(R.id.view_error);
        getCodeTv = (TextView) findViewById(R.id.tv_get_code);
        errorTv = (TextView) findViewById(R.id.tv_error);
        descCountTv = (TextView) findViewById(R.id.tv_desc_count);

        closeErrorImg = (ImageView) findViewById(R.id.img_close_error);
        clearImg1 = (ImageView) findViewById(R.id.img_close_zheng);
        clearImg2 = (ImageView) findViewById(R.id.img_close_fan);
        sfzImg1 = (ImageView) findViewById(R.id.img_sfz_zheng);
        sfzImg2 = (ImageView) findViewById(R.id.img_sfz_fan);
        sfzImgZheng = (ImageView) findViewById(R.id.img_sfz_zheng_img);
        sfzImgFan = (ImageView) findViewById(R.id.img_sfz_fan_img);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        picRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_pic);
        submitBtn = (Button) findViewById(R.id.btn_submit);

        // The three-column grid here is resized to fit its rows in initTypes once the type count
        // is known.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setFocusable(false);

        picRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        picRecyclerView.setFocusable(false);

        // The adapter shares the photoList instance, so every change to the list is followed by
        // notifyDataSetChanged.
        picAdapter = new MineCoachPictureAdapter(this, photoList);
        picRecyclerView.setAdapter(picAdapter);
        picAdapter.setOnItemClickListener(new MineCoachPictureAdapter.OnItemClickListener() {
            @Override
            public void onImgClick(View view, int position) {
                ImageActivity.startActivity(MineCoachSubmitActivity.this, photoList.get(position));
            }

            @Override
            public void onAdd(View view, int position) {
                // Setting index to 2 makes the coming upload append to photoList instead of
                // replacing an ID-card image.
                if (photoList.size() < MAX_COUNT) {
                    index = 2;
                    PopupWindowUtils.setBackgroundAlpha(MineCoachSubmitActivity.this, 0.5f);
                    popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                } else {
                    AndroidUtils.Toast("最多可上传9张精选图片");
                }
            }

            @Override
            public void onDelete(View view, int position) {
                // Removes at most one entry: after a removal both i and position drop by one and
                // then stay apart. With position 2, i reaches 2, the entry is removed, i becomes 1
                // and position 1, and the next i is 2 again. An out-of-range position removes
                // nothing.
                if (photoList.size() > 0) {
                    for (int i = 0; i < photoList.size(); i++) {
                        if (i == position) {
                            photoList.remove(i);
                            i--;
                            position--;
                        }
                    }
                    picAdapter.notifyDataSetChanged();
                }
            }
        });


        descEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter counts the trimmed text, so leading and trailing spaces do not add
                // to the number shown over 200.
                descCountTv.setText(descEdt.getText().toString().trim().length() + "/200");
            }
        });
        // timer and task are field initializers, so both exist before onCreate. Starting after one
        // second, the task then runs every second for the activity's whole life. A TimerTask can
        // be scheduled only once, so initView must not run twice.
        timer.schedule(task, 1000, 1000);
    }

    private void initPopupWindow() {
        popupView = View.inflate(this, R.layout.view_popupwindow_lesson_pic, null);
        // The last argument makes the popup focusable, which together with outside touch lets a
        // tap outside dismiss it; its dismiss handling comes from PopupWindowUtils.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        popupWindow.setOutsideTouchable(true);
        PopupWindowUtils.setOnDismissListener(this, popupWindow);
    }

    /**
     * Public with a single View parameter, the signature an android:onClick attribute in a layout
     * needs, so renaming or changing it breaks such bindings.
     */
    public void onViewClick(View view) {
        switch (view.getId()) {

            case R.id.tv_get_code:
                getCode();
                break;
            case R.id.img_close_error:
                errorView.setVisibility(View.GONE);
                break;
            // Both ID-card slots share one popup; only index tells updateImg which slot the
            // uploaded URL belongs to.
            case R.id.img_sfz_zheng:
                index = 0;
                PopupWindowUtils.setBackgroundAlpha(this, 0.5f);
                popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.img_sfz_fan:
                index = 1;
                PopupWindowUtils.setBackgroundAlpha(this, 0.5f);
                popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.img_close_zheng:
                // Resetting the URL to "" makes checkInput reject the form again until a new image
                // is uploaded for this slot.
                idcard_img_positive = "";
                sfzImg1.setVisibility(View.VISIBLE);
                clearImg1.setVisibility(View.GONE);
                sfzImgZheng.setVisibility(View.GONE);
                break;
            case R.id.img_close_fan:
                idcard_img_opposite = "";
                sfzImg2.setVisibility(View.VISIBLE);
                clearImg2.setVisibility(View.GONE);
                sfzImgFan.setVisibility(View.GONE);

                break;
            case R.id.img_sfz_zheng_img:
                ImageActivity.startActivity(this, idcard_img_positive);
                break;
            case R.id.img_sfz_fan_img:
                ImageActivity.startActivity(this, idcard_img_opposite);
                break;
            default:
                break;
        }
    }

    /**
     * Handles the buttons inside popupView, which is why it is public with a View parameter like
     * onViewClick.
     */
    public void onPopClick(View view) {
        switch (view.getId()) {
            case R.id.btn_pic_1://相机
                // photoName also becomes the last part of the uploaded object's name in
                // uploadImgToAliyun.
                photoName = PhotoUtils.getPhotoFileName();
                // Any old file with the same name is deleted and an empty one created, so the
                // camera writes into a fresh file.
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
                    imageuri = FileProvider.getUriForFile(this, "cn.yg.bb.fileprovider", tempFile);
                } else {
                    imageuri = Uri.fromFile(tempFile);
                }
                PhotoUtils.startCamera2(this, imageuri, CODE_PIC_CAMERA);
                popupWindow.dismiss();
                break;
            case R.id.btn_pic_2://相册
                PhotoUtils.startPhotoPick(this, CODE_PIC_PHOTO);
                popupWindow.dismiss();
                break;
            case R.id.btn_pic_cancle://取消
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Seconds left before another code may be requested; zero or below means the button is idle.
     */
    private int time_sec = 0;

    /**
     * Runs on the Timer's background thread, so it hops to the UI thread before touching
     * getCodeTv. After getCode sets 60, the ticks show 59s down to 1s, and the following tick
     * shows the default label. While idle, the value keeps dropping below zero, which reads the
     * same as zero.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    time_sec--;
                    if (time_sec <= 0) {
                        getCodeTv.setText("获取验证码");
                    } else {
                        getCodeTv.setText(time_sec + "s");
                    }
                }
            });
        }
    };
    private Timer timer = new Timer();

    /**
     * Requests are ignored while the countdown runs; the raw phone text is sent untrimmed and also
     * stored in mobile, which checkInput later overwrites.
     */
    public void getCode() {
        String url = URL.URL_COACH_GET_CODE;
        if (time_sec <= 0) {
            mobile = phoneEdt.getText().toString();
            if (mobile.length() <= 0) {
                AndroidUtils.Toast("请输入手机号");
                return;
            } else {
                MobileBean mobileBean = new MobileBean();
                mobileBean.setMobile(mobile);

                Http.post(mobileBean, url, new HttpResult() {
                    @Override
                    public void onFailed(String msg) {
                        L.e(msg);
                        AndroidUtils.Toast(MineCoachSubmitActivity.this, msg);
                    }

                    @Override
                    public void onSuccess(String result) {
                        L.e(result);
                        // The countdown starts only when the response reports success, so a failed
                        // request can be retried at once.
                        if (JsonUtils.getSuccess(result)) {
                            time_sec = 60;
                        }
                    }
                });
            }
        }
    }

    private MineLessonTypeEditAdapter adapter;
    /**
     * arrayList and checks are parallel: checks.get(i) is whether arrayList.get(i) is selected,
     * and getSkill_course relies on that pairing.
     */
    private ArrayList<MineLessonTypeBean> arrayList = new ArrayList<>();
    private ArrayList<Boolean> checks = new ArrayList<>();
    /**
     * Number of grid rows needed for the course types, computed in initTypes.
     */
    int line = 0;

    private void initTypes() {
        String method = "readAll";
        String service = "courseTag";
        UIDBean requestBean = new UIDBean();
        // This request sends the fixed uid "any" rather than the user's token.
        requestBean.setUid("any");

        Http.post(requestBean, URL.DEV_URL, method, service, new HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                // Replaces the list with the server's types; the adapter below is built on this
                // new instance.
                arrayList = JsonUtils.getMineLessonTypeList(JsonUtils.getContent(result));
                // Appends one false per type, keeping checks the same length as arrayList on this
                // load.
                for (int i = 0; i < arrayList.size(); i++) {
                    checks.add(false);
                }
                adapter = new MineLessonTypeEditAdapter(MineCoachSubmitActivity.this, arrayList, checks);
                recyclerView.setAdapter(adapter);
                // Ceiling division by three: 7 types give 7 / 3 = 2 plus 1 for the remainder, so 3
                // rows; 6 types give exactly 2.
                if (adapter.getItemCount() % 3 == 0) {
                    line = adapter.getItemCount() / 3;
                } else {
                    line = (adapter.getItemCount() / 3) + 1;

                }
                // Height is one dp_52 per row plus one dp_32; for 3 rows that is three dp_52 plus
                // one dp_32, converted to pixels by getDimension.
                ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (line * getResources().getDimension(R.dimen.dp_52) + getResources().getDimension(R.dimen.dp_32)));
                recyclerView.setLayoutParams(ll);
                adapter.setOnItemClickListener(new MineLessonTypeEditAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Flips the flag for the tapped type; the whole grid is then redrawn.
                        checks.set(position, !checks.get(position));
                        adapter.notifyDataSetChanged();
                    }
                });
                // Edit data is loaded only here, after the types and adapter exist, because
                // setValues marks checks and notifies adapter.
                if (getIntent().getIntExtra("status", 0) == 1) {
                    initData();
                }
            }
        });
    }

    LinearLayout.LayoutParams ll;

    /**
     * The saved record; besides filling the form it supplies the id that update sends.
     */
    private CoachRecoderBean coachRecoderBean;

    private void initData() {
        TokenBean tokenBean = new TokenBean();
        tokenBean.setU_token(getToken());

        Http.post(tokenBean, URL.URL_COACH_RECORD, new HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                // The response content is parsed directly; setValues then reads the bean without
                // further null checks.
                coachRecoderBean = new Gson().fromJson(JsonUtils.getContent(result), CoachRecoderBean.class);
                setValues();
            }
        });

    }

    private void setValues() {
        nameEdt.setText(coachRecoderBean.getRealname());
        phoneEdt.setText(coachRecoderBean.getMobile());
        sfzEdt.setText(coachRecoderBean.getIdcardno());
        // Only non-empty image URLs are shown, and copying them into the fields lets checkInput
        // treat them as already uploaded.
        if (!JsonUtils.isEmpty(coachRecoderBean.getIdcard_img_positive())) {
            idcard_img_positive = coachRecoderBean.getIdcard_img_positive();
            Glide.with(this).load(coachRecoderBean.getIdcard_img_positive()).transform(new GlideCornersTransform(this, 5)).into(sfzImgZheng);
            sfzImg1.setVisibility(View.GONE);
            sfzImgZheng.setVisibility(View.VISIBLE);
            clearImg1.setVisibility(View.VISIBLE);
        }
        if (!JsonUtils.isEmpty(coachRecoderBean.getIdcard_img_opposite())) {
            idcard_img_opposite = coachRecoderBean.getIdcard_img_opposite();
            Glide.with(this).load(coachRecoderBean.getIdcard_img_opposite()).transform(new GlideCornersTransform(this, 5)).into(sfzImgFan);
            sfzImg2.setVisibility(View.GONE);
            sfzImgFan.setVisibility(View.VISIBLE);
            clearImg2.setVisibility(View.VISIBLE);
        }
        descEdt.setText(coachRecoderBean.getExperience());
        ArrayList<Integer> typeList = new ArrayList<>();

        // The returned ids are matched against every loaded type, and each type whose id equals
        // one of them is marked selected.
        ArrayList<Integer> ids = MathUtil.getLogResult(coachRecoderBean.getSkilled_couse(), typeList);
        for (int i = 0; i < ids.size(); i++) {
            for (int y = 0; y < arrayList.size(); y++) {
                if (arrayList.get(y).getId() == ids.get(i)) {
                    checks.set(y, true);
                }
            }
        }
        adapter.notifyDataSetChanged();

        // photo is a JSON array string; strip the brackets and the quotes around each entry
        String photo = coachRecoderBean.getPhoto().substring(1, coachRecoderBean.getPhoto().length() - 1);

        // An empty JSON array "[]" leaves an empty string and adds nothing. For ["u1","u2"] the
        // inner text "u1","u2" splits into two parts, each losing its first and last character,
        // giving u1 and u2. Entries are appended to photoList, not replacing it.
        if (photo.length() > 0) {
            String photos[] = photo.split(",");
            for (int y = 0; y < photos.length; y++) {
                photoList.add(photos[y].substring(1, photos[y].length() - 1));
            }
            picAdapter.notifyDataSetChanged();
        }
    }

    /**
     * URLs of uploaded showcase photos; checkInput serializes this list into photo with Gson.
     */
    private ArrayList<String> photoList = new ArrayList<>();
    private MineCoachPictureAdapter picAdapter;

    private String photoName;
    /**
     * Request codes tell onActivityResult which launch returned; CODE_PIC_CUT is only checked
     * there.
     */
    private int CODE_PIC_CAMERA = 11;
    private int CODE_PIC_PHOTO = 22;
    private int CODE_PIC_CUT = 33;
    /**
     * Upper bound on showcase photos, enforced only when the add cell is tapped.
     */
    private int MAX_COUNT = 9;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or gallery returns another result code, so nothing is uploaded and
        // the previous values stay.
        if (resultCode == RESULT_OK) {
            MyAppConfig.buildPath("cache");
            if (requestCode == CODE_PIC_CAMERA) {
                // The camera was given imageuri, which points at tempFile; the upload then uses
                // tempFile's path.
                PhotoUtils.uriToFile(imageuri, tempFile);
                getOssInfo();
            } else if (requestCode == CODE_PIC_PHOTO) {

                // The gallery branch gets a new photoName and a file under the app root's cache
                // folder; that name also forms the object name on upload.
                photoName = PhotoUtils.getPhotoFileName();
                tempFile = new File(MyAppConfig.SDCARD_APP_ROOT + File.separator + "cache", photoName);
                Uri uri = data.getData();
                PhotoUtils.uriToFile(uri, tempFile);
                getOssInfo();
            } else if (requestCode == CODE_PIC_CUT) {
                getOssInfo();
            }

        }
    }

    /**
     * Shows the progress dialog for the whole credential-plus-upload sequence; it is dismissed on
     * failure here or in the upload callbacks.
     */
    private void getOssInfo() {
        String url = URL.URL_PIC_OSS;

        showProgressDialog2();
        // A null body is posted; the server's content supplies endpoint, bucket, directory and
        // temporary credentials.
        Http.post(null, url, new HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
                cancleProgressDialog2();
                AndroidUtils.Toast(msg);
            }

            @Override
            public void onSuccess(String result) {
                OSSBean ossBean = new Gson().fromJson(JsonUtils.getContent(result), OSSBean.class);
                uploadImgToAliyun(ossBean);
            }
        });
    }

    private void uploadImgToAliyun(final OSSBean ossBean) {
        String endpoint = ossBean.getEndPoint();

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        // Each request waits up to 15 seconds to connect or read and is retried at most twice
        // before onFailure runs.
        conf.setMaxErrorRetry(2); // 失败后最大重试次数

        String accessKeyId = ossBean.getAccessKeyId();
        String accessKeySecret = ossBean.getAccessKeySecret();
        String securityToken = ossBean.getSecurityToken();

        // Uses the temporary key, secret and security token from the server rather than any key
        // stored in the app.
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        OSS oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);

        String bucketName = ossBean.getBucketName();
        // The object name is the server's directory, a slash, then photoName, so two uploads with
        // the same photoName land on the same object.
        final String objectName = ossBean.getDirPath() + "/" + photoName;
        String uploadFilePath = tempFile.getPath();
        PutObjectRequest put = new PutObjectRequest(bucketName, objectName, uploadFilePath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });
        // The callbacks run on the SDK's worker thread, so the success path posts to the
        // activity's handler before touching views.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                L.e("PutObject", "UploadSuccess");
                L.e("ETag", result.getETag());
                L.e("RequestId", result.getRequestId());

                // The public URL is assembled from the bucket name and a fixed region host, not
                // from the endpoint used for the upload.
                final String imgUrl = "https://" + ossBean.getBucketName() + ".oss-cn-hangzhou.aliyuncs.com/" + objectName;
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        cancleProgressDialog2();
                        updateImg(imgUrl);
                    }
                });

            }

            // Failures are only logged; closing the progress dialog is the only visible sign, and
            // the target field keeps its old value.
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
     * Must run on the UI thread; it relies on index still holding the value set when the popup was
     * opened for this upload.
     */
    private void updateImg(String imgUrl) {
        if (index == 0) {
            idcard_img_positive = imgUrl;
            sfzImgZheng.setVisibility(View.VISIBLE);
            clearImg1.setVisibility(View.VISIBLE);
            sfzImg1.setVisibility(View.GONE);
            Glide.with(this).load(imgUrl).transform(new GlideCornersTransform(this, 5)).into(sfzImgZheng);
        } else if (index == 1) {
            idcard_img_opposite = imgUrl;
            sfzImgFan.setVisibility(View.VISIBLE);
            clearImg2.setVisibility(View.VISIBLE);
            sfzImg2.setVisibility(View.GONE);
            Glide.with(this).load(imgUrl).transform(new GlideCornersTransform(this, 5)).into(sfzImgFan);
        } else if (index == 2) {
            photoList.add(imgUrl);
            picAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Filled by checkInput and read by submit and update, except the two ID-card URLs, which come
     * from uploads or setValues.
     */
    private String realname = "", mobile = "", experience = "", photo = "", idcardno = "", idcard_img_positive = "", idcard_img_opposite = "", code = "";


    /**
     * Bitmask of selected course types, built by getSkill_course.
     */
    private int skilled_couse = 0;

    /**
     * Reads every input into the fields, then stops at the first failed rule with a toast and
     * returns false. A 10-digit phone fails at the length check even if later fields are empty,
     * and lengths are checked after trimming.
     */
    private boolean checkInput() {
        photo = "";
        // Produces a JSON array of strings such as ["u1","u2"], the same shape setValues parses
        // back.
        photo = new Gson().toJson(photoList);
        skilled_couse = getSkill_course();
        realname = nameEdt.getText().toString().trim();
        mobile = phoneEdt.getText().toString().trim();
        experience = descEdt.getText().toString().trim();
        idcardno = sfzEdt.getText().toString().trim();
        code = codeEdt.getText().toString().trim();
        if (realname.length() <= 0) {
            AndroidUtils.Toast("请填写真实姓名");
        } else if (mobile.length() <= 0) {
            AndroidUtils.Toast("请填写手机号");
        } else if (mobile.length() != 11) {
            AndroidUtils.Toast("请填写正确的手机号");
        } else if (code.length() <= 0) {
            AndroidUtils.Toast("请填写验证码");
        } else if (idcardno.length() <= 0) {
            AndroidUtils.Toast("请填写身份证号");
        } else if (idcardno.length() != 18) {
            AndroidUtils.Toast("请填写18位的身份证号");
        } else if (idcard_img_positive.length() <= 0) {
            AndroidUtils.Toast("请上传身份证正面照片");
        } else if (idcard_img_opposite.length() <= 0) {
            AndroidUtils.Toast("请上传身份证反面照片");
        } else if (experience.length() <= 0) {
            AndroidUtils.Toast("请填写自我介绍");
        } else if (!checks.contains(true)) {
            AndroidUtils.Toast("请选择擅长课程");
        } else if (photoList.size() <= 0) {
            AndroidUtils.Toast("请上传本人精选照片");
        } else {
            return true;
        }
        return false;
    }

    public void onSubmit(View view) {
        if (checkInput()) {
            // The same status extra that chose edit mode at start picks update over submit.
            int status = getIntent().getIntExtra("status", 0);
            if (status == 1) {
                update();
            } else {
                submit();
            }
        }
    }

    /**
     * Any response reaching onSuccess opens the result screen and closes this one; the body is
     * only logged.
     */
    private void submit() {
        String url = URL.URL_COACH_ADD;
        CoachSubmitBean coachSubmitBean = new CoachSubmitBean();
        coachSubmitBean.setRealname(realname);
        coachSubmitBean.setMobile(mobile);
        coachSubmitBean.setExperience(experience);
        coachSubmitBean.setPhoto(photo);
        coachSubmitBean.setSkilled_couse(skilled_couse);
        coachSubmitBean.setIdcardno(idcardno);
        coachSubmitBean.setIdcard_img_positive(idcard_img_positive);
        coachSubmitBean.setIdcard_img_opposite(idcard_img_opposite);
        coachSubmitBean.setU_token(getToken());
        coachSubmitBean.setCode(code);

        Http.post(coachSubmitBean, url, new HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
                AndroidUtils.Toast(msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                MineCoachSubmitResultActivity.startActivity(MineCoachSubmitActivity.this);
                finish();
            }
        });
    }

    private void update() {
        String url = URL.URL_COACH_UPDATE;
        CoachUpdateBean coachUpdateBean = new CoachUpdateBean();
        coachUpdateBean.setRealname(realname);
        coachUpdateBean.setMobile(mobile);
        coachUpdateBean.setExperience(experience);
        coachUpdateBean.setPhoto(photo);
        coachUpdateBean.setSkilled_couse(skilled_couse);
        coachUpdateBean.setIdcardno(idcardno);
        coachUpdateBean.setIdcard_img_positive(idcard_img_positive);
        coachUpdateBean.setIdcard_img_opposite(idcard_img_opposite);
        coachUpdateBean.setU_token(getToken());
        coachUpdateBean.setCode(code);
        // Falls back to an empty id when no record was loaded, for example when initData failed.
        if (coachRecoderBean != null && !JsonUtils.isEmpty(coachRecoderBean.getId())) {
            coachUpdateBean.setId(coachRecoderBean.getId());
        } else {
            coachUpdateBean.setId("");
        }

        Http.post(coachUpdateBean, url, new HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
                AndroidUtils.Toast(msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                MineCoachSubmitResultActivity.startActivity(MineCoachSubmitActivity.this);
                finish();
            }
        });
    }

    // each selected course sets bit (id - 1)
    private int getSkill_course() {
        // Ids from 1 to 31 each map to a distinct bit of the int. With types of ids 1, 2 and 4
        // checked the result is 1 + 2 + 8 = 11.
        int skill_course = 0;

        for (int i = 0; i < checks.size(); i++) {
            if (checks.get(i)) {
                // Math.pow returns a double; the compound += narrows the sum back to int.
                skill_course += Math.pow(2, arrayList.get(i).getId() - 1);
            }
        }

        // Returns 0 when nothing is checked.
        return skill_course;
    }

}
