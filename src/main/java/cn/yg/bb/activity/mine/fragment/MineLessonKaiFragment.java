/*
 * Shows a paged, pull-to-refresh list of the user's own courses for one state, chosen by the
 * "type" argument. The type picks the server method in initData and is also passed to the adapter
 * and the detail screen. pageNo, arrayList and adapter are shared by onResume, refresh, load-more
 * and the request callbacks. A reset sets pageNo to 1, clears the list and fetches again, while
 * load-more raises pageNo and appends. onCreateView must run initView before onResume, since
 * onResume uses the list and adapter that initView creates.
 */
package cn.yg.bb.activity.mine.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.yg.bb.Log.L;
import cn.yg.bb.R;
import cn.yg.bb.activity.main.LessonDetailActivity;
import cn.yg.bb.adapter.mine.MineLessonKaiAdapter;
import cn.yg.bb.base.BaseFragment;
import cn.yg.bb.bean.mine.MineLessonKaiListItemBean;
import cn.yg.bb.bean.mine.MineLessonKaiListRequestBean;
import cn.yg.bb.http.Http;
import cn.yg.bb.http.JsonUtils;
import cn.yg.bb.http.URL;
import cn.yg.bb.util.AndroidUtils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

/**
 * 我开的课的每一部分
 * 通用fragment
 */
public class MineLessonKaiFragment extends BaseFragment {

    /*请求时需要*/
    private int pageNo = 1;
    /**
     * Sent with every request as the page length.
     */
    private int pageSize = 15;
    /**
     * Only 1, 2 and 3 match a branch in initData; any other value leaves xmethod and xservice
     * empty.
     */
    private int type;// 1 1未开课   2 2进行      3 3驳回

    /*下拉刷新组件*/
    private SmartRefreshLayout smartRefreshLayout;

    /*数据的列表*/
    private RecyclerView recyclerView;
    private MineLessonKaiAdapter adapter;
    private ArrayList<MineLessonKaiListItemBean> arrayList;

    /*空试图*/
    private LinearLayout emptyView;

    public static MineLessonKaiFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        MineLessonKaiFragment fragment = new MineLessonKaiFragment();
        // The type travels in the arguments Bundle and is read back in onCreateView.
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_lesson_kai, null);

        // This assumes the fragment was built through newInstance; otherwise getArguments()
        // returns null.
        type = getArguments().getInt("type");

        initView(view);

        return view;
    }

    /*每次进来刷新一次数据*/
    @Override
    public void onResume() {
        super.onResume();
        // Every return to this fragment, for example back from the detail page, drops the loaded
        // pages and reloads from page 1.
        pageNo = 1;
        arrayList.clear();
        adapter.notifyDataSetChanged();
        initData();
    }

    private void initView(View view) {
        smartRefreshLayout = view.findViewById(R.id.smart_refresh_layout);
        recyclerView = view.findViewById(R.id.recyclerView);
        emptyView = view.findViewById(R.id.view_empty);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        arrayList = new ArrayList<>();
        // The adapter is given this same list object, so changing arrayList and then calling
        // notifyDataSetChanged is how the display updates.
        adapter = new MineLessonKaiAdapter(getActivity(), arrayList, type);
        recyclerView.setAdapter(adapter);
        recyclerView.setFocusable(false);
        /*点击时的事件*/
        adapter.setOnItemClickListener(new MineLessonKaiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                /*去详情页*/
                LessonDetailActivity.startActivity(getActivity(), arrayList.get(position).getId(), type);
            }
        });

        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page number is raised before the request; if the request fails, the failure
                // handler lowers it again. For example, on page 3 load-more asks for 4, and a
                // failure sets it back to 3.
                pageNo++;
                initData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Same reset as onResume; clearing before the fetch keeps old rows from mixing
                // with the new first page.
                pageNo = 1;
                arrayList.clear();
                adapter.notifyDataSetChanged();
                initData();
            }
        });
    }

    private void initData() {
        String xmethod = "";
        String xservice = "";

        // Each state uses its own server method, all under the "course" service.
        if (type == 1) {
            xmethod = "readCourseWoWaitPage";
            xservice = "course";
        } else if (type == 2) {
            xmethod = "readCoursePage";
            xservice = "course";
        } else if (type == 3) {
            xmethod = "readCourseWoRejectedPage";
            xservice = "course";
        }

        MineLessonKaiListRequestBean mineLessonKaiListRequestBean = new MineLessonKaiListRequestBean();
        mineLessonKaiListRequestBean.setUid(getUid());
        mineLessonKaiListRequestBean.setPageNo(pageNo);
        mineLessonKaiListRequestBean.setPageSize(pageSize);

        Http.post(mineLessonKaiListRequestBean, URL.DEV_URL, xmethod, xservice, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
                AndroidUtils.Toast(getActivity(), msg);
                // A failed load-more gives its page back, so the next one asks for it again.
                if (pageNo > 1) {
                    pageNo--;
                }
                // Both are called because the callback cannot tell whether a refresh or a
                // load-more started the request.
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);

                // Results are appended, never replaced, so the resets above are what keep the list
                // from holding pages twice.
                arrayList.addAll(JsonUtils.getMineLessonKaiList(JsonUtils.getContent(result)));

                /*刷新列表*/
                adapter.notifyDataSetChanged();

                /*切换状态*/
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();

                /*空试图*/
                if (adapter.getItemCount() <= 0) {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
    }
}
