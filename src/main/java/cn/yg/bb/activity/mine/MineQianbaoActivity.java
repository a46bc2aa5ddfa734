/*
 * Wallet screen: it shows the balance and a second count from MineMoneyBean, and links to a detail
 * list, a top-up screen and a withdrawal request. Data loads in onResume, so the figures refresh
 * whenever the user returns from the other screens. The last loaded bean is kept in moneyBean and
 * gates withdrawal: only a positive balance opens the confirm dialog. A successful withdrawal call
 * reloads the figures. Both requests go to the shared DEV_URL endpoint, with method and service
 * names selecting the action.
 */
package cn.yg.bb.activity.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.yg.bb.Log.L;
import cn.yg.bb.R;
import cn.yg.bb.base.BaseActivity;
import cn.yg.bb.bean.UserIdBean;
import cn.yg.bb.bean.mine.MineMoneyBean;
import cn.yg.bb.http.Http;
import cn.yg.bb.http.JsonUtils;
import cn.yg.bb.http.URL;
import cn.yg.bb.util.AndroidUtils;

import com.google.gson.Gson;

public class MineQianbaoActivity extends BaseActivity {
    private TextView moneyTv, yangbiTv;

    public static void startActivity(Context context) {
        Intent starter = new Intent(context, MineQianbaoActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_qianbao);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initView() {
        setTitle("钱包");
        initBlackToolbar();

        moneyTv = findViewById(R.id.tv_money);
        yangbiTv = findViewById(R.id.tv_yangbi);
    }

    /**
     * Dispatches on the clicked view's id; ids without a case are ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_mingxi:
                MineQianbaoMingxiActivity.startActivity(this);
                break;
            case R.id.view_tixian:
                // moneyBean is null until the first load returns, so taps before then fall to the
                // zero-balance toast. A balance of 0.0 or less does the same.
                if (moneyBean != null && moneyBean.getMoney() > 0.0) {
                    new AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage("确认提现？")
                            .setNegativeButton("提现", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    tixian();
                                }
                            })
                            .setPositiveButton("取消", null)
                            .show();
                } else {
                    AndroidUtils.Toast("余额为0，无法提现");
                }
                break;
            case R.id.view_yangbi:
                MineQianbaoYangBiChongzhiActivity.startActivity(this);
                break;
        }
    }

    /**
     * Written by each initData reply and read by the withdrawal check.
     */
    private MineMoneyBean moneyBean;
    private void initData() {
        String method = "coachBalance";
        String service = "orderCourse";
        UserIdBean requestBean = new UserIdBean();
        requestBean.setUserId(getUid());
        // "coachBalance" and "orderCourse" select the balance query on the shared endpoint.
        Http.post(requestBean, URL.DEV_URL, method, service, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
                AndroidUtils.Toast(MineQianbaoActivity.this, msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                Gson gson = new Gson();
                // The reply is not passed through getSuccess; the content part is parsed directly
                // and its two values are written to the labels as text.
                moneyBean = gson.fromJson(JsonUtils.getContent(result), MineMoneyBean.class);
                moneyTv.setText("" + moneyBean.getMoney());
                yangbiTv.setText("" + moneyBean.getRemaining_num());
            }
        });
    }

    //提现
    private void tixian() {
        String method = "apply";
        // Same endpoint as the balance load, with "apply" and "drawCash" selecting the withdrawal
        // request for the current user id.
        String service = "drawCash";
        UserIdBean requestBean = new UserIdBean();
        requestBean.setUserId(getUid());
        Http.post(requestBean, URL.DEV_URL, method, service, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
                AndroidUtils.Toast(MineQianbaoActivity.this, msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                // Any reply that reaches onSuccess is reported as submitted, and the balance is
                // then reloaded so the labels and moneyBean show the new figures.
                AndroidUtils.Toast(MineQianbaoActivity.this, "提现申请已提交");
                initData();
            }
        });
    }
}
