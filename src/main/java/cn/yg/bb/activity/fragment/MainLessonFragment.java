/*
 * Shows a paged, pull-to-refresh list of special courses (isSpecial 1) fetched from the
 * recommended-course endpoint, 20 per page. The page field is shared state: onResume and refresh
 * reset it to 1, load-more increments it before the request, and a failed load-more decrements it.
 * When a request succeeds, page 1 replaces the list and later pages append to it. The list and the
 * empty view are then shown or hidden by the adapter's item count. Tapping a course opens
 * LessonDetailActivity with its course id.
 */
package cn.yg.bb.activity.fragment;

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
import cn.yg.bb.adapter.main.MainLessonAdapter;
import cn.yg.bb.base.BaseFragment;
import cn.yg.bb.bean.main.CourseBean;
import cn.yg.bb.bean.main.PageSizeCourseBean;
import cn.yg.bb.http.Http;
import cn.yg.bb.http.JsonUtils;
import cn.yg.bb.http.URL;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

public class MainLessonFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private MainLessonAdapter adapter;
    private ArrayList<CourseBean> arrayList;
    private SmartRefreshLayout smartRefreshLayout;
    private LinearLayout emptyView;
    /**
     * 1-based page number of the latest request. It is changed before initData sends the request.
     */
    private int page = 1;
    /**
     * Courses per page, sent as pageSizeRoomCourse.
     */
    private int pageSizeCourse = 20;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_lesson, null);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1, so coming back to this screen refreshes the list and
        // drops any extra pages loaded earlier.
        page = 1;
        initData();
    }

    private void initView(View view) {
        emptyView = view.findViewById(R.id.view_empty);
        smartRefreshLayout = view.findViewById(R.id.smart_refresh_layout);
        recyclerView = view.findViewById(R.id.recyclerView);
        // The adapter holds this same list instance, which onSuccess clears and refills in place.
        // Reassigning arrayList would disconnect it from the adapter.
        arrayList = new ArrayList<>();
        adapter = new MainLessonAdapter(getActivity(), arrayList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            //加载更多
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page advances before the request; onFailed gives it back if the request
                // fails.
                page++;
                initData();
            }

            @Override
            //刷新
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //刷新数据相关
                page = 1;
                initData();
            }
        });
        adapter.setOnItemClickListener(new MainLessonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes arrayList because the adapter was built on that same list.
                String courseId = arrayList.get(position).getCourse_id();
                LessonDetailActivity.startActivity(getActivity(), courseId, 4);
            }
        });
    }

    private void initData() {
        // A new request object is built for each call and keeps the page number it was sent with.
        // onSuccess therefore checks requestBean.getPage() instead of the page field, which may
        // have changed by the time the response arrives.
        PageSizeCourseBean requestBean = new PageSizeCourseBean();
        requestBean.setPage(page);
        requestBean.setPageSizeRoomCourse(pageSizeCourse);
        requestBean.setIsSpecial(1);
        Http.post(requestBean, URL.URL_HOME_RECOMMEND_COURSE, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
                // A failed load-more gives its page back, so the next load-more asks for it again.
                if (page > 1) {
                    page--;
                }
                // The same callback serves both refresh and load-more, so both indicators are
                // finished, each after a 2000 ms delay.
                smartRefreshLayout.finishRefresh(2000);
                smartRefreshLayout.finishLoadMore(2000);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                // Page 1 (of this request) replaces the list; later pages append to it.
                if (requestBean.getPage() == 1) {
                    arrayList.clear();
                }
                arrayList.addAll(JsonUtils.getCourseList(JsonUtils.getContent(result)));
                adapter.notifyDataSetChanged();
                smartRefreshLayout.finishRefresh(2000);
                smartRefreshLayout.finishLoadMore(2000);
                // Visibility depends on the item count after the update. A refresh that returns no
                // courses shows emptyView; a load-more that returns nothing keeps the existing
                // items visible.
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
