/*
 * Shows recommended coaches in a two-column grid, fetched one page at a time, with pull-to-refresh
 * and load-more. The page field is shared state: onResume and refresh set it to 1, load-more
 * raises it, and initData sends whatever value it holds at call time. When the reply comes back,
 * the list is replaced for page 1 or extended for later pages, and the screen then switches
 * between the grid and the empty view. Tapping a cell opens the coach page for that item's
 * user_id.
 */
package cn.yg.bb.activity.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.yg.bb.Log.L;
import cn.yg.bb.R;
import cn.yg.bb.activity.mine.MineTeacherFengcaiActivity;
import cn.yg.bb.adapter.main.MainTeacherAdapter;
import cn.yg.bb.base.BaseFragment;
import cn.yg.bb.bean.main.CoachBean;
import cn.yg.bb.bean.main.PageSizeCoachBean;
import cn.yg.bb.http.Http;
import cn.yg.bb.http.JsonUtils;
import cn.yg.bb.http.URL;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

public class MainTeacherFragment extends BaseFragment {

    /**
     * The adapter is built on arrayList, so every change to the list must be followed by
     * notifyDataSetChanged to show up in the grid.
     */
    private MainTeacherAdapter adapter;
    /**
     * This is the same list object the adapter holds, so it is cleared and refilled in place
     * rather than reassigned.
     */
    private ArrayList<CoachBean> arrayList;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Page index starting at 1. It is reset to 1 on resume and on pull-to-refresh, and goes up by
     * one on load-more (and back down when that load fails).
     */
    private int page = 1;
    /**
     * Page size sent with every request, so each page asks for up to 20 coaches.
     */
    private int pageSizeCoach = 20;
    private LinearLayout emptyView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_teacher, null);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting before loading makes each return to this fragment reload from page 1, which
        // clears the list in onSuccess.
        page = 1;
        initData();
    }

    private void initView(View view) {
        emptyView = (LinearLayout) view.findViewById(R.id.view_empty);
        smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smart_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        arrayList = new ArrayList<>();
        adapter = new MainTeacherAdapter(getActivity(), arrayList);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setAdapter(adapter);
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is raised before the request is built, so the request asks for the next
                // page; onFailed lowers it again.
                page++;
                initData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                initData();
            }
        });
        adapter.setOnitemClickListener(new MainTeacherAdapter.OnitemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the shared list, so the clicked cell and the user_id belong
                // to the same coach.
                MineTeacherFengcaiActivity.startActivity(getActivity(), arrayList.get(position).getUser_id());
            }
        });
    }

    private void initData() {
        // The request keeps the page it was built with, and onSuccess reads that value rather than
        // the field, which may have changed while the call was in flight.
        PageSizeCoachBean request = new PageSizeCoachBean();
        request.setPage(page);
        request.setPageSizeCoach(pageSizeCoach);
        Http.post(request, URL.URL_HOME_RECOMMEND_COACH, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
                // A failed load-more gives its page back, so the next load-more asks for it again.
                if (page > 1) {
                    page--;
                }
                // Both indicators are finished because one callback serves both refresh and
                // load-more, and it does not know which one started it.
                smartRefreshLayout.finishLoadMore();
                smartRefreshLayout.finishRefresh();
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                // The check reads the page this request asked for. A first-page result replaces the
                // list; any later page is added to the end.
                if (request.getPage() == 1) {
                    arrayList.clear();
                }
                arrayList.addAll(JsonUtils.getCoachList(JsonUtils.getContent(result)));
                adapter.notifyDataSetChanged();
                smartRefreshLayout.finishLoadMore();
                smartRefreshLayout.finishRefresh();

                // If page 1 comes back empty, the count is 0, so the grid is hidden and the empty
                // view is shown.
                if (adapter.getItemCount() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
