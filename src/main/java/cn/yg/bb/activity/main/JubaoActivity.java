/*
 * Report screen, opened with the id of the user being reported. The reporter picks one of five
 * reasons and may enter a phone number. The chosen reason is kept in type as index 0–4, and
 * selectCheck redraws all five check images so that only that index appears checked. Submitting
 * posts the report to the report method of the reportRecord service; success shows a toast and
 * closes the screen, failure shows the error and stays.
 */
package cn.yg.bb.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.yg.bb.Log.L;
import cn.yg.bb.R;
import cn.yg.bb.base.BaseActivity;
import cn.yg.bb.bean.main.JubaoRequestBean;
import cn.yg.bb.http.Http;
import cn.yg.bb.http.URL;
import cn.yg.bb.util.AndroidUtils;

import com.bumptech.glide.Glide;

public class JubaoActivity extends BaseActivity {

    /**
     * Five check images whose array index equals the type value that selects them.
     */
    private ImageView[] imageViews = new ImageView[5];
    private EditText phoneEdt;
    private Button submitBtn;
    /**
     * Starts at 0, so the first reason is checked when the screen opens.
     */
    private int type = 0;
    /**
     * Read from the "id" extra that startActivity puts in; getStringExtra gives null if the screen
     * was opened without it.
     */
    private String id;

    public static void startActivity(Context context, String id) {
        Intent intent = new Intent(context, JubaoActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_jubao);
        id = getIntent().getStringExtra("id");
        initView();
    }

    private void initView() {
        setTitle("举报");
        initBlackToolbar();
        imageViews[0] = (ImageView) findViewById(R.id.checkbox_1);
        imageViews[1] = (ImageView) findViewById(R.id.checkbox_2);
        imageViews[2] = (ImageView) findViewById(R.id.checkbox_3);
        imageViews[3] = (ImageView) findViewById(R.id.checkbox_4);
        imageViews[4] = (ImageView) findViewById(R.id.checkbox_5);
        phoneEdt = (EditText) findViewById(R.id.edt_phone);
        submitBtn = (Button) findViewById(R.id.btn_submit);

        // Draws the initial checked state for the default type.
        selectCheck();
    }

    /**
     * Each of the five row ids sets type to its zero-based index and redraws the checks; the
     * submit button sends the report.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_1:
                type = 0;
                selectCheck();
                break;
            case R.id.view_2:
                type = 1;
                selectCheck();
                break;
            case R.id.view_3:
                type = 2;
                selectCheck();
                break;
            case R.id.view_4:
                type = 3;
                selectCheck();
                break;
            case R.id.view_5:
                type = 4;
                selectCheck();
                break;
            case R.id.btn_submit:
                submit();
                break;
            default:
                break;
        }
    }

    private void selectCheck() {
        // All five images are reloaded each time, so the previously checked one switches back to
        // unchecked.
        for (int i = 0; i < imageViews.length; i++) {
            if (i == type) {
                Glide.with(this).load(R.mipmap.img_agree_yes).into(imageViews[i]);
            } else {
                Glide.with(this).load(R.mipmap.img_agree_no).into(imageViews[i]);
            }
        }
    }


    private void submit() {
        String xmethod = "report";
        String xservice = "reportRecord";
        JubaoRequestBean requestBean = new JubaoRequestBean();
        // setUserId gets the current uid, and setUser_id gets the id passed in when the screen
        // opened.
        requestBean.setUserId(getUid());
        requestBean.setUser_id(id);
        // The phone text is trimmed of surrounding spaces and sent even if it is empty.
        requestBean.setMobile(phoneEdt.getText().toString().trim());
        requestBean.setType(type);
        Http.post(requestBean, URL.DEV_URL, xmethod, xservice, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
                // The screen stays open after a failure, so the same selection can be submitted
                // again.
                AndroidUtils.Toast(msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                AndroidUtils.Toast("举报成功");
                // After success the activity closes itself.
                finish();
            }
        });
    }

}
