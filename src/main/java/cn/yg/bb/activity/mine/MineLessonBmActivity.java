/*
 * Lists the courses the user signed up for, 20 per page. initView builds the list, its adapter and
 * the pull-to-refresh handlers. onResume and refresh reset to page 1 and reload, and load-more
 * asks for the next page. initData appends each page to the shared arrayList and switches between
 * the list and the empty view. page is shared state: it goes up before a load-more request and is
 * given back if that request fails.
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
import cn.yg.bb.activity.main.LessonDetailActivity;
import cn.yg.bb.adapter.mine.MineLessonBmAdapter;
import cn.yg.bb.base.BaseActivity;
import cn.yg.bb.bean.UserIdPageBean;
import cn.yg.bb.bean.mine.MineLessonBmItemBean;
import cn.yg.bb.http.Http;
import cn.yg.bb.http.JsonUtils;
import cn.yg.bb.http.URL;
import cn.yg.bb.util.AndroidUtils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

public class MineLessonBmActivity extends BaseActivity {

    private LinearLayout emptyView;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerView;
    private ArrayList<MineLessonBmItemBean> arrayList;
    private MineLessonBmAdapter adapter;
    /**
     * page counts from 1; pageSize is sent with every request.
     */
    private int page = 1;
    private int pageSize = 20;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MineLessonBmActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_lesson_bm);
        initView();
    }

    /**
     * Reloads from page 1 each time the screen returns. arrayList and adapter already exist here
     * because onCreate ran initView first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        arrayList.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        initData();
    }

    private void initView() {
        setTitle("我报名的课程");
        initBlackToolbar();
        emptyView = (LinearLayout) findViewById(R.id.view_empty);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setFocusable(false);
        arrayList = new ArrayList<>();
        adapter = new MineLessonBmAdapter(this, arrayList, 1);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MineLessonBmAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes arrayList directly, since it is the adapter's backing list; 4
                // is passed through as given.
                LessonDetailActivity.startActivity(MineLessonBmActivity.this, arrayList.get(position).getId(), 4);
            }
        });
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more raises page before the call, for example from 1 to 2, and initData
                // then requests page 2.
                page++;
                initData();

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh clears the list first, so the page-1 result replaces the old items
                // instead of duplicating them.
                page = 1;
                arrayList.clear();
                adapter.notifyDataSetChanged();
                initData();
            }
        });
    }

    private void initData() {
        // xservice and xmethod select the server operation that Http.post calls.
        String xservice = "orderCourse", xmethod = "selfList";
        UserIdPageBean requestBean = new UserIdPageBean();
        requestBean.setUserId(getUid());
        requestBean.setPageSize(pageSize);
        requestBean.setPage(page);

        Http.post(requestBean, URL.DEV_URL, xmethod, xservice, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
                AndroidUtils.Toast(MineLessonBmActivity.this, msg);
                // A failed load-more gives its page back, so the next one asks for it again.
                if (page > 1) {
                    page--;
                }
                // Both finish calls are made because the same callback serves refresh and
                // load-more.
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                // Results are appended; the list is cleared only in onResume and onRefresh.
                arrayList.addAll(JsonUtils.getMineLessonBmList(JsonUtils.getContent(result)));
                adapter.notifyDataSetChanged();
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
                // The empty view appears only when there are no items at all; an empty later page
                // leaves the earlier items visible.
                if (adapter.getItemCount() > 0) {
                    smartRefreshLayout.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    smartRefreshLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
