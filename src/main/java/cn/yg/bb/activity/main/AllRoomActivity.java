/*
 * Lists live rooms in a two-column grid, loaded page by page from the more-rooms endpoint with
 * pull-to-refresh and load-more. The first page is requested once in onCreate, after the views are
 * bound. The page field moves the same way on each gesture: refresh sets it to 1, load-more raises
 * it, and a failed load-more lowers it. Tapping a room opens LiveActivity with that room's id and
 * name as extras.
 */
package cn.yg.bb.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import cn.yg.bb.Log.L;
import cn.yg.bb.R;
import cn.yg.bb.adapter.main.AllRoomAdapter;
import cn.yg.bb.base.BaseActivity;
import cn.yg.bb.bean.main.PageSizeAllRoomBean;
import cn.yg.bb.bean.main.RoomRoomBean;
import cn.yg.bb.http.Http;
import cn.yg.bb.http.JsonUtils;
import cn.yg.bb.http.URL;
import cn.yg.bb.util.AndroidUtils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

public class AllRoomActivity extends BaseActivity {

    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * This is the same list object the adapter holds, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private ArrayList<RoomRoomBean> arrayList;
    private AllRoomAdapter adapter;
    private int page = 1;
    /**
     * Sent as the per-page room count, 20 rooms per request.
     */
    private int pageSize = 20;
    private LinearLayout emptyView;


    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AllRoomActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_room);
        initiew();
        // This must run after initiew because the callbacks use the refresh layout and the adapter
        // bound there.
        initData();
    }

    private void initiew() {
        setTitle("直播房间");
        initBlackToolbar();
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        emptyView = (LinearLayout) findViewById(R.id.view_empty);
        arrayList = new ArrayList<>();
        adapter = new AllRoomAdapter(this, arrayList);
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new AllRoomAdapter.OnItemCilckListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(AllRoomActivity.this, LiveActivity.class);
                // The position indexes the shared list, so the room id and name come from the cell
                // that was tapped.
                intent.putExtra("roomid", arrayList.get(position).getRoom_id());
                intent.putExtra("name", arrayList.get(position).getName());
                AndroidUtils.startActivity(AllRoomActivity.this, intent, true);
            }
        });
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                initData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                initData();
            }
        });
    }

    private void initData() {
        // The request keeps the page it was built with, which onSuccess later checks instead of
        // the field.
        PageSizeAllRoomBean request = new PageSizeAllRoomBean();
        request.setPage(page);
        request.setPageSizeRoom(pageSize);
        Http.post(request, URL.URL_HOME_MORE_ROOM, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
                // A failed load-more gives its page back, so the next load-more asks for it again.
                if (page > 1) {
                    page--;
                }
                // Both are finished because the same callback handles refresh and load-more.
                smartRefreshLayout.finishLoadMore();
                smartRefreshLayout.finishRefresh();
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                // A first-page result replaces the list; later pages are added to the end. The page
                // is the one this request asked for.
                if (request.getPage() == 1) {
                    arrayList.clear();
                }
                arrayList.addAll(JsonUtils.getRooms(JsonUtils.getContent(result)));
                adapter.notifyDataSetChanged();
                smartRefreshLayout.finishLoadMore();
                smartRefreshLayout.finishRefresh();

                if (adapter.getItemCount() > 0) {
                    // Here the whole refresh layout, not only the grid, is swapped with the empty
                    // view when no rooms are loaded.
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
