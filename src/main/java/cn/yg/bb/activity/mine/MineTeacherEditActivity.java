/*
 * Lets a coach edit profile data passed in from the caller: a header image, gallery photos,
 * experience text and the set of skilled course types. These are held in the TeacherInfoBean and
 * in the parallel checks list that the adapter renders. Adapter callbacks change that bean
 * directly and call notifyDataSetChanged. Adding an image sets index and opens a popup to pick
 * camera or album; onActivityResult then crops or copies the picture into tempFile, getOssInfo
 * fetches temporary credentials, and uploadImgToAliyun puts the file in an OSS bucket. updateImg
 * writes the returned object URL back according to index, and onSubmit posts the edited fields,
 * with the checked types packed into one integer, closing the screen on success.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.yg.bb.Log.L;
import cn.yg.bb.R;
import cn.yg.bb.adapter.mine.MineTeacherEditAdapter;
import cn.yg.bb.base.BaseActivity;
import cn.yg.bb.base.MyAppConfig;
import cn.yg.bb.bean.mine.MineLessonTypeBean;
import cn.yg.bb.bean.mine.OSSBean;
import cn.yg.bb.bean.mine.TeacherEditRequestBean;
import cn.yg.bb.bean.mine.TeacherEditRequestFoBean;
import cn.yg.bb.bean.mine.TeacherInfoBean;
import cn.yg.bb.http.Http;
import cn.yg.bb.http.JsonUtils;
import cn.yg.bb.http.URL;
import cn.yg.bb.util.AndroidUtils;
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
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

public class MineTeacherEditActivity extends BaseActivity {

    private TeacherInfoBean teacherInfoBean;
    /**
     * Every course type that can be chosen. Its order matches checks index for index, and each
     * type's id also gives its bit in the submitted skilled_course value.
     */
    private ArrayList<MineLessonTypeBean> typeList;

    private RecyclerView recyclerView;
    private MineTeacherEditAdapter adapter;

    /**
     * One flag per typeList entry, true when that type is selected. It is built in initData and
     * toggled by onTypeClick.
     */
    private ArrayList<Boolean> checks;


    /**
     * Both beans travel as Serializable extras under the keys that onCreate reads back, so the key
     * strings in the two places must match.
     */
    public static void startActivity(Context context, TeacherInfoBean teacherInfoBean, ArrayList<MineLessonTypeBean> typeList) {
        Intent intent = new Intent(context, MineTeacherEditActivity.class);
        intent.putExtra("teacherInfoBean", teacherInfoBean);
        intent.putExtra("typeList", typeList);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_teacher_edit);
        // A missing extra leaves these fields null, and initData would then fail on
        // teacherInfoBean.getCoach().
        teacherInfoBean = (TeacherInfoBean) getIntent().getSerializableExtra("teacherInfoBean");
        typeList = (ArrayList<MineLessonTypeBean>) getIntent().getSerializableExtra("typeList");
        // initData needs the recyclerView found in initView, and initListener needs the adapter
        // created in initData, so this order must hold; the popup is built last because only the
        // click callbacks use it.
        initView();
        initData();
        initListener();
        initPopupWindow();
    }

    private void initView() {
        setTitle("编辑教练资料");
        initBlackToolbar();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    private void initData() {
        checks = new ArrayList<>();
        // Ids derived from the stored skilled_course value are matched against each type id to
        // preset the flags. A type stays unchecked when no id matches, and a duplicate id just
        // sets the same flag again.
        ArrayList<Integer> ids = MathUtil.getLogResult(teacherInfoBean.getCoach().getSkilled_course(), new ArrayList<Integer>());
        for (int i = 0; i < typeList.size(); i++) {
            checks.add(false);
            for (int j = 0; j < ids.size(); j++) {
                if (ids.get(j) == typeList.get(i).getId()) {
                    checks.set(i, true);
                }
            }
        }
        adapter = new MineTeacherEditAdapter(this, teacherInfoBean, typeList, checks);
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }


    private void initListener() {
        adapter.setOnIteClickListener(new MineTeacherEditAdapter.OnItemClickListener() {
            @Override
            public void onHeadClick(View v) {
                ImageActivity.startActivity(MineTeacherEditActivity.this, teacherInfoBean.getRoomImage());
            }

            @Override
            public void onHeadAdd(View v, int position) {
                // index 1 marks the header image as the target; onActivityResult and updateImg
                // read it after the picture comes back.
                index = 1;
                PopupWindowUtils.setBackgroundAlpha(MineTeacherEditActivity.this, 0.5f);
                popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            }

            @Override
            public void onHeadDelee(View v, int position) {
                // Clearing stores an empty string rather than null, and onSubmit sends whatever
                // this field holds as the image.
                teacherInfoBean.setRoomImage("");
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onAboutTextChange(View v, String afterString) {
                // Called as the text changes, so the bean holds the latest text when onSubmit
                // reads it.
                teacherInfoBean.getCoach().setExperience(afterString);
            }

            @Override
            public void onTypeClick(View v, int position) {
                // Only the flag flips here; the packed course value is recomputed from checks at
                // submit time.
                checks.set(position, !checks.get(position));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onPicClick(View v, int position) {
                ImageActivity.startActivity(MineTeacherEditActivity.this, teacherInfoBean.getCoach().getPhoto()[position]);
            }

            @Override
            public void onPicAdd(View v, int position) {
                // With MAX_COUNT at 9, adding is refused with a toast once nine photos are
                // present, before the popup opens.
                if (teacherInfoBean.getCoach().getPhoto().length < MAX_COUNT) {
                    index = 2;
                    PopupWindowUtils.setBackgroundAlpha(MineTeacherEditActivity.this, 0.5f);
                    popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                } else {
                    AndroidUtils.Toast("最多可上传" + MAX_COUNT + "张精选图片");
                }
            }

            @Override
            public void onPicDelete(View v, int position) {
                String[] photos = teacherInfoBean.getCoach().getPhoto();
                // Copies every element except the one at position: with photos [a, b, c] and
                // position 1, slot 0 takes a and slot 1 takes photos[2], giving [a, c]. An empty
                // array is left unchanged.
                if (photos.length > 0) {
                    String[] newPhotos = new String[photos.length - 1];
                    for (int i = 0; i < newPhotos.length; i++) {
                        if (i < position) {
                            newPhotos[i] = photos[i];
                        } else {
                            newPhotos[i] = photos[i + 1];
                        }
                    }
                    teacherInfoBean.getCoach().setPhoto(newPhotos);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * 图片位置
     */
    private int index;
    //保存文件的名字
    private String photoName;
    /**
     * File the chosen or captured picture is written to and later uploaded from. onPopClick
     * creates it for the camera, and onActivityResult replaces it for album picks.
     */
    private File tempFile;
    //拍照标识
    private int CODE_PIC_CAMERA = 11;
    //相册标识
    private int CODE_PIC_PHOTO = 22;
    //裁剪标识
    private int CODE_PIC_CUT = 33;
    //最大上传数量
    private int MAX_COUNT = 9;

    private PopupWindow popupWindow;
    private View popupView;

    private void initPopupWindow() {
        popupView = View.inflate(this, R.layout.view_popupwindow_lesson_pic, null);
        // The last argument makes the popup focusable, so it takes touches and the back key while
        // shown.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置弹窗的背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        // 设置点击弹窗外隐藏自身
        popupWindow.setOutsideTouchable(true);
        PopupWindowUtils.setOnDismissListener(this, popupWindow);
    }

    /**
     * Camera output URI, kept so onActivityResult can crop or copy the same file the camera wrote.
     */
    private Uri imageuri;

    /**
     * Handles the three popup buttons. Both pick paths dismiss the popup after launching the
     * picker, and cancel only dismisses it, so the index already set is never used.
     */
    public void onPopClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pic_1:
                photoName = PhotoUtils.getPhotoFileName();
                tempFile = new File(getExternalCacheDir(), photoName);
                // Any old file with the same name is removed and an empty one is created for the
                // camera to fill. A failure here is only printed, and the camera still receives
                // the URI.
                try {
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    tempFile.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // From Android N a plain file URI cannot be handed to another app, so a
                // FileProvider content URI is used. The authority string must match the provider
                // declared for the app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageuri = FileProvider.getUriForFile(this, "cn.yg.bb.fileprovider", tempFile);
                } else {
                    imageuri = Uri.fromFile(tempFile);
                }
                PhotoUtils.startCamera2(this, imageuri, CODE_PIC_CAMERA);
                popupWindow.dismiss();
                break;
            case R.id.btn_pic_2:
                PhotoUtils.startPhotoPick(this, CODE_PIC_PHOTO);
                popupWindow.dismiss();
                break;
            case R.id.btn_pic_cancle:
                popupWindow.dismiss();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the popup choice has no effect.
        if (resultCode == RESULT_OK) {
            MyAppConfig.buildPath("cache");
            if (requestCode == CODE_PIC_CAMERA) {
                // The header image (index 1) goes through a crop step first, whose result returns
                // as CODE_PIC_CUT. Gallery photos (index 2) are copied to tempFile and uploaded
                // directly.
                if (index == 1) {
                    PhotoUtils.startPhotoZoom2(this, CODE_PIC_CUT, imageuri, 16, 9);
                } else if (index == 2) {
                    PhotoUtils.uriToFile(imageuri, tempFile);
                    getOssInfo();
                }
            } else if (requestCode == CODE_PIC_PHOTO) {
                // Album picks get a fresh file name. Because photoName later forms the OSS object
                // name, the uploaded object is named after this file.
                photoName = PhotoUtils.getPhotoFileName();
                tempFile = new File(MyAppConfig.SDCARD_APP_ROOT + File.separator + "cache", photoName);
                if (index == 1) {
                    PhotoUtils.startPhotoZoom(this, CODE_PIC_CUT, data.getData(), tempFile, 16, 9);
                } else if (index == 2) {
                    Uri uri = data.getData();
                    PhotoUtils.uriToFile(uri, tempFile);
                    getOssInfo();
                }
            } else if (requestCode == CODE_PIC_CUT) {
                // The crop result's intent data is not read here; the upload uses the tempFile and
                // photoName set earlier.
                getOssInfo();
            }
        }
    }

    private void getOssInfo() {
        // The progress dialog stays open across both requests. It is closed on a credential
        // failure, on an upload failure, or in the success runnable.
        showProgressDialog2();
        Http.post(null, URL.URL_PIC_OSS, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
                cancleProgressDialog2();
            }

            @Override
            public void onSuccess(String result) {
                // the response carries upload credentials, so it is not logged
                final OSSBean ossBean = new Gson().fromJson(JsonUtils.getContent(result), OSSBean.class);
                uploadImgToAliyun(ossBean);
            }
        });
    }

    /**
     * Builds a client from the temporary STS credentials in ossBean and uploads tempFile under
     * dirPath/photoName. A new client is created for every upload.
     */
    private void uploadImgToAliyun(final OSSBean ossBean) {
        String endpoint = ossBean.getEndPoint();
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        String accessKeyId = ossBean.getAccessKeyId();
        String accessKeySecret = ossBean.getAccessKeySecret();
        String securityToken = ossBean.getSecurityToken();
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        final OSS oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);
        String bucketName = ossBean.getBucketName();
        // For example, dirPath "coach" and photoName "x.jpg" give the object key "coach/x.jpg".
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
                // The public URL is built from the bucket name and object key with a fixed
                // regional host; it is not taken from the upload result.
                final String imgUrl = "https://" + ossBean.getBucketName() + ".oss-cn-hangzhou.aliyuncs.com/" + objectName;
                // The completion callback is not assumed to run on the UI thread, so the dialog
                // and adapter updates are posted through getHandler().
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        cancleProgressDialog2();
                        updateImg(imgUrl);
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                if (clientException != null) {
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    L.e("ErrorCode", serviceException.getErrorCode());
                    L.e("RequestId", serviceException.getRequestId());
                    L.e("HostId", serviceException.getHostId());
                    L.e("RawMessage", serviceException.getRawMessage());
                }
                // A failed upload closes the dialog without a message and leaves the bean
                // unchanged.
                cancleProgressDialog2();
            }
        });
    }

    private void updateImg(String imgUrl) {
        // index must still hold the value set by the add that started this upload, since it
        // decides where the URL goes.
        if (index == 1) {
            teacherInfoBean.setRoomImage(imgUrl);
        } else if (index == 2) {
            // Appends at the end: a bean with two photos yields a three-element array whose last
            // slot is imgUrl.
            String[] newPhotos = new String[teacherInfoBean.getCoach().getPhoto().length + 1];
            for (int i = 0; i < newPhotos.length; i++) {
                if (i < teacherInfoBean.getCoach().getPhoto().length) {
                    newPhotos[i] = teacherInfoBean.getCoach().getPhoto()[i];
                } else {
                    newPhotos[i] = imgUrl;
                }
            }
            teacherInfoBean.getCoach().setPhoto(newPhotos);
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Sends the experience, header image, photos and packed course types for the current uid. The
     * screen closes only when the response reports success; a failure is just logged.
     */
    public void onSubmit(View v) {
        String method = "updateBaseThreeFields";
        String service = "coach";
        TeacherEditRequestBean requestBean = new TeacherEditRequestBean();
        TeacherEditRequestFoBean foBean = new TeacherEditRequestFoBean();
        foBean.setExperience(teacherInfoBean.getCoach().getExperience());
        foBean.setImage(teacherInfoBean.getRoomImage());
        foBean.setPhoto(teacherInfoBean.getCoach().getPhoto());
        foBean.setSkilled_course(getSkill_course());
        requestBean.setFo(foBean);
        requestBean.setUid(getUid());
        Http.post(requestBean, URL.DEV_URL, method, service, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                if (JsonUtils.getSuccess(result)) {
                    finish();
                }
            }
        });
    }

    /**
     * Packs the checked types into one integer with bit id-1 set for each, so checked ids 1 and 3
     * give 1 + 4 = 5. Math.pow returns a double, so each sum is cast back to int, and ids must
     * stay at or below 31 for the result to fit.
     */
    private int getSkill_course() {
        int skill_course = 0;
        for (int i = 0; i < checks.size(); i++) {
            if (checks.get(i)) {
                skill_course = (int) (skill_course + Math.pow(2, typeList.get(i).getId() - 1));
            }
        }
        return skill_course;
    }
}
