/*
 * Shows a paged list of account detail entries fetched from the "orderCourse"/"coachList" service,
 * with pull-to-refresh and load-more. The page counter and the shared arrayList drive each load:
 * onResume and onRefresh empty the list and reset to page 1, onLoadMore advances the page, and
 * initData appends whatever the response holds. Tapping an entry opens
 * MineQianbaoMingxiDetailActivity with that entry's order id. The empty view replaces the list
 * when the adapter ends up with no entries.
 */
package cn.yg.bb.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import cn.yg.bb.Log.L;
import cn.yg.bb.R;
import cn.yg.bb.adapter.mine.MineQianbaoMingxiAdapter;
import cn.yg.bb.base.BaseActivity;
import cn.yg.bb.bean.UserIdPageBean;
import cn.yg.bb.bean.mine.MingxiBean;
import cn.yg.bb.http.Http;
import cn.yg.bb.http.JsonUtils;
import cn.yg.bb.http.URL;
import cn.yg.bb.util.AndroidUtils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

/**
 * Title:明细
 */
public class MineQianbaoMingxiActivity extends BaseActivity {

    private MineQianbaoMingxiAdapter adapter;
    private ArrayList<MingxiBean> arrayList;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;

    /**
     * Each request asks for this many entries. Page numbering starts at 1, so the first request
     * sends page 1 and the first load-more after it sends page 2.
     */
    private int pageSize = 20;
    private int page = 1;
    private SmartRefreshLayout smartRefreshLayout;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MineQianbaoMingxiActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_qianbao_mingxi);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate does not load data, so the first fetch happens here. Clearing first means that
        // returning to this screen reloads from page 1 instead of appending the same entries
        // again.
        arrayList.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        initData();
    }

    private void initView() {
        setTitle("明细");
        initBlackToolbar();

        emptyView = findViewById(R.id.view_empty);
        smartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        recyclerView = findViewById(R.id.recyclerView);
        arrayList = new ArrayList<>();
        adapter = new MineQianbaoMingxiAdapter(this, arrayList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setFocusable(false);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MineQianbaoMingxiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int poistion) {
                // The tapped position is looked up in arrayList, the list that was handed to the
                // adapter in initView.
                MineQianbaoMingxiDetailActivity.startActivity(MineQianbaoMingxiActivity.this, arrayList.get(poistion).getOrderId());
            }
        });

        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request so that initData sends the next page
                // number.
                page ++;
                initData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clearing and notifying before the request keeps the old entries from staying
                // above the new first page.
                arrayList.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                initData();
            }
        });
    }

    private void initData() {
        String xservice = "orderCourse";
        String xmethod = "coachList";
        UserIdPageBean requestBean = new UserIdPageBean();
        requestBean.setUserId(getUid());
        requestBean.setPageSize(pageSize);
        requestBean.setPage(page);
        // Both callbacks stop the refresh and load-more indicators, since either gesture may have
        // started this request.
        Http.post(requestBean, URL.DEV_URL, xmethod, xservice, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
                AndroidUtils.Toast(MineQianbaoMingxiActivity.this, msg);
                // A failed load-more gives its page back, so the next one asks for it again.
                if (page > 1) {
                    page--;
                }
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                // Entries are appended, not replaced, which lets successive pages accumulate.
                // Anything that wants a fresh list clears it before calling initData.
                arrayList.addAll(JsonUtils.getMingxiList(JsonUtils.getContent(result)));

                adapter.notifyDataSetChanged();
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
                // Checks the adapter's count after the append, not the size of this page, so an
                // empty later page does not on its own switch to emptyView.
                if (adapter.getItemCount() <= 0){
                    smartRefreshLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }else {
                    smartRefreshLayout.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
    }
}
