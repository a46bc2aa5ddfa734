/*
 * Builds a form for creating a lesson: text fields, a type picked from a three-column grid loaded
 * from the server, a start time and a duration chosen in bottom popups, and a cover image. The
 * cover moves from the camera or gallery into a 16:9 crop. After the crop, a request fetches
 * upload credentials, and an asynchronous object upload stores the image; the public URL it yields
 * is kept in imgUrl. onClick and onPopClick are public click handlers that dispatch on view id and
 * set fields that submit reads later. submit runs checkInput, builds a nested request bean and
 * posts it, then opens a result screen and finishes when the server reports success.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.yg.bb.Log.L;
import cn.yg.bb.R;
import cn.yg.bb.adapter.mine.MineLessonTypeAdapter;
import cn.yg.bb.base.BaseActivity;
import cn.yg.bb.base.MyAppConfig;
import cn.yg.bb.bean.UIDBean;
import cn.yg.bb.bean.mine.MineLessonAddRequestBean;
import cn.yg.bb.bean.mine.MineLessonAddRequestFoBean;
import cn.yg.bb.bean.mine.MineLessonTypeBean;
import cn.yg.bb.bean.mine.OSSBean;
import cn.yg.bb.http.Http;
import cn.yg.bb.http.JsonUtils;
import cn.yg.bb.http.URL;
import cn.yg.bb.util.AndroidUtils;
import cn.yg.bb.util.NameCodeUtils;
import cn.yg.bb.util.PhotoUtils;
import cn.yg.bb.util.PopupWindowUtils;
import cn.yg.bb.util.TimeUtils;
import cn.yg.bb.view.WheelView;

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
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class MineLessonKaiAddActivity extends BaseActivity {

    /**
     * These wheels live inside the start-time popup and are filled by initWheelData; onPopClick
     * joins their selected strings into timeBegin.
     */
    private WheelView yearWheelView, monthWheelView, dayWheelView, hourWheelView, minuteWheelView;
    private TextView titleTv, timeBeginTv, timeLengthTv, mbPeopleTv1, mbPeopleTv2, mbPeopleTv3, mbAttentionTv1, mbAttentionTv2, mbAttentionTv3, descCountTv, peopleCountTv, attentionCountTv;
    private EditText nameEdt, priceEdt, priceYouhuiEdt, descEdt, peopleEdt, attentionEdt;
    private RecyclerView recyclerView;
    private ImageView img, addImg, deleteImg;

    private View picPopView, timeBeginPopView, timeLengthPopView;
    private PopupWindow picPopupWindow, timeBeginPopupWindow, timeLengthPopupWindow;

    /**
     * Public URL of the uploaded cover: null until the first upload succeeds and "" after
     * deletion, and checkInput treats both as missing.
     */
    private String imgUrl;
    /**
     * timeBegin holds the joined wheel text, or "" after the popup is cancelled, and submit
     * replaces an empty value with the current time; timeLength holds "30", "45" or "60" minutes
     * without the unit and stays null until one is chosen.
     */
    private String timeBegin, timeLength;

    private MineLessonTypeAdapter adapter;
    /**
     * Shared with the adapter, which displays it; items are only ever appended, in the initTypes
     * success callback, so a stored index stays valid.
     */
    private ArrayList<MineLessonTypeBean> arrayList;

    /**
     * Row count and layout params written by initTypes to size the grid.
     */
    LinearLayout.LayoutParams ll;
    int line = 0;

    /**
     * The upload reads tempFile's path and uses photoName as the last part of the object key, so
     * both must refer to the most recent pick.
     */
    private File tempFile;
    /**
     * On API 24 and above this is a FileProvider content URI, and below that a plain file URI; it
     * goes to the camera and later becomes the crop input.
     */
    private Uri imageuri;
    private String photoName;
    /**
     * Position of the chosen type in arrayList; -1 means none, which checkInput refuses.
     */
    private int index = -1;
    /**
     * Request codes that onActivityResult uses to tell the camera, gallery and crop results apart.
     */
    private int CODE_PIC_CAMERA = 11, CODE_PIC_PHOTO = 22, CODE_PIC_CUT = 33;

    /**
     * Starts this screen with no extras, so every form starts empty.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MineLessonKaiAddActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initView must run before initTypes because the request callback writes into arrayList
        // and adapter; initPopupWindow inflates the popup that holds the wheels before it fills
        // them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_lesson_kai_add);
        initView();
        initPopupWindow();
        initTypes();
    }

    private void initView() {
        setTitle("新建课程");
        initBlackToolbar();

        nameEdt = findViewById(R.id.edt_name);
        priceEdt = findViewById(R.id.edt_price);
        priceYouhuiEdt = findViewById(R.id.edt_price_youhui);
        descEdt = findViewById(R.id.edt_desc);
        peopleEdt = findViewById(R.id.edt_people);
        attentionEdt = findViewById(R.id.edt_attention);

        img = findViewById(R.id.img);
        addImg = findViewById(R.id.img_add);
        deleteImg = findViewById(R.id.img_delete);
        timeBeginTv = findViewById(R.id.tv_time_begin);
        timeLengthTv = findViewById(R.id.tv_time_length);
        mbPeopleTv1 = findViewById(R.id.tv_mb_people_1);
        mbPeopleTv2 = findViewById(R.id.tv_mb_people_2);
        mbPeopleTv3 = findViewById(R.id.tv_mb_people_3);
        mbAttentionTv1 = findViewById(R.id.tv_mb_attention_1);
        mbAttentionTv2 = findViewById(R.id.tv_mb_attention_2);
        mbAttentionTv3 = findViewById(R.id.tv_mb_attention_3);
        recyclerView = findViewById(R.id.recyclerView_type);
        descCountTv = findViewById(R.id.tv_count_desc);
        peopleCountTv = findViewById(R.id.tv_count_people);
        attentionCountTv = findViewById(R.id.tv_count_attention);

        arrayList = new ArrayList<>();

        recyclerView.setFocusable(false);
        adapter = new MineLessonTypeAdapter(this, arrayList);
        // Three columns; initTypes divides the item count by the same 3 to size the grid.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MineLessonTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AndroidUtils.hideSoftInputWindow(MineLessonKaiAddActivity.this, view);
                adapter.setIndex(position);
                index = position;
                adapter.notifyDataSetChanged();
            }
        });

        descEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter counts characters after trimming, so "  abc " shows 3/200; the text
                // itself is not shortened here.
                descCountTv.setText(descEdt.getText().toString().trim().length() + "/200");
            }
        });

        peopleEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same trimmed count as the description counter; filling a template with setText
                // also fires this watcher, so the count follows.
                peopleCountTv.setText(peopleEdt.getText().toString().trim().length() + "/200");
            }
        });

        attentionEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same trimmed count, also updated when an attention template is applied.
                attentionCountTv.setText(attentionEdt.getText().toString().trim().length() + "/200");
            }
        });
    }

    private void initPopupWindow() {
        // Each popup is inflated once and reused every time it is shown.
        picPopView = View.inflate(this, R.layout.view_popupwindow_lesson_pic, null);
        timeBeginPopView = View.inflate(this, R.layout.view_popupwindow_lesson_begin, null);
        timeLengthPopView = View.inflate(this, R.layout.view_popupwindow_lesson_time, null);

        // The last argument makes each popup focusable, so it takes input while open.
        picPopupWindow = new PopupWindow(picPopView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        timeBeginPopupWindow = new PopupWindow(timeBeginPopView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        timeLengthPopupWindow = new PopupWindow(timeLengthPopView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

        yearWheelView = timeBeginPopView.findViewById(R.id.wheel_year);
        monthWheelView = timeBeginPopView.findViewById(R.id.wheel_month);
        dayWheelView = timeBeginPopView.findViewById(R.id.wheel_day);
        hourWheelView = timeBeginPopView.findViewById(R.id.wheel_hour);
        minuteWheelView = timeBeginPopView.findViewById(R.id.wheel_min);

        picPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        picPopupWindow.setOutsideTouchable(true);//点击空白处隐藏
        timeBeginPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        timeBeginPopupWindow.setOutsideTouchable(true);//点击空白处隐藏
        timeLengthPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        timeLengthPopupWindow.setOutsideTouchable(true);//点击空白处隐藏

        // onClick dims the activity to 0.5 alpha before showing any of these windows; the dismiss
        // listeners are registered here once for all three.
        PopupWindowUtils.setOnDismissListener(this, picPopupWindow);
        PopupWindowUtils.setOnDismissListener(this, timeBeginPopupWindow);
        PopupWindowUtils.setOnDismissListener(this, timeLengthPopupWindow);

        initWheelData();
    }

    /**
     * Every click hides the soft keyboard first, then dispatches on the view id.
     */
    public void onClick(View v) {
        AndroidUtils.hideSoftInputWindow(this, v);
        switch (v.getId()) {
            case R.id.tv_xuzhi:
                XieyiActivity.startActivity(this, 2);
                break;
            case R.id.btn_submit:
                submit();
                break;
            case R.id.img:
                // Only reachable after an upload, because img is visible only while a cover
                // exists.
                ImageActivity.startActivity(this, imgUrl);
                break;
            case R.id.img_add:
                PopupWindowUtils.setBackgroundAlpha(this, 0.5f);
                picPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.img_delete:
                // Clearing imgUrl to "" makes checkInput ask for a cover again; the placeholder
                // load replaces the image Glide last drew into img.
                imgUrl = "";
                Glide.with(this).load(R.mipmap.none).into(img);
                img.setVisibility(View.GONE);
                deleteImg.setVisibility(View.GONE);
                addImg.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_time_begin:
                PopupWindowUtils.setBackgroundAlpha(this, 0.5f);
                timeBeginPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tv_time_length:
                PopupWindowUtils.setBackgroundAlpha(this, 0.5f);
                timeLengthPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            // Each template replaces whatever the user typed with a string resource; the yellow
            // background and text mark the chosen template and the other two turn gray, and this
            // highlight is the only record of which one was chosen.
            case R.id.tv_mb_people_1:
                peopleEdt.setText(R.string.lesson_muban_people_1);
                mbPeopleTv1.setBackgroundResource(R.drawable.shape_bg_mine_add_muban_tv_yellow);
                mbPeopleTv2.setBackgroundResource(R.drawable.shape_bg_mine_add_muban_tv_gray);
                mbPeopleTv3.setBackgroundResource(R.drawable.shape_bg_mine_add_muban_tv_gray);
                mbPeopleTv1.setTextColor(getResources().getColor(R.color.yellow));
                mbPeopleTv2.setTextColor(getResources().getColor(R.color.black_light));
                mbPeopleTv3.setTextColor(getResources().getColor(R.color.black_light));
                break;
            case R.id.tv_mb_people_2:
                peopleEdt.setText(R.string.lesson_muban_people_2);
                mbPeopleTv1.setBackgroundResource(R.drawable.shape_bg_mine_add_muban_tv_gray);
                mbPeopleTv2.setBackgroundResource(R.drawable.shape_bg_mine_add_muban_tv_yellow);
                mbPeopleTv3.setBackgroundResource(R.drawable.shape_bg_mine_add_muban_tv_gray);
                mbPeopleTv1.setTextColor(getResources().getColor(R.color.black_light));
                mbPeopleTv2.setTextColor(getResources().getColor(R.color.yellow));
                mbPeopleTv3.setTextColor(getResources().getColor(R.color.black_light));
                break;
            case R.id.tv_mb_people_3:
                peopleEdt.setText(R.string.lesson_muban_people_3);
                mbPeopleTv1.setBackgroundResource(R.drawable.shape_bg_mine_add_muban_tv_gray);
                mbPeopleTv2.setBackgroundResource(R.drawable.shape_bg_mine_add_muban_tv_gray);
                mbPeopleTv3.setBackgroundResource(R.drawable.shape_bg_mine_add_muban_tv_yellow);
                mbPeopleTv1.setTextColor(getResources().getColor(R.color.black_light));
                mbPeopleTv2.setTextColor(getResources().getColor(R.color.black_light));
                mbPeopleTv3.setTextColor(getResources().getColor(R.color.yellow));
                break;
            // Same three-way template switch as the people templates, applied to the attention
            // field.
            case R.id.tv_mb_attention_1:
                attentionEdt.setText(R.string.lesson_muban_attention_1);
                mbAttentionTv1.setBackgroundResource(R.drawable.shape_bg_mine_add_muban_tv_yellow);
                mbAttentionTv2.setBackgroundResource(R.drawable.shape_bg_mine_add_muban_tv_gray);
                mbAttentionTv3.setBackgroundResource(R.drawable.shape_bg_mine_add_muban_tv_gray);
                mbAttentionTv1.setTextColor(getResources().getColor(R.color.yellow));
                mbAttentionTv2.setTextColor(getResources().getColor(R.color.black_light));
                mbAttentionTv3.setTextColor(getResources().getColor(R.color.black_light));
                break;
            case R.id.tv_mb_attention_2:
                attentionEdt.setText(R.string.lesson_muban_attention_2);
                mbAttentionTv1.setBackgroundResource(R.drawable.shape_bg_mine_add_muban_tv_gray);
                mbAttentionTv2.setBackgroundResource(R.drawable.shape_bg_mine_add_muban_tv_yellow);
                mbAttentionTv3.setBackgroundResource(R.drawable.shape_bg_mine_add_muban_tv_gray);
                mbAttentionTv1.setTextColor(getResources().getColor(R.color.black_light));
                mbAttentionTv2.setTextColor(getResources().getColor(R.color.yellow));
                mbAttentionTv3.setTextColor(getResources().getColor(R.color.black_light));
                break;
            case R.id.tv_mb_attention_3:
                attentionEdt.setText(R.string.lesson_muban_attention_3);
                mbAttentionTv1.setBackgroundResource(R.drawable.shape_bg_mine_add_muban_tv_gray);
                mbAttentionTv2.setBackgroundResource(R.drawable.shape_bg_mine_add_muban_tv_gray);
                mbAttentionTv3.setBackgroundResource(R.drawable.shape_bg_mine_add_muban_tv_yellow);
                mbAttentionTv1.setTextColor(getResources().getColor(R.color.black_light));
                mbAttentionTv2.setTextColor(getResources().getColor(R.color.black_light));
                mbAttentionTv3.setTextColor(getResources().getColor(R.color.yellow));
                break;
            default:
                break;
        }
    }

    /**
     * Years run 2019 to 2030, months 1 to 12, days always 1 to 31 and hours 0 to 23, and minutes
     * offer only quarter hours; every wheel starts on its first entry. Days are not trimmed per
     * month, so the OK handler checks the date.
     */
    private void initWheelData() {
        List<String> yearList = new ArrayList<>();
        List<String> monthList = new ArrayList<>();
        List<String> dayList = new ArrayList<>();
        List<String> hourList = new ArrayList<>();
        List<String> minuteList = new ArrayList<>();

        yearList.addAll(NameCodeUtils.getDate(2019, 2030));
        monthList.addAll(NameCodeUtils.getDate(1, 12));
        dayList.addAll(NameCodeUtils.getDate(1, 31));
        hourList.addAll(NameCodeUtils.getDate(0, 23));
        minuteList.add("00");
        minuteList.add("15");
        minuteList.add("30");
        minuteList.add("45");

        yearWheelView.setItems(yearList);
        monthWheelView.setItems(monthList);
        dayWheelView.setItems(dayList);
        hourWheelView.setItems(hourList);
        minuteWheelView.setItems(minuteList);

        yearWheelView.setSeletion(0);
        monthWheelView.setSeletion(0);
        dayWheelView.setSeletion(0);
        hourWheelView.setSeletion(0);
        minuteWheelView.setSeletion(0);
    }

    /**
     * Handles buttons inside the three popup layouts: picture source, duration and start time.
     */
    public void onPopClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pic_cancle:
                picPopupWindow.dismiss();
                break;
            case R.id.btn_pic_1:
                // A fresh name and an emptied file in the external cache give the camera a new
                // target for each shot.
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
                    imageuri = FileProvider.getUriForFile(this, "cn.yg.bb.fileprovider", tempFile);
                } else {
                    imageuri = Uri.fromFile(tempFile);
                }
                PhotoUtils.startCamera2(this, imageuri, CODE_PIC_CAMERA);
                picPopupWindow.dismiss();
                break;
            case R.id.btn_pic_2:
                // The gallery path creates its target file later, in onActivityResult, when the
                // crop is started.
                PhotoUtils.startPhotoPick(this, CODE_PIC_PHOTO);
                picPopupWindow.dismiss();
                break;
            // Closing without a choice keeps the previous timeLength.
            case R.id.btn_time_cancle:
                timeLengthPopupWindow.dismiss();
                break;
            case R.id.btn_time_30:
                // Only the number is stored; the minute unit is appended for display alone.
                timeLength = "30";
                timeLengthTv.setText(timeLength + "分钟");
                timeLengthPopupWindow.dismiss();
                break;
            case R.id.btn_time_45:
                timeLength = "45";
                timeLengthTv.setText(timeLength + "分钟");
                timeLengthPopupWindow.dismiss();
                break;
            case R.id.btn_time_60:
                timeLength = "60";
                timeLengthTv.setText(timeLength + "分钟");
                timeLengthPopupWindow.dismiss();
                break;
            case R.id.tv_cancle_begin:
                // Clearing the start time means submit will send the current time instead.
                timeBegin = "";
                timeBeginTv.setText(timeBegin);
                timeBeginPopupWindow.dismiss();
                break;
            case R.id.tv_ok_begin:
                // Builds "year-month-day hour:minute" from the items exactly as the wheels list
                // them. A day the chosen month lacks, such as 02-30, is refused.
                Calendar month = new GregorianCalendar(Integer.parseInt(yearWheelView.getSeletedItem()), Integer.parseInt(monthWheelView.getSeletedItem()) - 1, 1);
                // The month wheel is 1-based and Calendar months are 0-based, hence the -1. For
                // 2020 and wheel month 2 the actual maximum is 29, so day 30 is refused; in 2019
                // day 29 would be refused as well.
                if (Integer.parseInt(dayWheelView.getSeletedItem()) > month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                    AndroidUtils.Toast("请选择正确的日期");
                    break;
                }
                timeBegin = yearWheelView.getSeletedItem() + "-" + monthWheelView.getSeletedItem() + "-" + dayWheelView.getSeletedItem() + " " + hourWheelView.getSeletedItem() + ":" + minuteWheelView.getSeletedItem();
                timeBeginTv.setText(timeBegin);
                timeBeginPopupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled camera, gallery or crop step, is ignored, leaving
        // the previous cover untouched.
        if (resultCode == RESULT_OK) {
            MyAppConfig.buildPath("cache");
            if (requestCode == CODE_PIC_CAMERA) {
                PhotoUtils.startPhotoZoom2(this, CODE_PIC_CUT, imageuri, 16, 9);
            } else if (requestCode == CODE_PIC_PHOTO) {
                photoName = PhotoUtils.getPhotoFileName();
                tempFile = new File(MyAppConfig.SDCARD_APP_ROOT + File.separator + "cache", photoName);
                // data.getData() is the URI of the picked image; tempFile and photoName are
                // replaced here before the upload reads them.
                PhotoUtils.startPhotoZoom(this, CODE_PIC_CUT, data.getData(), tempFile, 16, 9);
            } else if (requestCode == CODE_PIC_CUT) {
                //上传阿里云
                getOssInfo();
            }
        }
    }

    /**
     * Loads the lesson types with uid "any"; on failure only a log line is written, the grid stays
     * empty, index cannot leave -1, and checkInput blocks submit.
     */
    private void initTypes() {
        String xmethod = "readAll";
        String xservice = "courseTag";

        UIDBean requestBean = new UIDBean();
        requestBean.setUid("any");

        Http.post(requestBean, URL.DEV_URL, xmethod, xservice, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                // The parsed types are appended to the list the adapter already holds, then the
                // adapter is refreshed.
                arrayList.addAll(JsonUtils.getMineLessonTypeList(JsonUtils.getContent(result)));
                adapter.notifyDataSetChanged();
                // Rows are the item count divided by 3, rounded up: 7 items give 2 remainder 1, so
                // 3 rows, and 6 items give 2 rows. With 3 rows the height is three times dp_52
                // plus dp_32.
                if (adapter.getItemCount() % 3 == 0) {
                    line = adapter.getItemCount() / 3;
                } else {
                    line = adapter.getItemCount() / 3 + 1;
                }
                // The height is fixed explicitly so the grid shows every row.
                ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (line * getResources().getDimension(R.dimen.dp_52) + getResources().getDimension(R.dimen.dp_32)));
                recyclerView.setLayoutParams(ll);
            }
        });
    }

    /**
     * Fetches temporary upload credentials, endpoint, bucket and directory from the server before
     * every upload. The dialog opened here is closed when this request fails, or else inside the
     * upload callbacks.
     */
    private void getOssInfo() {
        showProgressDialog2();
        Http.post(null, URL.URL_PIC_OSS, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
                cancleProgressDialog2();
            }

            @Override
            public void onSuccess(String result) {
                // The response content is parsed into the bean whose endpoint, temporary keys,
                // bucket and directory the upload uses.
                OSSBean ossBean = new Gson().fromJson(JsonUtils.getContent(result), OSSBean.class);
                uploadImgToAliyun(ossBean);
            }
        });
    }

    /**
     * Builds a new client for each upload with STS temporary credentials, 15-second connection and
     * socket timeouts, up to 5 concurrent requests and 2 retries, then uploads the file at
     * tempFile under the key dirPath/photoName.
     */
    private void uploadImgToAliyun(final OSSBean ossBean) {
        // 在移动端建议使用STS的方式初始化OSSClient。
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
        OSS oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);

        // 构造上传请求
        String testBucket = ossBean.getBucketName();
        // For example, a directory "lesson" and a photo name "a.jpg" give the key "lesson/a.jpg".
        final String testObject = ossBean.getDirPath() + "/" + photoName;
        String uploadFilePath = tempFile.getPath();

        PutObjectRequest put = new PutObjectRequest(testBucket, testObject, uploadFilePath);

        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });
        // The view changes and the dialog close after a successful upload are posted through
        // getHandler, so they run on that handler's thread and not inside the SDK callback.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                L.e("PutObject", "UploadSuccess");
                L.e("ETag", result.getETag());
                L.e("RequestId", result.getRequestId());
                // The public address combines the bucket name, a fixed regional host and the
                // object key; it does not use the endpoint returned by the server.
                imgUrl = "https://" + ossBean.getBucketName() + ".oss-cn-hangzhou.aliyuncs.com/" + testObject;
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(MineLessonKaiAddActivity.this).load(imgUrl).into(img);
                        img.setVisibility(View.VISIBLE);
                        addImg.setVisibility(View.GONE);
                        deleteImg.setVisibility(View.VISIBLE);
                        cancleProgressDialog2();
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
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
     * Checks the fields in a fixed order and shows a toast for the first missing one only; it
     * returns true only when all pass. The discount price and the start time are not required.
     */
    private boolean checkInput() {
        boolean canSubmit = false;
        String name = nameEdt.getText().toString().trim();
        String price = priceEdt.getText().toString().trim();
        String description = descEdt.getText().toString().trim();
        String people = peopleEdt.getText().toString().trim();
        String attention = attentionEdt.getText().toString().trim();
        if (name.length() <= 0) {
            AndroidUtils.Toast("请填写课程名称");
        } else if (imgUrl == null || imgUrl.length() <= 0) {
            AndroidUtils.Toast("请上传课程封面");
        } else if (timeLength == null || timeLength.length() <= 0) {
            AndroidUtils.Toast("请选择课程时长");
        } else if (price.length() <= 0) {
            AndroidUtils.Toast("请填写课程价格");
        } else if (index < 0) {
            AndroidUtils.Toast("请选择课程类型");
        } else if (description.length() <= 0) {
            AndroidUtils.Toast("请填写课程介绍");
        } else if (people.length() <= 0) {
            AndroidUtils.Toast("请填写适合人群");
        } else if (attention.length() <= 0) {
            AndroidUtils.Toast("请填写注意事项");
        } else {
            canSubmit = true;
        }
        return canSubmit;
    }

    /**
     * Sends the form only after checkInput passes; the type's id fills both type and tag_id, and
     * getUid fills both the request uid and coachuid.
     */
    private void submit() {
        if (checkInput()) {
            showProgressDialog();
            String xmethod = "applyfor";
            String xservice = "course";
            MineLessonAddRequestBean requestBean = new MineLessonAddRequestBean();
            requestBean.setUid(getUid());
            MineLessonAddRequestFoBean foBean = new MineLessonAddRequestFoBean();
            foBean.setName(nameEdt.getText().toString().trim());
            // The photo field is a one-element JSON array in text form: the URL u becomes ["u"].
            foBean.setPhoto("[\"" + imgUrl + "\"]");
            foBean.setCover_picture(imgUrl);
            // The defaulted time is written back to the field, so a later retry sends the same
            // value.
            if (timeBegin == null || timeBegin.length() <= 0) {
                timeBegin = TimeUtils.getNowDate();
            }
            foBean.setBegintime(timeBegin);
            foBean.setDuration(timeLength);
            foBean.setPrice(priceEdt.getText().toString().trim());
            // The discount price is optional: left empty, the regular price is the promotional one.
            String promotional = priceYouhuiEdt.getText().toString().trim();
            foBean.setPromotional(promotional.length() > 0 ? promotional : priceEdt.getText().toString().trim());
            // index is at least 0 here because checkInput passed, and the list only grows, so the
            // position is still valid.
            foBean.setType(arrayList.get(index).getId()+"");
            foBean.setCoachuid(getUid());
            foBean.setTag_id(arrayList.get(index).getId()+"");
            foBean.setDescription(descEdt.getText().toString().trim());
            foBean.setCustomer_base(peopleEdt.getText().toString().trim());
            foBean.setCustomer_notice(attentionEdt.getText().toString().trim());

            requestBean.setFo(foBean);
            Http.post(requestBean, URL.DEV_URL, xmethod, xservice, new Http.HttpResult() {
                @Override
                public void onFailed(String msg) {
                    L.e(msg);
                    AndroidUtils.Toast("课程创建失败");
                }

                @Override
                public void onSuccess(String result) {
                    L.e(result);
                    // The dialog closes on any server reply; on success the result screen opens
                    // and this form finishes, so Back does not return to it.
                    cancleProgressDialog();
                    if(JsonUtils.getSuccess(result)){
                        MineLessonKaiAddResultActivity.startActivity(MineLessonKaiAddActivity.this);
                        finish();
                    }else{
                        AndroidUtils.Toast("课程创建失败");
                    }
                }
            });
        }
    }
}
