/*
 * Loads and shows one bill's details. The order id arrives as the "id" intent extra that
 * startActivity writes, and it is sent to the "orderCourse"/"coachMsgOrder" service. Gson parses
 * the response content into orderDetailBean, and setValues copies that into the five text views.
 */
package cn.yg.bb.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.yg.bb.Log.L;
import cn.yg.bb.R;
import cn.yg.bb.base.BaseActivity;
import cn.yg.bb.bean.mine.OrderDetailBean;
import cn.yg.bb.bean.mine.OrderIdBean;
import cn.yg.bb.http.Http;
import cn.yg.bb.http.JsonUtils;
import cn.yg.bb.http.URL;
import cn.yg.bb.util.AndroidUtils;

import com.google.gson.Gson;

/**
 * Title:账单详情
 */
public class MineQianbaoMingxiDetailActivity extends BaseActivity {

    private OrderDetailBean orderDetailBean;
    private TextView moneyTv;
    private TextView nameTv;
    private TextView typeTv;
    private TextView timeTv;
    private TextView numTv;
    private String id;

    public static void startActivity(Context context, String id) {
        Intent intent = new Intent(context, MineQianbaoMingxiDetailActivity.class);
        // The extra key "id" must match the key onCreate reads back.
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_qianbao_mingxi_detail);
        id = getIntent().getStringExtra("id");
        // initView assigns the text view fields before initData starts the request, so setValues
        // can write to them when the response arrives.
        initView();
        initData();
    }

    private void initView() {
        setTitle("账单详情");
        initBlackToolbar();

        moneyTv = findViewById(R.id.tv_money);
        nameTv = findViewById(R.id.tv_name);
        typeTv = findViewById(R.id.tv_type);
        timeTv = findViewById(R.id.tv_time);
        numTv = findViewById(R.id.tv_num);
    }

    private void initData() {
        String xservice = "orderCourse";
        String xmethod = "coachMsgOrder";
        OrderIdBean requestBean = new OrderIdBean();
        requestBean.setOrderId(id);
        Http.post(requestBean, URL.DEV_URL, xmethod, xservice, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
                AndroidUtils.Toast(MineQianbaoMingxiDetailActivity.this, msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                // The bean is replaced on every successful response, and setValues reads only this
                // field.
                orderDetailBean = new Gson().fromJson(JsonUtils.getContent(result), OrderDetailBean.class);
                setValues();
            }
        });
    }

    private void setValues() {
        // Concatenating with an empty string gives setText a String, whatever type the amount has.
        moneyTv.setText(orderDetailBean.getTotal_amount()+"");
        nameTv.setText(orderDetailBean.getName());
        // The type label is fixed text and does not come from the response.
        typeTv.setText("普通课");
        timeTv.setText(orderDetailBean.getUpdated_at());
        numTv.setText(orderDetailBean.getOrder_no());
    }


    /**
     * Only shows a toast; nothing is opened or sent.
     */
    public void onQuestion(View view){
        AndroidUtils.Toast("有疑问，联系客服");
    }
}
