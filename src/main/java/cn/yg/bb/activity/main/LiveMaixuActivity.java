/*
 * Mic queue screen for a live room, fed the same way as the audience list. The room passes its
 * queue into the static queueList through startActivity or setQueueList, and the static current
 * field lets a queue change refresh the open screen. The room's listener is also held statically,
 * so it must be set through setOnMaixuChangeListener before any choice can reach the room. Only a
 * role extra equal to ROLE_MAIN_TEACHER or ROLE_ASSISTANT lets a tap on a row open the manage
 * dialog.
 */
package cn.yg.bb.activity.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.yg.bb.R;
import cn.yg.bb.adapter.main.LiveMaixuAdapter;
import cn.yg.bb.base.BaseActivity;
import cn.yg.bb.bean.main.RoomInitResultMemberBean;
import cn.yg.bb.constant.C;

import java.util.ArrayList;

/**
 * 直播间麦序（排麦队列）。房主（1）与管理员（2）点击一行可抱麦、移出麦序或踢麦，
 * 操作交给直播间设置的 OnMaixuChangeListener。
 */
public class LiveMaixuActivity extends BaseActivity {

    private static ArrayList<RoomInitResultMemberBean> queueList;
    /**
     * Static, so it outlives any single screen. While it is null, every dialog choice only closes
     * the screen.
     */
    private static OnMaixuChangeListener onMaixuChangeListener;
    /**
     * Cleared in onDestroy only while it still points to this instance, so an older screen cannot
     * unregister a newer one.
     */
    private static LiveMaixuActivity current;

    private RecyclerView recyclerView;
    private ArrayList<RoomInitResultMemberBean> arrayList = new ArrayList<>();
    private LiveMaixuAdapter adapter;
    private int role;

    public static void startActivity(Context context, ArrayList<RoomInitResultMemberBean> queue, int role) {
        queueList = queue;
        Intent intent = new Intent(context, LiveMaixuActivity.class);
        intent.putExtra("role", role);
        context.startActivity(intent);
    }

    /**
     * 排麦队列变化时由直播间调用，界面打开时刷新
     */
    public static void setQueueList(ArrayList<RoomInitResultMemberBean> queue) {
        queueList = queue;
        if (current != null) {
            current.refresh();
        }
    }

    public static void setOnMaixuChangeListener(OnMaixuChangeListener listener) {
        onMaixuChangeListener = listener;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_maixu);
        // If the extra is missing, role is 0.
        role = getIntent().getIntExtra("role", 0);
        setTitle("麦序");
        initBlackToolbar();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adapter = new LiveMaixuAdapter(this, arrayList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new LiveMaixuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (role == C.ROLE_MAIN_TEACHER || role == C.ROLE_ASSISTANT) {
                    showManage(view, arrayList.get(position));
                }
            }
        });
        current = this;
        // Unlike the audience list, which refreshes in onResume, this screen fills its list once
        // here and after that only through setQueueList.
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
        if (queueList != null) {
            arrayList.addAll(queueList);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 管理排麦用户：抱到1-3麦、移出麦序、踢麦，操作后回到直播间
     */
    private void showManage(final View view, final RoomInitResultMemberBean member) {
        new AlertDialog.Builder(this)
                .setTitle(member.getNick_name())
                .setItems(new String[]{"抱到1麦", "抱到2麦", "抱到3麦", "移出麦序", "踢麦"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (onMaixuChangeListener != null) {
                            // Choice indexes map to actions: 0 to 2 call onBaomai with mic
                            // position i + 1, 3 calls onXiamai, and 4 calls onTimai. For example,
                            // the second item, index 1, calls onBaomai with maixu 2.
                            if (i < 3) {
                                onMaixuChangeListener.onBaomai(view, i + 1, member);
                            } else if (i == 3) {
                                onMaixuChangeListener.onXiamai(view, member);
                            } else {
                                onMaixuChangeListener.onTimai(view, member);
                            }
                        }
                        // The screen finishes after any choice, with or without a listener.
                        finish();
                    }
                })
                .show();
    }

    /**
     * The room implements this; view is the tapped row, and maixu runs from 1 to 3.
     */
    public interface OnMaixuChangeListener {
        void onBaomai(View view, int maixu, RoomInitResultMemberBean member);

        void onXiamai(View view, RoomInitResultMemberBean member);

        void onTimai(View view, RoomInitResultMemberBean member);
    }
}
