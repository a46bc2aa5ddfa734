/*
 * Builds the home page of rooms, banners and courses. initData asks the recommended-room endpoint
 * for 2 rooms and 6 courses, parses the content into roomBean, and setValues wraps it in a new
 * MainRoomAdapter. Load-more then fetches further course pages from the recommended-course
 * endpoint, appends them to roomBean's course list and notifies the existing adapter. Load-more
 * does nothing until a room load has succeeded. Clicks route by item kind: banners by type, live
 * rooms to LiveActivity, the "more rooms" entry to AllRoomActivity, and courses to
 * LessonDetailActivity.
 */
package cn.yg.bb.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.yg.bb.Log.L;
import cn.yg.bb.R;
import cn.yg.bb.activity.main.AllRoomActivity;
import cn.yg.bb.activity.main.BannerDetailActivity;
import cn.yg.bb.activity.main.LessonDetailActivity;
import cn.yg.bb.activity.main.LiveActivity;
import cn.yg.bb.adapter.main.MainRoomAdapter;
import cn.yg.bb.base.BaseFragment;
import cn.yg.bb.bean.main.CourseBean;
import cn.yg.bb.bean.main.PageSizeCourseBean;
import cn.yg.bb.bean.main.PageSizeRoomBean;
import cn.yg.bb.bean.main.RoomBannerBean;
import cn.yg.bb.bean.main.RoomBean;
import cn.yg.bb.bean.main.RoomRoomBean;
import cn.yg.bb.http.Http;
import cn.yg.bb.http.JsonUtils;
import cn.yg.bb.http.URL;
import cn.yg.bb.util.AndroidUtils;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

public class MainRoomFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private MainRoomAdapter adapter;
    /**
     * Null until the first successful room response, and replaced as a whole by each later one.
     */
    private RoomBean roomBean;
    private TextView noDataTv;
    /**
     * During load-more this refers to roomBean's own course list, which is extended in place.
     */
    private ArrayList<CourseBean> arrayList;
    private SmartRefreshLayout smartRefreshLayout;

    private int page = 1;
    /**
     * Two rooms and six courses per room request. Load-more uses the same course page size.
     */
    private int pageSizeRoom = 2,pageSizeCourse = 6;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_room, null);
        initView(view);
        // Data loads once when the view is created; onResume does not reload.
        page = 1;
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(View view) {
        noDataTv = view.findViewById(R.id.tv_no_data);
        smartRefreshLayout = view.findViewById(R.id.smart_refresh_layout);
        recyclerView = view.findViewById(R.id.recyclerView);
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            //加载更多
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more needs roomBean, because onSuccess appends to its course list and
                // notifies the adapter created in setValues. Before the first room load, the page
                // stays unchanged and no request is sent.
                if (roomBean!=null) {
                    page++;
                    initLessonData();
                }
                // Stops the load-more indicator after 2000 ms whether or not a request was sent. A
                // successful response also finishes it right away.
                smartRefreshLayout.finishLoadMore(2000);
            }

            @Override
            //刷新
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //刷新数据相关
                page = 1;
                initData();
                // This delayed finish also closes the indicator when the room request fails,
                // because onFailed does not finish it.
                smartRefreshLayout.finishRefresh(2000);
            }
        });
    }



    private void initData() {
        // No page is set, so this request always fetches the first set of rooms and courses.
        PageSizeRoomBean requestBean = new PageSizeRoomBean();
        requestBean.setPageSizeRoom(pageSizeRoom);
        requestBean.setPageSizeRoomCourse(pageSizeCourse);
        requestBean.setIsSpecial(1);
        Http.post(requestBean, URL.URL_HOME_RECOMMEND_ROOM, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                // The parsed bean replaces the old one, including any courses appended by earlier
                // load-mores.
                roomBean = new Gson().fromJson(JsonUtils.getContent(result), RoomBean.class);
                // A new adapter is built on every success, so a refresh shows only the freshly
                // loaded courses.
                setValues();
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            }
        });
    }

    private void initLessonData(){
        PageSizeCourseBean requestBean = new PageSizeCourseBean();
        requestBean.setPage(page);
        requestBean.setPageSizeRoomCourse(pageSizeCourse);
        requestBean.setIsSpecial(1);
        Http.post(requestBean, URL.URL_HOME_RECOMMEND_COURSE, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
                // The failed page is given back, so the next load-more asks for it again.
                page--;
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                // New courses are appended to the list roomBean already holds, or to a new list
                // when it has none. The list is then set back on roomBean, which the adapter was
                // built from. For example, 6 initial courses plus a page of 6 gives 12.
                arrayList = roomBean.getCourseList();
                if (arrayList == null) {
                    arrayList = new ArrayList<>();
                }
                arrayList.addAll(JsonUtils.getCourseList(JsonUtils.getContent(result)));
                roomBean.setCourseList(arrayList);
                adapter.notifyDataSetChanged();
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            }
        });
    }
    private void setValues() {
        // A new adapter and listener are attached each time, because roomBean is a new object
        // after every room load.
        adapter = new MainRoomAdapter(getActivity(), roomBean);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MainRoomAdapter.OnItemClickListener() {
            @Override
            public void onBannerItemClick(View view, int position) {
                // A type-0 banner and any type other than 1 or 2 do nothing on tap. A type-1
                // banner without a course id is treated as a live room, with its url_addr passed
                // as the room id. A type-2 banner opens only when url_addr is non-empty.
                RoomBannerBean roomBannerBean = roomBean.getBanner().get(position);
                //0是无限制（包括直播间）,1是直播课程,2是专题课程
                if (roomBannerBean.getType() == 0) {
                } else if (roomBannerBean.getType() == 1) {
                    if (roomBannerBean.getCourse_id() != null && roomBannerBean.getCourse_id().length() > 0) {
                        LessonDetailActivity.startActivity(getActivity(), roomBannerBean.getCourse_id(), 4);
                    } else {
                        //string room_id, string name
                        Intent intent = new Intent(getActivity(), LiveActivity.class);
                        intent.putExtra("roomid", roomBannerBean.getUrl_addr());
                        intent.putExtra("name", roomBannerBean.getRoom_name());
                        AndroidUtils.startActivity(getActivity(), intent, true);
                    }
                } else if (roomBannerBean.getType() == 2) {
                    if (roomBannerBean.getUrl_addr() != null && roomBannerBean.getUrl_addr().length() > 0) {
                        BannerDetailActivity.startActivity(getActivity(), roomBean.getBanner().get(position).getUrl_addr());
                    }
                }
            }

            @Override
            public void onLiveItemClick(View view, int position) {
                //string room_id, string name
                Intent intent = new Intent(getActivity(), LiveActivity.class);
                // Uses the same "roomid" and "name" extra keys as the banner's live-room path.
                intent.putExtra("roomid", roomBean.getRoomList().get(position).getRoom_id());
                intent.putExtra("name", roomBean.getRoomList().get(position).getName());
                AndroidUtils.startActivity(getActivity(), intent, true);
            }

            @Override
            public void onMoreRoomClick(View view) {
                AllRoomActivity.startActivity(getActivity());
            }

            @Override
            public void onLessonItemClick(View view, int position) {
                // position indexes roomBean's course list, which includes courses appended by
                // load-more.
                LessonDetailActivity.startActivity(getActivity(), roomBean.getCourseList().get(position).getCourse_id(), 4);
            }
        });
    }
}
