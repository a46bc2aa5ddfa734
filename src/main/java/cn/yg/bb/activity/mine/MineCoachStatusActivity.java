/*
 * Shows the review result of a coach application, passed in as a serialized CoachStatusBean. The
 * status code drives everything: 0 means under review, 1 rejected and 2 approved. It picks the
 * title, image, summary text, the main button's label and action, and whether a second close
 * button appears. The bean must arrive in the "coachStatus" extra, since every step reads its
 * status.
 */
package cn.yg.bb.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.yg.bb.R;
import cn.yg.bb.base.BaseActivity;
import cn.yg.bb.bean.main.CoachStatusBean;

import com.bumptech.glide.Glide;

/**
 * 我的教练审核状态
 */
public class MineCoachStatusActivity extends BaseActivity {

    private ImageView statusImg;
    private TextView statusTv;
    private TextView summaryTv;
    private Button iKnowBtn;
    private Button finishBtn;
    private CoachStatusBean coachStatusBean;

    public static void startActivity(Context context, CoachStatusBean statusBean) {
        Intent intent = new Intent(context, MineCoachStatusActivity.class);
        intent.putExtra("coachStatus", statusBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_coach_status);
        // startActivity always supplies this extra; without it the bean is null and the first
        // getStatus call in initView throws a NullPointerException.
        coachStatusBean = (CoachStatusBean) getIntent().getSerializableExtra("coachStatus");
        initView();
    }

    private void initView() {
        setTitle(getStatusString());
        initBlackToolbar();
        statusImg = (ImageView) findViewById(R.id.img_status);
        statusTv = (TextView) findViewById(R.id.tv_status);
        summaryTv = (TextView) findViewById(R.id.tv_summary);
        iKnowBtn = (Button) findViewById(R.id.btn_iknow);
        finishBtn = (Button) findViewById(R.id.btn_finish);

        //审核状态 0审核中 1审核不通过 2已通过
        statusTv.setText(getStatusString());
        // A status outside 0 to 2 matches no branch, so the image, summary and buttons keep their
        // layout defaults and the title is empty.
        if (coachStatusBean.getStatus() == 0) {
            Glide.with(this).load(R.mipmap.img_coach_shenhe_ing).into(statusImg);
            summaryTv.setText("审核结果将通过短信告知");
            iKnowBtn.setText("我知道了");
            finishBtn.setVisibility(View.GONE);
        } else if (coachStatusBean.getStatus() == 1) {
            Glide.with(this).load(R.mipmap.img_coach_shenhe_no).into(statusImg);
            // For a rejection the summary shows the server's comment instead of fixed text.
            summaryTv.setText(coachStatusBean.getComment());
            iKnowBtn.setText("去修改");
            finishBtn.setVisibility(View.GONE);
        } else if (coachStatusBean.getStatus() == 2) {
            Glide.with(this).load(R.mipmap.img_coach_shenhe_ing).into(statusImg);
            summaryTv.setText("恭喜您");
            iKnowBtn.setText("去开课");
            finishBtn.setVisibility(View.VISIBLE);
        }

        // The main button re-reads the status on each tap: 0 just closes, 1 opens the submit
        // screen with argument 1 and closes, and 2 opens the lesson screen and closes.
        iKnowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (coachStatusBean.getStatus() == 0) {
                    finish();
                } else if (coachStatusBean.getStatus() == 1) {
                    MineCoachSubmitActivity.startActivity(MineCoachStatusActivity.this, 1);
                    finish();
                } else if (coachStatusBean.getStatus() == 2) {
                    MineLessonKaiActivity.startActivity(MineCoachStatusActivity.this);
                    finish();
                }
            }
        });
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Maps the status to its label, e.g. 1 gives "不通过", and any other value gives an empty string;
     * the result serves both as the toolbar title and as the status text.
     */
    private String getStatusString() {
        //审核状态 0审核中 1审核不通过 2已通过
        return coachStatusBean.getStatus() == 0 ?
                "审核中" :
                coachStatusBean.getStatus() == 1 ?
                        "不通过" :
                        coachStatusBean.getStatus() == 2 ?
                                "已通过" : "";
    }
}
