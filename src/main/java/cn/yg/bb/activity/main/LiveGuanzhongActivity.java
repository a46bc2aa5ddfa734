/*
 * Audience list for a live room. The room hands its member list over through the static members
 * field, first in startActivity and later in setMembers. The static current field lets setMembers
 * reach the open screen so it can refresh. refresh copies members into the adapter's own list.
 * Tapping a row clears that member's unread count and opens a private chat with the beginTime
 * passed in at start.
 */
package cn.yg.bb.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.yg.bb.R;
import cn.yg.bb.adapter.main.LiveGuanzhongAdapter;
import cn.yg.bb.base.BaseActivity;
import cn.yg.bb.bean.main.RoomInitResultMemberBean;

import java.util.ArrayList;

/**
 * 直播间观众列表，点击一行与该成员私聊（自进入房间起的记录）
 */
public class LiveGuanzhongActivity extends BaseActivity {

    /**
     * Holds the caller's list itself, not a copy; it may be null until a list is handed over, and
     * refresh then shows an empty list.
     */
    private static ArrayList<RoomInitResultMemberBean> members;
    /**
     * Set at the end of onCreate and cleared in onDestroy only while it still points to this
     * instance, so an older screen being destroyed does not unregister a newer one.
     */
    private static LiveGuanzhongActivity current;

    private RecyclerView recyclerView;
    private ArrayList<RoomInitResultMemberBean> arrayList = new ArrayList<>();
    private LiveGuanzhongAdapter adapter;
    private long beginTime;

    public static void startActivity(Context context, ArrayList<RoomInitResultMemberBean> memberList, long beginTime) {
        members = memberList;
        Intent intent = new Intent(context, LiveGuanzhongActivity.class);
        intent.putExtra("beginTime", beginTime);
        context.startActivity(intent);
    }

    /**
     * 成员进出房间时由直播间调用，界面打开时刷新
     */
    public static void setMembers(ArrayList<RoomInitResultMemberBean> memberList) {
        members = memberList;
        if (current != null) {
            current.refresh();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_guanzhong);
        // beginTime is passed on to every private chat; it is 0 when the extra is missing.
        beginTime = getIntent().getLongExtra("beginTime", 0);
        setTitle("观众");
        initBlackToolbar();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adapter = new LiveGuanzhongAdapter(this, arrayList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new LiveGuanzhongAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                RoomInitResultMemberBean member = arrayList.get(position);
                // arrayList holds the same bean objects as the room's list, so clearing the unread
                // count here changes it there too.
                member.setUnReadNum(0);
                adapter.notifyDataSetChanged();
                P2PChatActivity.startActivity(LiveGuanzhongActivity.this, member, beginTime);
            }
        });
        current = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    protected void onDestroy() {
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    private void refresh() {
        arrayList.clear();
        if (members != null) {
            arrayList.addAll(members);
        }
        adapter.notifyDataSetChanged();
    }
}
