/*
 * Recharge screen. It loads the user's account number, coin balance and coin packages from the
 * "PlatformCoin"/"list" service and lays the packages out in a three-column grid, and the user
 * picks a payment method. Tapping a package sends its id and the chosen payment_mode to the
 * "Recharge"/"foreEndAppRecharge" service. The returned content is stored in orderInfo and passed
 * to the Alipay PayTask on a background thread, and the result goes to the handler from
 * getHandler(). initData runs on every onResume and clears the list first, so the packages are
 * reloaded rather than doubled.
 */
package cn.yg.bb.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.yg.bb.Log.L;
import cn.yg.bb.R;
import cn.yg.bb.adapter.mine.ChongzhiCoinAdapter;
import cn.yg.bb.base.BaseActivity;
import cn.yg.bb.bean.mine.ChongzhiPayRequestBean;
import cn.yg.bb.bean.mine.ChongzhiResultBean;
import cn.yg.bb.bean.mine.ChongzhiResultUserCoinBean;
import cn.yg.bb.bean.mine.ZftcRequestBean;
import cn.yg.bb.http.Http;
import cn.yg.bb.http.JsonUtils;
import cn.yg.bb.http.URL;
import cn.yg.bb.util.AndroidUtils;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;

/**
 * Title:充值
 */
public class MineQianbaoYangBiChongzhiActivity extends BaseActivity {

    /**
     * Parsed content of the last successful list request. setValues reads the account number,
     * balance and package list from it.
     */
    private ChongzhiResultBean resultBean;
    private TextView idTv;
    private TextView ybNumTv;
    private RecyclerView recyclerView;
    private ChongzhiCoinAdapter adapter;
    private ArrayList<ChongzhiResultUserCoinBean> arrayList;

    private ImageView zfbImg, wechatImg;

    /**
     * Value sent to the server as the payment mode. selectPay maps the on-screen choice onto it:
     * choice 1 gives 2 and choice 2 gives 1.
     */
    private int payment_mode;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MineQianbaoYangBiChongzhiActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_qianbao_chongzhi);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initView() {
        setTitle("充值");
        initBlackToolbar();

        idTv = findViewById(R.id.tv_id);
        ybNumTv = findViewById(R.id.tv_yb_num);
        recyclerView = findViewById(R.id.recyclerView);
        zfbImg = findViewById(R.id.img_selectk_zfb);
        wechatImg = findViewById(R.id.img_selectk_wx);
        // Choosing option 1 here makes it the default, so payment_mode is 2 before any tap.
        selectPay(1);

        arrayList = new ArrayList<>();
        adapter = new ChongzhiCoinAdapter(this, arrayList);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setFocusable(false);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ChongzhiCoinAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The request reads payment_mode when the package is tapped, so the method chosen
                // last before the tap is the one sent.
                getOrderInfo(position);
            }
        });
    }

    private void initData() {
        arrayList.clear();
        adapter.notifyDataSetChanged();
        String xservice = "PlatformCoin";
        String xmethod = "list";
        ZftcRequestBean requestBean = new ZftcRequestBean();
        requestBean.setUserId(getUid());
        requestBean.setType("2");
        Http.post(requestBean, URL.DEV_URL, xmethod, xservice, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
                AndroidUtils.Toast(msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                resultBean = new Gson().fromJson(JsonUtils.getContent(result), ChongzhiResultBean.class);
                setValues();
            }
        });
    }

    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.view_zfb:
                //支付宝支付
                selectPay(1);
                break;
            case R.id.view_wx:
                //微信支付
                selectPay(2);
                break;
        }
    }

    private void setValues() {

        idTv.setText("ID：" + resultBean.getUserMsg().getAccount_no());
        ybNumTv.setText("氧币：" + resultBean.getRemaining_num());

        arrayList.addAll(resultBean.getCoinList());

        // height for enough rows of three items each
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Worked example: with 7 packages, 7 % 3 is 1, so the height is dp_65 × (7 / 3 + 1) = 3
        // rows. With 6 packages it is dp_65 × 2, and with zero packages it is 0. The int cast
        // applies to the dimension before the multiplication.
        if (adapter.getItemCount() % 3 == 0) {
            ll.height = (int) getResources().getDimension(R.dimen.dp_65) * (adapter.getItemCount() / 3);
        } else {
            ll.height = (int) getResources().getDimension(R.dimen.dp_65) * (adapter.getItemCount() / 3 + 1);
        }
        recyclerView.setLayoutParams(ll);

        // The adapter is told about the appended packages only after the grid height has been set.
        adapter.notifyDataSetChanged();

    }

    private void selectPay(int type) {
        if (type == 1) {
            //支付宝
            payment_mode = 2;
            Glide.with(this).load(R.mipmap.img_agree_yes).into(zfbImg);
            Glide.with(this).load(R.mipmap.img_agree_no).into(wechatImg);
        } else if (type == 2) {
            //微信
            payment_mode = 1;
            Glide.with(this).load(R.mipmap.img_agree_no).into(zfbImg);
            Glide.with(this).load(R.mipmap.img_agree_yes).into(wechatImg);
        } else {
            // Any other value falls back to the same state as choice 1.
            payment_mode = 2;
            Glide.with(this).load(R.mipmap.img_agree_yes).into(zfbImg);
            Glide.with(this).load(R.mipmap.img_agree_no).into(wechatImg);
        }
    }

    private void getOrderInfo(int position) {
        String xservice = "Recharge";
        String xmethod = "foreEndAppRecharge";
        ChongzhiPayRequestBean requestBean = new ChongzhiPayRequestBean();
        requestBean.setUser_id(getUid());
        requestBean.setPayment_mode(payment_mode);
        requestBean.setId(arrayList.get(position).getId());
        Http.post(requestBean, URL.DEV_URL, xmethod, xservice, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
                AndroidUtils.Toast(msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                // orderInfo must be set before zfbPay runs, because zfbPay reads this field
                // instead of taking a parameter.
                orderInfo = JsonUtils.getContent(result);
                zfbPay();
            }
        });
    }

    private String orderInfo;
    /**
     * Used as the what of the Message that carries the Alipay result.
     */
    private int SDK_PAY_FLAG = 11;

    private void zfbPay() {
        // zfbPay does nothing while orderInfo is null.
        if (orderInfo != null){
            // payV2 blocks until the payment flow ends, so it runs on a new thread. Its result map
            // is sent back as a Message through the handler instead of being handled on that
            // thread.
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(MineQianbaoYangBiChongzhiActivity.this);
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    getHandler().sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }
}
