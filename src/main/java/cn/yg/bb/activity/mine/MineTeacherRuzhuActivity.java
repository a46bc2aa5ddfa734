/*
 * Runs the coach sign-up entry screen. The user must tap the agreement image to set the agree flag
 * before the apply button does anything. Once it is set, the button posts the login token to the
 * coach-status endpoint. It then opens either the empty application form or the status screen for
 * an earlier submission, and closes itself. ruzhu() posts the uid to the "applyfor" method
 * instead, and on success stores the coach flag in preferences and opens the result screen.
 */
package cn.yg.bb.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import cn.yg.bb.Log.L;
import cn.yg.bb.R;
import cn.yg.bb.base.BaseActivity;
import cn.yg.bb.bean.TokenBean;
import cn.yg.bb.bean.UIDBean;
import cn.yg.bb.bean.main.CoachStatusBean;
import cn.yg.bb.constant.MySpKey;
import cn.yg.bb.http.Http;
import cn.yg.bb.http.JsonUtils;
import cn.yg.bb.http.URL;
import cn.yg.bb.util.AndroidUtils;
import cn.yg.bb.util.MySpUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 教练入驻
 */
public class MineTeacherRuzhuActivity extends BaseActivity {

    private ImageView agreeImg;
    private ArrayList<CoachStatusBean> coachStatus;
    /**
     * Starts false, so the apply button only shows a toast until the agreement image has been
     * tapped an odd number of times.
     */
    private boolean agree = false;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MineTeacherRuzhuActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_teacher_ruzhu);

        initView();
    }

    private void initView() {
        agreeImg = findViewById(R.id.checkbox);
    }

    /*是否同意协议*/
    public void onAgree(View view) {
        // Each tap flips the flag, and the image loaded next always matches the new value.
        agree = !agree;
        if (agree) {

            Glide.with(this).load(R.mipmap.img_agree_yes).into(agreeImg);
        } else {
            Glide.with(this).load(R.mipmap.img_agree_no).into(agreeImg);
        }
    }

    /*查看协议*/
    public void onXieyi(View view) {
        // Type 1 makes XieyiActivity show the coach agreement title and HTML asset.
        XieyiActivity.startActivity(this, 1);
    }

    /*立即入注按钮*/
    public void onRuzhu(View view) {
        if (!agree) {
            AndroidUtils.Toast("请认真阅读协议，然后点击同意协议");
        } else {
            getStatus();
        }
    }

    /*申请入住请求*/
    private void ruzhu() {
        String xmethod = "applyfor";
        String xservice = "coach";

        UIDBean uidBean = new UIDBean();
        uidBean.setUid(getUid());

        Http.post(uidBean, URL.DEV_URL, xmethod, xservice, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                if (JsonUtils.getSuccess(result)) {
                    // The coach flag is saved locally only when the server reports success;
                    // finish() then removes this screen so Back from the result page does not
                    // return here.
                    MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_IS_COACH, true);
                    MineTeacherRuzhuResultActivity.startActivity(MineTeacherRuzhuActivity.this);
                    finish();
                } else {
                    AndroidUtils.Toast("入驻失败");
                }
            }
        });
    }

    /*请求教练审核状态*/
    private void getStatus() {
        TokenBean tokenBean = new TokenBean();
        tokenBean.setU_token(getToken());

        Http.post(tokenBean, URL.URL_COACH_STATUS, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                // The content is parsed into a list; a non-null empty list means no form has been
                // submitted yet.
                coachStatus = JsonUtils.getCoachStatus(JsonUtils.getContent(result));
                if (coachStatus != null) {
                    if (coachStatus.size() <= 0) {
                        MineCoachSubmitActivity.startActivity(MineTeacherRuzhuActivity.this, 0);/*这里就添加表格入驻*/
                    } else {
                        // Only the first status entry is passed on, even if the server returns
                        // several.
                        MineCoachStatusActivity.startActivity(MineTeacherRuzhuActivity.this, coachStatus.get(0));/*说明已经提交过表格，只不过审核状态不一样*/
                    }
                }
                // This runs even when parsing gives null, so the page closes without opening
                // another; onFailed only logs and leaves the page open.
                finish();/*这里要结束下入住页面，将新的页面压入栈中*/
            }
        });
    }
}
