/*
 * Coupon list screen that puts a vertical RecyclerView backed by MineCouponsAdapter inside a
 * SmartRefreshLayout. The refresh layout is only looked up here, and the rows are whatever the
 * adapter holds from its constructor. Taps on an item report its position in a toast.
 */
package cn.yg.bb.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.yg.bb.R;
import cn.yg.bb.adapter.mine.MineCouponsAdapter;
import cn.yg.bb.base.BaseActivity;
import cn.yg.bb.util.AndroidUtils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * 我的优惠券
 */
public class MineCouponsActivity extends BaseActivity {

    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerView;
    private MineCouponsAdapter adapter;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MineCouponsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_coupons);
        initView();
    }

    private void initView() {
        setTitle("优惠券");
        initBlackToolbar();
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adapter = new MineCouponsAdapter(this);
        // The RecyclerView lays out no rows until it has a layout manager; LinearLayoutManager
        // stacks them vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MineCouponsAdapter.OnItemClickListener() {
            // A tap only shows a toast with the tapped item's zero-based position, e.g. "去使用2" for
            // the third coupon.
            @Override
            public void onItemClick(View view, int position) {
                //TODO 去使用优惠券
                AndroidUtils.Toast(MineCouponsActivity.this, "去使用" + position);
            }
        });
    }
}
