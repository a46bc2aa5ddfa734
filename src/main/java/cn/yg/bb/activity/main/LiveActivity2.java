/*
 * A viewer screen for one live room. On start it posts the room id and the stored user id to two
 * HTTP endpoints: one returns the notice text and the other initialises the room. An init error
 * code shows a countdown dialog that finishes the screen. A good reply fills the member, queue and
 * seat state, opens a WebSocket, and after permissions either joins the NIM AV room, showing up to
 * three seats in three renderers, or plays a pull stream in a Vitamio VideoView. Socket frames
 * then drive receiveSocketMsg on the main thread, which moves renderers between containers through
 * showSofa, while taps send JSON command strings back over the same socket.
 */
package cn.yg.bb.activity.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.yg.bb.Log.L;
import cn.yg.bb.R;
import cn.yg.bb.adapter.main.LiveMessageAdapter;
import cn.yg.bb.base.BaseActivity;
import cn.yg.bb.bean.main.LiveMessageBean;
import cn.yg.bb.bean.main.RoomInitRequestBean;
import cn.yg.bb.bean.main.RoomInitResultBean;
import cn.yg.bb.bean.main.RoomInitResultMemberBean;
import cn.yg.bb.bean.main.RoomInitResultOnlineBean;
import cn.yg.bb.constant.C;
import cn.yg.bb.constant.MySpKey;
import cn.yg.bb.http.Http;
import cn.yg.bb.http.JsonUtils;
import cn.yg.bb.http.websocket.WebSocketUtils;
import cn.yg.bb.util.AndroidUtils;
import cn.yg.bb.util.GlideCircleTransform;
import cn.yg.bb.util.LiveRoomUtils;
import cn.yg.bb.util.MySpUtils;
import cn.yg.bb.util.NimUtils;
import cn.yg.bb.util.PermissionUtils;
import cn.yg.bb.util.ShareUitls;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserverLite;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatLiveCompositingLayout;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatTextureViewRenderer;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoCapturerFactory;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.vcloud.video.render.NeteaseView;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * 看直播
 */

public class LiveActivity2 extends BaseActivity implements AVChatStateObserverLite {

    /**
     * Request code passed to PermissionUtils and matched again in onRequestPermissionsResult; any
     * other code is ignored there.
     */
    public static final int PERMISSIONS_REQUEST = 4000;

    private Toolbar toolbar;
    private ImageView headImg;
    private ImageView arrowImg;
    private TextView titleNameTv;
    private TextView roomNameTv;
    private TextView personCountTv;
    private TextView tipTv;

    /**
     * Seat placeholders; onClick switches on their ids view_sofa_1 to view_sofa_3.
     */
    private RelativeLayout sofaView1;
    private RelativeLayout sofaView2;
    private RelativeLayout sofaView3;

    private LinearLayout lianmaiView;

    /**
     * view1 stays in place, while view2 and view3 are shown or hidden together by the arrow tap in
     * onClick.
     */
    private RelativeLayout view1;
    private RelativeLayout view2;
    private RelativeLayout view3;

    /**
     * Containers that each hold at most one renderer at a time. After the swap taps, a container
     * may hold a renderer with a different number, so code that needs a renderer's current slot
     * reads its parent rather than assuming container N holds renderer N.
     */
    private RelativeLayout videoViewC1;
    private RelativeLayout videoViewC2;
    private RelativeLayout videoViewC3;

    private RecyclerView recyclerView;

    private RelativeLayout footMessageView;
    private RelativeLayout footDuoView;
    private RelativeLayout footShareView;
    private RelativeLayout footCallOnView;
    private RelativeLayout footCallOffView;
    private RelativeLayout footChangeCameraView;
    private RelativeLayout footGuanzhongView;
    private View footGuanzhongPointView;
    private RelativeLayout footMaixuView;
    private TextView footMaixuCountTv;

    //云信连麦第一路
    private AVChatTextureViewRenderer videoRender1;
    //云信连麦第二路
    private AVChatTextureViewRenderer videoRender2;
    //云信连麦第三路
    private AVChatTextureViewRenderer videoRender3;
    private NeteaseView neteaseView;

    /**
     * Plays the HLS pull URL when init says the screen should not join the AV room; on errors
     * showVideoView switches it to the RTMP pull URL.
     */
    private VideoView videoView;

    /**
     * Built once in initView and reused by every initRoom error branch; both its button and its
     * cancel listener finish the screen.
     */
    private AlertDialog.Builder builder;
    private TextView dialogTextView;

    /**
     * Stays 0 until an initRoom error branch sets it to 1 through 7; dialogTask reads it on every
     * tick to pick the message.
     */
    private int reson = 0;
    private Timer dialogTimer = new Timer();
    /**
     * Countdown in seconds, set to 10 just before dialogTask is scheduled and decremented by each
     * tick.
     */
    private int second = 0;
    private String resonSr;

    /**
     * Runs on the Timer's own thread once a second, starting immediately, and posts the text to
     * the main thread. With second = 10, the
     * ticks show 9, 8 … 0, and the eleventh tick, about ten seconds in, finishes the activity and
     * stops the timer. A TimerTask can be scheduled only once, so only one initRoom branch may
     * schedule it per activity.
     */
    private TimerTask dialogTask = new TimerTask() {
        @Override
        public void run() {
            if (second <= 0) {
                finish();
                dialogTimer.cancel();
            }else {
                second--;
                // Each case matches one initRoom error branch; cases 4 and 7 produce the same
                // text.
                switch (reson){
                    case 1:
                        resonSr = "您已经在其他房间里了";
                        break;
                    case 2:
                        resonSr = "roomId对应房间不存在";
                        break;
                    case 3:
                        resonSr = "房间不存在";
                        break;
                    case 4:
                        resonSr = "主播不在线";
                        break;
                    case 5:
                        resonSr = "您无权加入房间";
                        break;
                    case 6:
                        resonSr = "未知错误";
                        break;
                    case 7:
                        resonSr = "主播不在线";
                        break;
                }
                // This runs on the Timer's own thread, so the text is set on the main thread.
                final String tip = resonSr + "，点击确定退出房间（" + second + "s）";
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogTextView.setText(tip);
                    }
                });
            }
        }
    };

    /**
     * Read from shared preferences in both initTip and initRoom, and spliced into several socket
     * commands as the sender uid.
     */
    private String userId;
    /**
     * Set from the init reply's nechannel option; it names the AV room for createRoom and
     * joinRoom2, the NIM chat room for fetchRoomInfo and text messages, and the room left in
     * onDestroy.
     */
    private String roomNo;
    private String roomid;
    private String name;
    private String pushUrl;
    private String shareUrl;

    /**
     * Guards every AV-room path; nothing in this class sets it to false, so those paths always
     * run.
     */
    private boolean isYunXin = true;
    //房间是否被创建标志哪个
    private boolean isLive = false;

    /**
     * Null until init succeeds, so onClick tests it to tell whether loading has finished before
     * sharing, calling on or opening the queue.
     */
    private RoomInitResultBean roomInitResultBean;
    /**
     * Uids of the three seats from the init reply. A seat counts as free when JsonUtils.isEmpty
     * reports it empty, and the socket handlers write the literal "empty" back when a holder
     * leaves.
     */
    private RoomInitResultOnlineBean onlineList;

    //直播最多尝试次数
    private int count = 0;
    /**
     * Upper bound for stream retries in showVideoView; count starts at 0 and is compared before it
     * is incremented.
     */
    private int maxCount = 5;

    /**
     * Role from the init reply: the main teacher claims seat 1 in joinRoom, and every other role
     * tries seat 2 and then seat 3.
     */
    private int role;

    /**
     * Set once PermissionUtils reports every requested permission granted.
     */
    private boolean isPermissionGrant = false;

    //需要申请的权限
    ArrayList<String> permissionList = new ArrayList<>();

    /**
     * 1号或2号或3号   客户端收到的
     * 0  没在排麦  客户端结束通话或点结束对话
     */
    private int myMaixu = 0;

    /**
     * Assigned only in the listener's onOpen, so it stays null until the socket is open and
     * sendSocketMsg drops anything sent before then.
     */
    private WebSocket webSocket;

    /**
     * Backing list of the chat feed. Every handler appends to it, notifies the adapter and scrolls
     * to the last row, so the newest entry stays visible.
     */
    private ArrayList<LiveMessageBean> arrayList;

    private LiveMessageAdapter adapter;

    /**
     * Request code used to start LiveInputActivity; onActivityResult reads the typed text only for
     * this code with RESULT_OK.
     */
    private int REQUEST_CODE_MESSAGE = 11;

    /**
     * Replaced by the init reply's members. Join and leave frames (codes 10 and 11) append to it
     * and remove from it, and every uid-to-nickname lookup in the handlers scans it.
     */
    private ArrayList<RoomInitResultMemberBean> memberList = new ArrayList<>();
    /**
     * Queued members in queue order, built from queueIdList and memberList at init and then edited
     * by socket codes 14, 15 and 3; its size is shown in footMaixuCountTv.
     */
    private ArrayList<RoomInitResultMemberBean> queueList = new ArrayList<>();
    private ArrayList<String> queueIdList = new ArrayList<>();

    /**
     * Created lazily by fetchYunXinOnlineCount and cancelled and nulled in onDestroy.
     */
    private Timer timer;

    /**
     * Created on the first joinYunXinRoom and reused by later joins; the change-camera tap needs
     * it to be non-null.
     */
    private AVChatCameraCapturer mVideoCapturer;

    /**
     * Entry time in epoch milliseconds, passed to LiveGuanzhongActivity along with the member
     * list.
     */
    private long beginTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AndroidUtils.changeStatusBarTextColor(this, true);
        setContentView(R.layout.activity_live);

        // Taken before any network work, so it marks when the screen opened rather than when the
        // room loaded.
        beginTime = System.currentTimeMillis();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //调整屏幕亮度
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Window brightness runs from 0 to 1, so this pins the screen at 70 percent of full
        // brightness while the activity is in front.
        params.screenBrightness = 0.7f;
        getWindow().setAttributes(params);

        // Both extras come from the launching Intent; name is shown as the room title and used in
        // the share text.
        roomid = getIntent().getStringExtra("roomid");
        name = getIntent().getStringExtra("name");

        Vitamio.isInitialized(getApplicationContext());

        // Views and the error dialog builder must exist before initRoom, because its callback
        // shows the dialog and writes to the views.
        initView();

        // Without a room id neither request is made, and the screen stays with empty, hidden seat
        // containers.
        if (roomid != null && roomid.length() > 0) {
            initTip();
            initRoom();
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown runs before super.onDestroy. Unregistering the AV and chat observers stops
        // callbacks into views that are going away.
        LiveRoomUtils.leaveRoom(roomNo);
        registerLiveObservers(false);
        if (webSocket != null) {
            webSocket.cancel();
            webSocket.close(1000, "主动关闭");
        }
        // Cancelling the polling timer stops the five-second room-info fetch started by
        // fetchYunXinOnlineCount.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (dialogTimer != null) {
            dialogTimer.cancel();
            dialogTimer = null;
        }
        super.onDestroy();
    }

    /**
     * The back key on its down action opens the leave confirmation instead of finishing at once;
     * every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean flag = false;

        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            showFinishDialog();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result carries the typed text under the extra "message". Command 19 sends it with
        // uid, roomid and room_no spliced in as raw strings. The text itself goes through
        // Gson.toJson, so a quote in it stays valid JSON: the input a"b becomes "a\"b" inside the
        // frame.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_MESSAGE) {
            String message = data.getStringExtra("message");
            sendSocketMsg("{\"c\":19,\"d\":{\"uid\":\"" + userId + "\"," +
                    "\"roomid\":\"" + roomid + "\"," +
                    "\"room_no\":\"" + roomNo + "\"," +
                    "\"role\":1," +
                    "\"txt\":" + new Gson().toJson(message) + "},\"i\":1}");
        }
    }

    private void initView() {
        // Clears the default window title; setTitle is later given the seat-1 nickname.
        setTitle("");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        headImg = (ImageView) findViewById(R.id.img_head);
        titleNameTv = (TextView) findViewById(R.id.tv_title);
        roomNameTv = (TextView) findViewById(R.id.tv_room_name);
        personCountTv = (TextView) findViewById(R.id.tv_room_person_count);
        tipTv = (TextView) findViewById(R.id.tv_tip);

        sofaView1 = (RelativeLayout) findViewById(R.id.view_sofa_1);
        sofaView2 = (RelativeLayout) findViewById(R.id.view_sofa_2);
        sofaView3 = (RelativeLayout) findViewById(R.id.view_sofa_3);

        lianmaiView = (LinearLayout) findViewById(R.id.view_lianmai);

        view1 = (RelativeLayout) findViewById(R.id.view_video_1);
        view2 = (RelativeLayout) findViewById(R.id.view_video_2);
        view3 = (RelativeLayout) findViewById(R.id.view_video_3);
        videoViewC1 = (RelativeLayout) findViewById(R.id.view_video_c1);
        videoViewC2 = (RelativeLayout) findViewById(R.id.view_video_c2);
        videoViewC3 = (RelativeLayout) findViewById(R.id.view_video_c3);
        arrowImg = (ImageView) findViewById(R.id.img_arrow);
        videoView = (VideoView) findViewById(R.id.videoView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        footMessageView = (RelativeLayout) findViewById(R.id.view_message);
        footDuoView = (RelativeLayout) findViewById(R.id.view_duo);
        footShareView = (RelativeLayout) findViewById(R.id.view_share);
        footCallOnView = (RelativeLayout) findViewById(R.id.view_call_on);
        footCallOffView = (RelativeLayout) findViewById(R.id.view_call_off);
        footChangeCameraView = (RelativeLayout) findViewById(R.id.view_change_camera);
        footGuanzhongView = (RelativeLayout) findViewById(R.id.view_guanzhong);
        footGuanzhongPointView = findViewById(R.id.view_guanzhong_point);
        footMaixuView = (RelativeLayout) findViewById(R.id.view_maixu);
        footMaixuCountTv = (TextView) findViewById(R.id.tv_maixu_count);

        // Three renderers are created up front, so showSofa and the seat handlers can always read
        // their parents without null checks.
        videoRender1 = newRenderer();
        videoRender2 = newRenderer();
        videoRender3 = newRenderer();

        // showSofa empties and hides each container. Adding the renderers back afterwards leaves
        // each container holding its own renderer while still hidden, until a seat event makes it
        // visible.
        showSofa(1);
        showSofa(2);
        showSofa(3);

        videoViewC1.addView(videoRender1);
        videoViewC2.addView(videoRender2);
        videoViewC3.addView(videoRender3);

        // The toolbar back arrow goes through the same leave confirmation as the back key.
        toolbar.setNavigationIcon(R.mipmap.img_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFinishDialog();
            }
        });

        arrayList = new ArrayList<>();
        adapter = new LiveMessageAdapter(this, arrayList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // A head tap on a feed row opens the person card. The row's account is passed as both the
        // id and the nickname, and it is the id that the report link forwards.
        adapter.setOnItemClickListener(new LiveMessageAdapter.OnItemClickListener() {
            @Override
            public void onHeadImgClick(View view, int position) {
                showPerson(arrayList.get(position).getAccount(),
                        arrayList.get(position).getHeadUrl(),
                        arrayList.get(position).getGender(),
                        arrayList.get(position).getAccount(),
                        arrayList.get(position).getNumber(),
                        arrayList.get(position).getAddress());
            }
        });

        // Starting footer state: call-on is shown, while call-off and change-camera are hidden
        // until this user takes a seat.
        footCallOnView.setVisibility(View.VISIBLE);
        footCallOffView.setVisibility(View.GONE);
        footChangeCameraView.setVisibility(View.GONE);

        // This TextView is the dialog's whole body, and dialogTask rewrites its text every second
        // during the countdown.
        dialogTextView = new TextView(this);
        dialogTextView.setPadding((int) getResources().getDimension(R.dimen.dp_25),
                (int) getResources().getDimension(R.dimen.dp_15),
                (int) getResources().getDimension(R.dimen.dp_25),
                (int) getResources().getDimension(R.dimen.dp_15));
        dialogTextView.setTextColor(getResources().getColor(R.color.text));
        dialogTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        builder = new AlertDialog.Builder(this);
        builder.setView(dialogTextView);
        // With cancelling off, back and outside taps do not close the dialog, so it goes away only
        // through the button or when the countdown finishes the screen.
        builder.setCancelable(false);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                finish();
            }
        });
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
    }

    /**
     * Called for the clickable views by their ids; the cases that touch AV or start activities are
     * posted to the handler and run after the current click dispatch.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            // The card is shown only while someone holds seat 1, with the seat-1 uid and the
            // firstMai fields.
            case R.id.img_head:

                if (roomInitResultBean != null && !JsonUtils.isEmpty(onlineList.getOnline1())) {
                    showPerson(onlineList.getOnline1(), firstMaiHeadurl, firstMaiSex, firstMaiName, firstMaiNo, "");
                }
                break;
            // Both smaller seat panels are hidden or shown together, and the arrow icon is loaded
            // through Glide to match the new state.
            case R.id.view_arrow:
                if (view2.getVisibility() == View.VISIBLE) {
                    view2.setVisibility(View.GONE);
                    view3.setVisibility(View.GONE);
                    Glide.with(this)
                            .load(R.mipmap.arrow_up)
                            .into(arrowImg);
                } else {
                    view2.setVisibility(View.VISIBLE);
                    view3.setVisibility(View.VISIBLE);
                    Glide.with(this)
                            .load(R.mipmap.arrow_down)
                            .into(arrowImg);
                }
                break;
            case R.id.view_sofa_1:

                // The first tap on any sofa only creates the room. A later tap puts this user's
                // seat in container 1, or joins seat 1 if the user holds no seat and it is free.
                if (!isLive) {
                    isLive = !isLive;
                    createYunXinRoom();
                } else {
                    // This user holds seat 1, so renderer1 goes back into container 1, and the
                    // container named by myMaixu is emptied because it may still hold a swapped
                    // renderer.
                    if (!JsonUtils.isEmpty(onlineList.getOnline1()) && onlineList.getOnline1().equals(getUid())) {
                        showSofa(1);
                        videoViewC1.addView(videoRender1);
                        videoViewC1.setVisibility(View.VISIBLE);
                        if (myMaixu == 2) {
                            showSofa(2);
                        } else if (myMaixu == 3) {
                            showSofa(3);
                        }
                    } else if (!JsonUtils.isEmpty(onlineList.getOnline2()) && onlineList.getOnline2().equals(getUid())) {
                        // This user holds seat 2. Both containers are emptied, then renderer2
                        // moves into container 1 and renderer1 into container 2, so the user's own
                        // picture sits in the first slot. Renderer3 is put back into container 3
                        // only when seat 3 has a holder.
                        showSofa(1);
                        showSofa(2);
                        videoViewC1.addView(videoRender2);
                        videoViewC1.setVisibility(View.VISIBLE);
                        videoViewC2.addView(videoRender1);
                        if (!JsonUtils.isEmpty(onlineList.getOnline3())) {
                            showSofa(3);
                            videoViewC3.addView(videoRender3);
                            videoViewC3.setVisibility(View.VISIBLE);
                        } else {
                            showSofa(3);
                        }
                    } else if (!JsonUtils.isEmpty(onlineList.getOnline3()) && onlineList.getOnline3().equals(getUid())) {
                        // Same swap for a seat-3 holder: renderer3 moves into container 1,
                        // renderer1 into container 3, and renderer2 returns to container 2 only if
                        // seat 2 is held.
                        showSofa(1);
                        showSofa(3);
                        videoViewC1.addView(videoRender3);
                        videoViewC1.setVisibility(View.VISIBLE);
                        videoViewC3.addView(videoRender1);
                        if (!JsonUtils.isEmpty(onlineList.getOnline2())) {
                            showSofa(2);
                            videoViewC2.addView(videoRender2);
                            videoViewC2.setVisibility(View.VISIBLE);
                        } else {
                            showSofa(2);
                        }
                    } else if (JsonUtils.isEmpty(onlineList.getOnline1())) {
                        showSofa(1);
                        videoViewC1.addView(videoRender1);
                        videoViewC1.setVisibility(View.VISIBLE);
                        joinYunXinRoom(roomNo, videoRender1, true);

                        footCallOnView.setVisibility(View.GONE);
                        footCallOffView.setVisibility(View.VISIBLE);
                        footChangeCameraView.setVisibility(View.VISIBLE);

                        sendSocketMsg("{\"c\":1,\"d\":{\"SN\":1},\"i\":10011}");
                    }
                    // Every branch of the live path ends here, so myMaixu becomes 1 even when none
                    // of the branches matched.
                    myMaixu = 1;
                }
                break;
            case R.id.view_sofa_2:

                // Mirrors the seat-1 case with seats 1 and 2 exchanged: own seat first, then the
                // swaps for seat-1 and seat-3 holders, then claiming seat 2 if it is free.
                if (!isLive) {
                    isLive = !isLive;
                    createYunXinRoom();
                } else {
                    //我已连麦且为2号
                    if (!JsonUtils.isEmpty(onlineList.getOnline2()) && onlineList.getOnline2().equals(getUid())) {
                        showSofa(2);
                        videoViewC2.addView(videoRender2);
                        videoViewC2.setVisibility(View.VISIBLE);
                        if (myMaixu == 1) {
                            showSofa(1);
                        } else if (myMaixu == 3) {
                            showSofa(3);
                        }
                    } else if (!JsonUtils.isEmpty(onlineList.getOnline1()) && onlineList.getOnline1().equals(getUid())) {
                        showSofa(2);
                        showSofa(1);
                        videoViewC2.addView(videoRender1);
                        videoViewC2.setVisibility(View.VISIBLE);
                        videoViewC1.addView(videoRender2);
                        if (!JsonUtils.isEmpty(onlineList.getOnline3())) {
                            showSofa(3);
                            videoViewC3.addView(videoRender3);
                            videoViewC3.setVisibility(View.VISIBLE);
                        } else {
                            showSofa(3);
                        }
                    } else if (!JsonUtils.isEmpty(onlineList.getOnline3()) && onlineList.getOnline3().equals(getUid())) {
                        showSofa(2);
                        showSofa(3);
                        videoViewC2.addView(videoRender3);
                        videoViewC2.setVisibility(View.VISIBLE);
                        videoViewC3.addView(videoRender2);
                        if (!JsonUtils.isEmpty(onlineList.getOnline1())) {
                            showSofa(1);
                            videoViewC1.addView(videoRender1);
                            videoViewC1.setVisibility(View.VISIBLE);
                        } else {
                            showSofa(1);
                        }
                    } else if (JsonUtils.isEmpty(onlineList.getOnline2())) {
                        showSofa(2);
                        videoViewC2.addView(videoRender2);
                        videoViewC2.setVisibility(View.VISIBLE);
                        joinYunXinRoom(roomNo, videoRender2, true);
                        footCallOnView.setVisibility(View.GONE);
                        footCallOffView.setVisibility(View.VISIBLE);
                        footChangeCameraView.setVisibility(View.VISIBLE);

                        sendSocketMsg("{\"c\":1,\"d\":{\"SN\":2},\"i\":10011}");
                    }
                    myMaixu = 2;
                }
                break;
            case R.id.view_sofa_3:
                // Mirrors the seat-1 case for seat 3, swapping with container 1 or 2 and otherwise
                // claiming seat 3 with command 1 and SN 3.
                if (!isLive) {
                    isLive = !isLive;
                    createYunXinRoom();
                } else {
                    //我已连麦且为3号
                    if (!JsonUtils.isEmpty(onlineList.getOnline3()) && onlineList.getOnline3().equals(getUid())) {
                        showSofa(3);
                        videoViewC3.addView(videoRender3);
                        videoViewC3.setVisibility(View.VISIBLE);
                        if (myMaixu == 1) {
                            showSofa(1);
                        } else if (myMaixu == 2) {
                            showSofa(2);
                        }
                    } else if (!JsonUtils.isEmpty(onlineList.getOnline1()) && onlineList.getOnline1().equals(getUid())) {
                        showSofa(3);
                        showSofa(1);
                        videoViewC3.addView(videoRender1);
                        videoViewC3.setVisibility(View.VISIBLE);
                        videoViewC1.addView(videoRender3);
                        if (!JsonUtils.isEmpty(onlineList.getOnline2())) {
                            showSofa(2);
                            videoViewC2.addView(videoRender2);
                            videoViewC2.setVisibility(View.VISIBLE);
                        } else {
                            showSofa(2);
                        }
                    } else if (!JsonUtils.isEmpty(onlineList.getOnline2()) && onlineList.getOnline2().equals(getUid())) {
                        showSofa(3);
                        showSofa(2);
                        videoViewC3.addView(videoRender2);
                        videoViewC3.setVisibility(View.VISIBLE);
                        videoViewC2.addView(videoRender3);
                        if (!JsonUtils.isEmpty(onlineList.getOnline1())) {
                            showSofa(1);
                            videoViewC1.addView(videoRender1);
                            videoViewC1.setVisibility(View.VISIBLE);
                        } else {
                            showSofa(1);
                        }
                    } else if (JsonUtils.isEmpty(onlineList.getOnline3())) {
                        showSofa(3);
                        videoViewC3.addView(videoRender3);
                        videoViewC3.setVisibility(View.VISIBLE);
                        joinYunXinRoom(roomNo, videoRender3, true);
                        footCallOnView.setVisibility(View.GONE);
                        footCallOffView.setVisibility(View.VISIBLE);
                        footChangeCameraView.setVisibility(View.VISIBLE);

                        sendSocketMsg("{\"c\":1,\"d\":{\"SN\":3},\"i\":10011}");
                    }
                    myMaixu = 3;
                }
                break;
            case R.id.view_video_c2:
                // Both children are read before showSofa empties the containers, because
                // afterwards getChildAt(0) would return null. For example, if container 1 holds
                // renderer1 and container 2 holds renderer2, the tap leaves them the other way
                // round. An empty container reads as null and is skipped.
                AVChatTextureViewRenderer vr1 = (AVChatTextureViewRenderer) videoViewC1.getChildAt(0);
                AVChatTextureViewRenderer vr2 = (AVChatTextureViewRenderer) videoViewC2.getChildAt(0);
                showSofa(1);
                showSofa(2);
                if (vr2 != null) {
                    videoViewC1.addView(vr2);
                    videoViewC1.setVisibility(View.VISIBLE);
                }
                if (vr1 != null) {
                    videoViewC2.addView(vr1);
                    videoViewC2.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.view_video_c3:
                // Same swap between containers 1 and 3.
                AVChatTextureViewRenderer vr0 = (AVChatTextureViewRenderer) videoViewC1.getChildAt(0);
                AVChatTextureViewRenderer vr3 = (AVChatTextureViewRenderer) videoViewC3.getChildAt(0);
                showSofa(1);
                showSofa(3);
                if (vr3 != null) {
                    videoViewC1.addView(vr3);
                    videoViewC1.setVisibility(View.VISIBLE);
                }
                if (vr0 != null) {
                    videoViewC3.addView(vr0);
                    videoViewC3.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.view_duo:
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Kicks whoever holds seat 1, claims SN 1 and joins with preview. kickedid
                        // is sent as a bare value, not a quoted string, and only for a held seat.
                        if (!onlineList.getOnline1().equals(getUid())) {
                            if (!JsonUtils.isEmpty(onlineList.getOnline1())) {
                                sendSocketMsg("{\"c\":5,\"d\":{\"kickedid\":" + onlineList.getOnline1() + ",\"SN\":1},\"i\":10011}");
                            }
                            sendSocketMsg("{\"c\":1,\"d\":{\"SN\":1},\"i\":10011}");
                            joinRoom(true);
                        } else {
                            L.e("已经在1麦上了");
                        }
                    }
                });
                break;
            // Share needs room_no from the init reply, so the tap does nothing until init has
            // succeeded.
            case R.id.view_share:
                if (roomInitResultBean != null) {
                    share();
                }
                break;
            case R.id.view_call_on:
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Before init there are no seats or role to choose from, so only a loading
                        // toast is shown. After init, joinRoom(true) picks a free seat by role and
                        // turns on the camera preview.
                        if (roomInitResultBean != null) {
                            if (isYunXin) {
                                joinRoom(true);
                            }
                        } else {
                            AndroidUtils.Toast(LiveActivity2.this, "加载中，请稍候");
                        }

                    }
                });
                break;
            case R.id.view_call_off:
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {

                        // A seat holder's microphone is muted at once. Either way command 3 asks
                        // the server to drop this uid, and the footer and seat are reset later,
                        // when the server's code-3 frame reaches receiveSocketMsg.
                        if (onlineList.getOnline1().equals(getUid()) || onlineList.getOnline2().equals(getUid()) || onlineList.getOnline3().equals(getUid())) {
                            AVChatManager.getInstance().muteLocalAudio(true);
                            sendSocketMsg("{\"c\":3,\"d\":{\"uid\":\"" + userId + "\"},\"i\":1011}");
                        } else {
                            sendSocketMsg("{\"c\":3,\"d\":{\"uid\":\"" + userId + "\"},\"i\":1011}");
                        }
                        if (isYunXin) {
                        }
                        AndroidUtils.Toast(LiveActivity2.this, "挂断通话");
                    }
                });
                break;
            case R.id.view_change_camera:
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Switching needs a capturer, which exists only after joinYunXinRoom has
                        // run once.
                        if (isYunXin) {
                            if (mVideoCapturer != null) {
                                mVideoCapturer.switchCamera();
                            } else {
                                AndroidUtils.Toast(LiveActivity2.this, "未开启，无法切换摄像头");
                            }
                        }
                    }
                });
                break;
            case R.id.view_guanzhong:

                getHandler().post(new Runnable() {
                    @Override
                    public void run() {

                        // The list object and entry time are handed over here; later join and
                        // leave frames push changes through LiveGuanzhongActivity.setMembers.
                        LiveGuanzhongActivity.startActivity(LiveActivity2.this, memberList,beginTime);
                    }
                });
                break;
            case R.id.view_maixu:
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The queue comes with room init; before it there is nothing to show.
                        if (roomInitResultBean == null) {
                            return;
                        }
                        LiveMaixuActivity.startActivity(LiveActivity2.this, queueList, roomInitResultBean.getRole());
                        // The listener is set statically on LiveMaixuActivity right after it is
                        // started. onBaomai sends command 6 with sm_uid and SN as quoted strings,
                        // while onXiamai and onTimai both send command 4 with targetUid.
                        LiveMaixuActivity.setOnMaixuChangeListener(new LiveMaixuActivity.OnMaixuChangeListener() {
                            @Override
                            public void onBaomai(View view, int maixu, RoomInitResultMemberBean member) {
                                sendSocketMsg("{\"c\":6,\"d\":{\"sm_uid\":\"" + member.getId() + "\",\"SN\":\"" + maixu + "\"},\"i\":1}");
                            }

                            @Override
                            public void onXiamai(View view, RoomInitResultMemberBean member) {
                                sendSocketMsg("{\"c\":4,\"d\":{\"targetUid\":\"" + member.getId() + "\"},\"i\":1}");
                            }

                            @Override
                            public void onTimai(View view, RoomInitResultMemberBean member) {
                                sendSocketMsg("{\"c\":4,\"d\":{\"targetUid\":\"" + member.getId() + "\"},\"i\":1}");
                            }
                        });
                    }
                });
                break;
            case R.id.view_message:

                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The typed text comes back through onActivityResult under
                        // REQUEST_CODE_MESSAGE.
                        LiveInputActivity.startActivityForResult(LiveActivity2.this, REQUEST_CODE_MESSAGE);
                    }
                });
                break;
        }
    }

    private void initTip() {
        // Uses the same request body as initRoom; the reply's content is unwrapped and its notice
        // put in tipTv, and a failure is only logged.
        userId = MySpUtils.getInstance().getString(MySpKey.SP_KEY_USER_ID);
        RoomInitRequestBean roomInitRequestBean = new RoomInitRequestBean();
        roomInitRequestBean.setRoomid(roomid);
        roomInitRequestBean.setUid(userId);
        Http.post(roomInitRequestBean, "https://roomws.live.example/api/agoraws/getroomnotice", new Http.HttpResult() {

            @Override
            public void onFailed(String result) {
                L.e(result);
            }

            @Override
            public void onSuccess(String result) {
                tipTv.setText(JsonUtils.getNotice(JsonUtils.getContent(result)));
            }
        });
    }

    private void initRoom() {

        // The user id is read again here, so this request does not depend on the order in which
        // initTip's request finishes.
        userId = MySpUtils.getInstance().getString(MySpKey.SP_KEY_USER_ID);
        RoomInitRequestBean roomInitRequestBean = new RoomInitRequestBean();
        roomInitRequestBean.setRoomid(roomid);
        roomInitRequestBean.setUid(userId);
        Http.post(roomInitRequestBean, "https://roomws.live.example/api/agoraws/init", new Http.HttpResult() {

            @Override
            public void onFailed(String msg) {
                AndroidUtils.Toast(LiveActivity2.this, msg);
            }

            @Override
            public void onSuccess(String result) {
                // A reply that comes after the screen is gone is dropped: onDestroy has nulled
                // dialogTimer and the socket would stay open.
                if (isDestroyed()) {
                    return;
                }
                // Each known failure code picks a reason and starts the same countdown. For
                // example, code -364 sets reson 2, and the dialog then shows that reason with 9, 8
                // … 0 seconds before the screen closes. Any other code is treated as success.
                if (JsonUtils.getCode(result) == -363) {
                    second = 10;
                    reson = 1;
                    builder.show();
                    dialogTimer.schedule(dialogTask, 0, 1000);
                } else if (JsonUtils.getCode(result) == -364) {
                    second = 10;
                    reson = 2;
                    builder.show();
                    dialogTimer.schedule(dialogTask, 0, 1000);
                } else if (JsonUtils.getCode(result) == 101) {
                    second = 10;
                    second = 10;
                    reson = 3;
                    builder.show();
                    dialogTimer.schedule(dialogTask, 0, 1000);
                } else if (JsonUtils.getCode(result) == 102) {
                    second = 10;
                    reson = 4;
                    builder.show();
                    dialogTimer.schedule(dialogTask, 0, 1000);
                } else if (JsonUtils.getCode(result) == 104) {
                    second = 10;
                    reson = 5;
                    builder.show();
                    dialogTimer.schedule(dialogTask, 0, 1000);
                } else if (JsonUtils.getCode(result) == -666) {
                    second = 10;
                    reson = 6;
                    builder.show();
                    dialogTimer.schedule(dialogTask, 0, 1000);
                } else if (JsonUtils.getCode(result) == -999) {
                    second = 10;
                    reson = 7;
                    builder.show();
                    dialogTimer.schedule(dialogTask, 0, 1000);
                } else {
                    // Containers are emptied before the seat state arrives; the renderers stay
                    // detached until joinRoom, onUserJoined or a code-12 frame places them.
                    showSofa(1);
                    showSofa(2);
                    showSofa(3);
                    roomInitResultBean = new Gson().fromJson(JsonUtils.getContent(result), RoomInitResultBean.class);
                    onlineList = JsonUtils.getOnLineList(result);
                    memberList = roomInitResultBean.getMembers();
                    queueIdList = roomInitResultBean.getQueue();
                    // Walks the queue ids in order and scans the members for each, so queueList
                    // keeps the server's queue order. Queue [b, a] with members [a, b, c] gives
                    // [b, a]. An id with no matching member is skipped.
                    for (int i = 0; i < queueIdList.size(); i++) {
                        for (int j = 0; j < memberList.size(); j++) {
                            if (memberList.get(j).getId().equals(queueIdList.get(i))) {
                                queueList.add(memberList.get(j));
                            }
                        }
                    }
                    footMaixuCountTv.setText("" + queueList.size());

                    // The AV room, the NIM chat room and onDestroy's leaveRoom all use this
                    // channel name.
                    roomNo = roomInitResultBean.getOption().getNechannel();
                    pushUrl = roomInitResultBean.getOption().getPushUrl();
                    roomNameTv.setText(name);
                    personCountTv.setText("  （" + memberList.size() + "）");

                    // The socket is opened with the URL and token from init; frames reach
                    // webSocketListener, and webSocket is set only once onOpen fires.
                    WebSocketUtils.okHttpSocket(roomInitResultBean.getOption().getUrl_wss(), roomInitResultBean.getOption().getToken_ws(), webSocketListener);

                    // An islive option of 0 or below sets isLive, which later creates or joins the
                    // AV room; a positive value leaves it false, and the pull stream is played
                    // instead. For example, islive 0 creates the room, while islive 1 plays the
                    // HLS URL.
                    isLive = roomInitResultBean.getOption().getIslive() <= 0;
                    role = roomInitResultBean.getRole();

                    String nimToken = roomInitResultBean.getOption().getToken();
                    // NIM login runs only when init sent a token and no LoginInfo is stored in
                    // preferences yet.
                    if (nimToken != null && nimToken.length() > 0) {
                        LoginInfo loginInfo = (LoginInfo) MySpUtils.getInstance().getBean(MySpKey.SP_KEY_NIM_LOGIN_INFO);
                        if (loginInfo == null) {
                            NimUtils.loginYunXin(roomInitResultBean.getOption().getAccount(), nimToken);
                        }
                    }

                    requestLivePermission();
                }

            }
        });
    }

    /**
     * 申请摄像头等权限
     */
    protected void requestLivePermission() {
        // Storage, camera, microphone and phone-state permissions are all requested together under
        // PERMISSIONS_REQUEST.
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionList.add(Manifest.permission.CAMERA);
        permissionList.add(Manifest.permission.RECORD_AUDIO);
        permissionList.add(Manifest.permission.READ_PHONE_STATE);
        // When the helper reports everything granted, setup runs 50 ms later on the handler;
        // otherwise it waits for onRequestPermissionsResult, which calls this method again.
        if (PermissionUtils.checkAndRequestPermissions(this, permissionList, PERMISSIONS_REQUEST)) {
            isPermissionGrant = true;
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Only the main teacher sees the grab-seat-1 button; the other listed roles
                    // hide it, and an unlisted role leaves it unchanged.
                    if (role == C.ROLE_MAIN_TEACHER) {
                        footDuoView.setVisibility(View.VISIBLE);
                    } else if (role == C.ROLE_ASSISTANT) {
                        footDuoView.setVisibility(View.GONE);
                    } else if (role == C.ROLE_STUDENT) {
                        footDuoView.setVisibility(View.GONE);
                    } else if (role == C.ROLE_AUDIENCE) {
                        footDuoView.setVisibility(View.GONE);
                    } else if (role == C.ROLE_VISITOR) {
                        footDuoView.setVisibility(View.GONE);
                    }

                    // The seat-1 holder's profile is looked up in the members, and the last match
                    // wins. It is cached in the firstMai fields, which the head-image tap later
                    // shows, and used for the toolbar title.
                    if (!JsonUtils.isEmpty(onlineList.getOnline1())) {
                        for (int i = 0; i < memberList.size(); i++) {
                            if (memberList.get(i).getId().equals(onlineList.getOnline1())) {
                                firstMaiName = memberList.get(i).getNick_name();
                                firstMaiHeadurl = memberList.get(i).getAvatar();
                                firstMaiNo = memberList.get(i).getAccount_no();
                                firstMaiSex = memberList.get(i).getSex();
                            }
                        }
                        Glide.with(LiveActivity2.this)
                                .load(firstMaiHeadurl)
                                .transform(new GlideCircleTransform(LiveActivity2.this))
                                .into(headImg);
                        setTitle(firstMaiName);
                    }

                    // This choice between joining the AV room and playing the pull stream is made
                    // once, here, from isLive as set by init.
                    if (isYunXin) {
                        if (isLive) {
                            //显示连麦view
                            lianmaiView.setVisibility(View.VISIBLE);
                            //创建房间
                            createYunXinRoom();
                        } else {
                            //隐藏连麦view
                            lianmaiView.setVisibility(View.GONE);
                            //播放拉流地址
                            if (roomInitResultBean.getOption().getHlsPullUrl() != null) {
                                showVideoView();
                            }
                        }
                    }
                }
            }, 50);

        }
    }

    /**
     * Once the asked permissions are granted, the setup that requestLivePermission skipped runs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_REQUEST && PermissionUtils.verifyPermissions(grantResults)) {
            requestLivePermission();
        }
    }

    /**
     * The AV room is named by roomNo. On success, and on failure code 417, the user joins without
     * preview and starts the room-info poll; other failures and exceptions are only logged.
     */
    private void createYunXinRoom() {
        AVChatManager.getInstance().createRoom(roomNo, null, new AVChatCallback<AVChatChannelInfo>() {
            @Override
            public void onSuccess(AVChatChannelInfo avChatChannelInfo) {
                L.e("createRoom----onSuccess");
                joinRoom(false);
                //开启timer

                fetchYunXinOnlineCount();

            }

            @Override
            public void onFailed(int code) {
                L.e("createRoom----onFailed,code=" + code);
                if (code == 417) {
                    joinRoom(false);
                    //开启timer
                    fetchYunXinOnlineCount();
                } else {
                    L.e("createRoom----onFailed,code=" + code);
                }
            }

            @Override
            public void onException(Throwable throwable) {
                L.e("createRoom----onException");
            }
        });
    }

    /**
     * Registers the observers each time it is called, then seats the user by role. The main
     * teacher takes seat 1 only if it is free; any other role takes the first free seat of 2 and
     * 3. For example, with seat 1 held, seat 2 held and seat 3 free, a student gets myMaixu 3 and
     * renderer3 in container 3.
     */
    private void joinRoom(boolean showMe) {

        registerLiveObservers(true);

        if (role == C.ROLE_MAIN_TEACHER) {
            if (JsonUtils.isEmpty(onlineList.getOnline1())) {
                myMaixu = 1;
                // The null checks allow a renderer to be created here, though initView has already
                // made all three.
                if (videoRender1 == null) {
                    videoRender1 = newRenderer();
                }
                showSofa(1);
                videoViewC1.addView(videoRender1);
                videoViewC1.setVisibility(View.VISIBLE);
                joinYunXinRoom(roomNo, videoRender1, showMe);

                // Only a join with preview changes the footer and claims the seat over the socket;
                // a watch-only join leaves both alone.
                if (showMe) {
                    footCallOnView.setVisibility(View.GONE);
                    footCallOffView.setVisibility(View.VISIBLE);
                    footChangeCameraView.setVisibility(View.VISIBLE);

                    sendSocketMsg(" {\"c\":1,\"d\":{\"SN\":1},\"i\":1011}");
                }
            }

        } else {
            if (JsonUtils.isEmpty(onlineList.getOnline2())) {
                myMaixu = 2;
                if (videoRender2 == null) {
                    videoRender2 = newRenderer();
                }
                showSofa(2);
                videoViewC2.addView(videoRender2);
                videoViewC2.setVisibility(View.VISIBLE);
                joinYunXinRoom(roomNo, videoRender2, showMe);

                if (showMe) {
                    footCallOnView.setVisibility(View.GONE);
                    footCallOffView.setVisibility(View.VISIBLE);
                    footChangeCameraView.setVisibility(View.VISIBLE);

                    sendSocketMsg("{\"c\":1,\"d\":{\"SN\":2},\"i\":10011}");
                }
            } else if (JsonUtils.isEmpty(onlineList.getOnline3())) {
                myMaixu = 3;
                if (videoRender3 == null) {
                    videoRender3 = newRenderer();
                }
                showSofa(3);
                videoViewC3.addView(videoRender3);
                videoViewC3.setVisibility(View.VISIBLE);
                joinYunXinRoom(roomNo, videoRender3, showMe);

                if (showMe) {
                    footCallOnView.setVisibility(View.GONE);
                    footCallOffView.setVisibility(View.VISIBLE);
                    footChangeCameraView.setVisibility(View.VISIBLE);

                    sendSocketMsg("{\"c\":1,\"d\":{\"SN\":3},\"i\":10011}");
                }
            } else {
                // All seats are full: with preview requested, the footer returns to call-on and
                // command 2 is sent with this uid. Without preview nothing happens.
                if (showMe) {
                    myMaixu = 0;
                    footCallOnView.setVisibility(View.VISIBLE);
                    footCallOffView.setVisibility(View.GONE);
                    footChangeCameraView.setVisibility(View.GONE);

                    sendSocketMsg("{\"c\":2,\"d\":{\"uid\":\"" + userId + "\"},\"i\":1011}");
                }
            }
        }
    }

    private void fetchYunXinOnlineCount() {
        // A second call reuses the timer and schedules one more task on it. Each task first fires
        // after 5 s and then every 5 s.
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Both outcomes rewrite the title and the count from memberList, not from the
                // fetched room info, so the shown count follows socket join and leave frames.
                NIMClient.getService(ChatRoomService.class).fetchRoomInfo(roomNo).setCallback(new RequestCallback<ChatRoomInfo>() {
                    @Override
                    public void onSuccess(ChatRoomInfo param) {
                        L.e("fetchRoomInfo------onSuccess");
                        roomNameTv.setText(name);
                        personCountTv.setText("  （" + memberList.size() + "）");
                    }

                    @Override
                    public void onFailed(int code) {
                        L.e("fetchRoomInfo------onFailed");
                        roomNameTv.setText(name);
                        personCountTv.setText("  （" + memberList.size() + "）");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        L.e("fetchRoomInfo------onException");
                    }
                });
            }
        }, 5 * 1000, 5 * 1000);
    }

    private void registerLiveObservers(boolean register) {
        // One flag registers or unregisters both the AV state observer and the chat-room message
        // observer; onDestroy passes false.
        AVChatManager.getInstance().observeAVChatState(this, register);
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingChatRoomMsg, register);
    }

    private void showFinishDialog() {
        // A fresh builder is made on every call. The negative button has no listener, so it only
        // closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("你要离开我的直播房间了吗？");
        builder.setNegativeButton("不，我再看一会儿", null);
        builder.setPositiveButton("离开房间", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        builder.show();
    }

    /* AVChatStateObserverLite*/

    @Override
    public void onJoinedChannel(int i, String s, String s1, int i1) {
        // On join result 200 the quality strategy is changed from the 1 set in joinYunXinRoom to
        // 2.
        if (i == 200) {
            AVChatManager.getInstance().setVideoQualityStrategy(2);
        }

    }

    @Override
    public void onUserJoined(String s) {
        L.e(s + "    加入房间");
        // The joining account is matched against the three seat uids. The matching seat's renderer
        // is put back into its own container and bound to that account, and an account holding no
        // seat is ignored.
        if (s.equals(onlineList.getOnline1())) {
            showSofa(1);
            videoViewC1.addView(videoRender1);
            videoViewC1.setVisibility(View.VISIBLE);
            // Binding null first detaches the account from whatever renderer showed it before, so
            // one remote stream is not drawn in two places.
            AVChatManager.getInstance().setupRemoteVideoRender(s, null, false, 0);
            AVChatManager.getInstance().setupRemoteVideoRender(s, videoRender1, true, 2);
        } else if (s.equals(onlineList.getOnline2())) {
            showSofa(2);
            videoViewC2.addView(videoRender2);
            videoViewC2.setVisibility(View.VISIBLE);
            AVChatManager.getInstance().setupRemoteVideoRender(s, null, false, 0);
            AVChatManager.getInstance().setupRemoteVideoRender(s, videoRender2, true, 2);
        } else if (s.equals(onlineList.getOnline3())) {
            showSofa(3);
            videoViewC3.addView(videoRender3);
            videoViewC3.setVisibility(View.VISIBLE);
            AVChatManager.getInstance().setupRemoteVideoRender(s, null, false, 0);
            AVChatManager.getInstance().setupRemoteVideoRender(s, videoRender3, true, 2);
        }

    }

    @Override
    public void onUserLeave(String s, int i) {
        // Only logged; seat cleanup on leaving comes from socket codes 11 and 13, not from this
        // callback.
        L.e("onUserLeave");
        L.e(s + "    离开房间");
    }

    @Override
    public void onLeaveChannel() {
        L.e("onLeaveChannel");
        L.e("我    离开房间");
        //离开房间
    }

    @Override
    public void onProtocolIncompatible(int i) {
        L.e("onProtocolIncompatible");
        //协议版本不兼容
    }

    @Override
    public void onDisconnectServer(int i) {
        L.e("onDisconnectServer");
        //与服务器断开连接
    }

    @Override
    public void onNetworkQuality(String s, int i, AVChatNetworkStats avChatNetworkStats) {
        L.e("onNetworkQuality");
        //网络状态
    }

    @Override
    public void onCallEstablished() {
        L.e("onCallEstablished");
        // Once the call is set up, the audience role is turned off through the AV manager.
        AVChatManager.getInstance().enableAudienceRole(false);
    }

    @Override
    public void onDeviceEvent(int i, String s) {
        L.e("onDeviceEvent");
    }

    @Override
    public void onConnectionTypeChanged(int i) {
        L.e("onConnectionTypeChanged");
    }

    @Override
    public void onFirstVideoFrameAvailable(String s) {
        L.e("onFirstVideoFrameAvailable");
    }

    @Override
    public void onFirstVideoFrameRendered(String s) {
        L.e("onFirstVideoFrameRendered");
    }

    @Override
    public void onVideoFrameResolutionChanged(String s, int i, int i1, int i2) {
        L.e("onVideoFrameResolutionChanged");
    }

    @Override
    public void onVideoFpsReported(String s, int i) {
        L.e("onVideoFpsReported");
    }

    @Override
    public boolean onVideoFrameFilter(AVChatVideoFrame avChatVideoFrame, boolean b) {
        L.e("onVideoFrameFilter");
        return false;
    }

    @Override
    public boolean onAudioFrameFilter(AVChatAudioFrame avChatAudioFrame) {
        L.e("onAudioFrameFilter");
        return false;
    }

    @Override
    public void onAudioDeviceChanged(int i) {
        L.e("onAudioDeviceChanged");
    }

    @Override
    public void onReportSpeaker(Map<String, Integer> map, int i) {
        L.e("onReportSpeaker");
    }

    @Override
    public void onSessionStats(AVChatSessionStats avChatSessionStats) {
        L.e("onSessionStats");
    }

    @Override
    public void onLiveEvent(int i) {
        L.e("onLiveEvent");
    }

    private void joinYunXinRoom(String roomNo, AVChatTextureViewRenderer videoRender, boolean showMe) {
        // The order is kept: RTC on, capturer set once, profile and parameters, video on, quality,
        // user role, then joinRoom2.
        AVChatManager.getInstance().enableRtc();

        if (mVideoCapturer == null) {
            mVideoCapturer = AVChatVideoCapturerFactory.createCameraCapturer();
            AVChatManager.getInstance().setupVideoCapturer(mVideoCapturer);
        }

        AVChatManager.getInstance().setChannelProfile(0);
        AVChatParameters parameters = new AVChatParameters();
        // Only the main teacher's join carries the push URL and the compositing layout for the
        // pushed stream.
        if (role == C.ROLE_MAIN_TEACHER) {
            parameters.set(AVChatParameters.KEY_SESSION_LIVE_URL, pushUrl);
            parameters.set(AVChatParameters.KEY_SESSION_LIVE_COMPOSITING_LAYOUT,
                    new AVChatLiveCompositingLayout(4,
                            "{\"version\":0,\"set_host_as_main\":false,\"host_area\":{\"adaption\":1,\"position_x\":0,\"position_y\":0,\"width_rate\":10000,\"height_rate\":10000},\"special_show_mode\":false,\"n_host_area_number\":2,\"main_width\":1280,\"main_height\":720,\"background\":{\"rgb_r\":204,\"rgb_g\":204,\"rgb_b\":204},\"n_host_area_0\":{\"position_x\":7000,\"position_y\":2000,\"width_rate\":2560,\"height_rate\":2600,\"adaption\":1},\"n_host_area_1\":{\"position_x\":7000,\"position_y\":5400,\"width_rate\":2560,\"height_rate\":2400,\"adaption\":1}}"));
        }

        AVChatManager.getInstance().setParameters(parameters);
        AVChatManager.getInstance().enableVideo();
        AVChatManager.getInstance().setVideoQualityStrategy(1);
        // With preview, the user role parameter is 0, local video is drawn into the given renderer
        // and the speaker is on. Without preview it is 1, there is no local render, and the
        // speaker is off.
        if (showMe) {
            AVChatManager.getInstance().setParameter(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 0);
            AVChatManager.getInstance().setupLocalVideoRender(videoRender, false, 2);

            AVChatManager.getInstance().startVideoPreview();
            AVChatManager.getInstance().setSpeaker(true);
        } else {
            AVChatManager.getInstance().setParameter(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 1);
            AVChatManager.getInstance().setSpeaker(false);
        }
        // The join callbacks only log, so a failed join leaves the seat and footer as the caller
        // already set them.
        AVChatManager.getInstance().joinRoom2(roomNo, AVChatType.VIDEO, new AVChatCallback<AVChatData>() {
            @Override
            public void onSuccess(AVChatData avChatData) {
                L.e("joinRoom2----onSuccess");
                L.e("avChatData" + avChatData.getAccount());
            }

            @Override
            public void onFailed(int i) {
                L.e("joinRoom2----onFailed");
            }

            @Override
            public void onException(Throwable throwable) {
                L.e("joinRoom2----onException");
            }
        });

    }

    private AVChatTextureViewRenderer newRenderer() {
        // Each renderer is sized to fill whatever container it is added to.
        AVChatTextureViewRenderer videoRender = new AVChatTextureViewRenderer(this);
        LinearLayout.LayoutParams videoLlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        videoRender.setLayoutParams(videoLlp);
        return videoRender;
    }

    private void showVideoView() {
        // The HLS URL is tried first, and playback starts only once the player reports it is
        // prepared.
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoPath(roomInitResultBean.getOption().getHlsPullUrl());
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                // count is tested before it is incremented, so errors arriving with count 0
                // through 5 each restart playback on the RTMP URL. The seventh error, with count 6
                // > 5, shows a dialog whose button finishes the screen.
                if (count > maxCount) {
                    new AlertDialog.Builder(LiveActivity2.this)
                            .setCancelable(false)
                            .setTitle("提示")
                            .setMessage("直播出错")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finish();
                                }
                            })
                            .show();
                } else {
                    videoView.stopPlayback();
                    videoView.setVideoURI(Uri.parse(roomInitResultBean.getOption().getRtmpPullUrl()));
                }
                count++;
                return false;
            }
        });
    }

    /**
     * Empties the renderer's current parent, which after a swap may be a different container, and
     * then empties and hides container N. A parent is cleared of all its children, not just the
     * renderer. An index outside 1 to 3, such as myMaixu 0, does nothing.
     */
    private void showSofa(int index) {
        if (index == 1) {
            ViewGroup parent = (ViewGroup) videoRender1.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            videoViewC1.removeAllViews();
            videoViewC1.setVisibility(View.GONE);
        } else if (index == 2) {
            ViewGroup parent = (ViewGroup) videoRender2.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            videoViewC2.removeAllViews();
            videoViewC2.setVisibility(View.GONE);
        } else if (index == 3) {
            ViewGroup parent = (ViewGroup) videoRender3.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            videoViewC3.removeAllViews();
            videoViewC3.setVisibility(View.GONE);
        }
    }

    private Observer<List<ChatRoomMessage>> incomingChatRoomMsg = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            // Only notification-type chat-room messages become feed rows, with sender account and
            // content; the other message types are ignored.
            if (messages == null || messages.isEmpty()) {
                return;
            }

            for (final ChatRoomMessage msg : messages) {
                if (msg != null) {
                    if (msg.getMsgType() == MsgTypeEnum.notification) {
                        // 处理直播间内系统通知的消息
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                L.e("收到聊天消息");
                                LiveMessageBean liveMessageBean = new LiveMessageBean();
                                liveMessageBean.setHeadUrl("");
                                liveMessageBean.setAccount(msg.getFromAccount());
                                liveMessageBean.setMessage(msg.getContent());
                                liveMessageBean.setType(0);
                                arrayList.add(liveMessageBean);
                                adapter.notifyDataSetChanged();
                                recyclerView.scrollToPosition(arrayList.size() - 1);
                            }
                        });
                    }

                }
            }
        }
    };

    private void receiveSocketMsg(String text) {
        // Dispatches on the frame's code, and most codes also append a feed row. It runs on the
        // handler thread because onMessage posts each frame.
        if (JsonUtils.getCode(text) == 10) {
            L.e("成员列表添加");
            LiveMessageBean liveMessageBean = new LiveMessageBean();
            liveMessageBean.setAccount(JsonUtils.getNickName(text));
            liveMessageBean.setMessage("    加入房间");
            liveMessageBean.setType(0);
            arrayList.add(liveMessageBean);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(arrayList.size() - 1);

            // The joiner is added to the members and the list pushed to the audience screen. If
            // the joiner is the seat-1 holder, container 1 is emptied.
            RoomInitResultMemberBean member = JsonUtils.getMember(text);
            memberList.add(member);
            LiveGuanzhongActivity.setMembers(memberList);

            if (!JsonUtils.isEmpty(onlineList.getOnline1()) && onlineList.getOnline1().equals(member.getId())) {
                showSofa(1);
            }
        } else if (JsonUtils.getCode(text) == 11) {
            L.e("成员列表删除");
            LiveMessageBean liveMessageBean = new LiveMessageBean();
            String name = "";
            for (int i = 0; i < memberList.size(); i++) {
                // The nickname search keeps the last match, and it stays "" when the uid is not a
                // member.
                if (memberList.get(i).getId().equals(JsonUtils.getUid(text))) {
                    name = memberList.get(i).getNick_name();
                }
            }
            liveMessageBean.setAccount(name);
            liveMessageBean.setMessage("    离开房间");
            liveMessageBean.setType(0);
            arrayList.add(liveMessageBean);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(arrayList.size() - 1);

            // Stepping i back after a removal rechecks the element that slid into place. For
            // example, removing b from [a, b, b] removes index 1, returns to index 1, and removes
            // again, leaving [a].
            for (int i = 0; i < memberList.size(); i++) {
                if (memberList.get(i).getId().equals(JsonUtils.getUid(text))) {
                    memberList.remove(i);
                    i = i - 1;
                }
            }
            LiveGuanzhongActivity.setMembers(memberList);

            // A departing seat holder's slot becomes "empty" and the renderer's container is
            // emptied, but that container's visibility is left as it was.
            if (!JsonUtils.isEmpty(onlineList.getOnline1()) && onlineList.getOnline1().equals(JsonUtils.getUid(text))) {
                onlineList.setOnline1("empty");
                ViewGroup parent = (ViewGroup) videoRender1.getParent();
                if (parent != null) {
                    parent.removeAllViews();
                }
            } else if (!JsonUtils.isEmpty(onlineList.getOnline2()) && onlineList.getOnline2().equals(JsonUtils.getUid(text))) {
                onlineList.setOnline2("empty");
                ViewGroup parent = (ViewGroup) videoRender2.getParent();
                if (parent != null) {
                    parent.removeAllViews();
                }
            } else if (!JsonUtils.isEmpty(onlineList.getOnline3()) && onlineList.getOnline3().equals(JsonUtils.getUid(text))) {
                onlineList.setOnline3("empty");
                ViewGroup parent = (ViewGroup) videoRender3.getParent();
                if (parent != null) {
                    parent.removeAllViews();
                }
            }
        } else if (JsonUtils.getCode(text) == 12) {
            L.e("连麦列表添加");

            LiveMessageBean liveMessageBean = new LiveMessageBean();
            String name = "";
            for (int i = 0; i < memberList.size(); i++) {
                if (memberList.get(i).getId().equals(JsonUtils.getUid(text))) {
                    name = memberList.get(i).getNick_name();
                }
            }
            liveMessageBean.setAccount(name);
            liveMessageBean.setMessage("    上" + JsonUtils.getSN(text) + "麦");
            liveMessageBean.setType(0);
            arrayList.add(liveMessageBean);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(arrayList.size() - 1);

            // The uid is detached from any renderer first, then stored for seat SN.
            AVChatManager.getInstance().setupRemoteVideoRender(JsonUtils.getUid(text), null, false, 0);
            if (JsonUtils.getSN(text) == 1) {
                onlineList.setOnline1(JsonUtils.getUid(text));
                // If the seat's renderer already sits in some container, perhaps a swapped one,
                // that container is just shown; otherwise the renderer goes back into its own
                // container. Either way it is then bound to the new holder's stream.
                if (videoRender1.getParent() != null) {
                    if (videoRender1.getParent() == videoViewC1) {
                        videoViewC1.setVisibility(View.VISIBLE);
                    } else if (videoRender1.getParent() == videoViewC2) {
                        videoViewC2.setVisibility(View.VISIBLE);
                    } else if (videoRender1.getParent() == videoViewC3) {
                        videoViewC3.setVisibility(View.VISIBLE);
                    }
                } else {
                    showSofa(1);
                    videoViewC1.addView(videoRender1);
                    videoViewC1.setVisibility(View.VISIBLE);
                }
                AVChatManager.getInstance().setupRemoteVideoRender(JsonUtils.getUid(text), videoRender1, true, 2);
            } else if (JsonUtils.getSN(text) == 2) {
                onlineList.setOnline2(JsonUtils.getUid(text));
                if (videoRender2.getParent() != null) {
                    if (videoRender2.getParent() == videoViewC1) {
                        videoViewC1.setVisibility(View.VISIBLE);
                    } else if (videoRender2.getParent() == videoViewC2) {
                        videoViewC2.setVisibility(View.VISIBLE);
                    } else if (videoRender2.getParent() == videoViewC3) {
                        videoViewC3.setVisibility(View.VISIBLE);
                    }
                } else {
                    showSofa(2);
                    videoViewC2.addView(videoRender2);
                    videoViewC2.setVisibility(View.VISIBLE);
                }
                AVChatManager.getInstance().setupRemoteVideoRender(JsonUtils.getUid(text), videoRender2, true, 2);
            } else if (JsonUtils.getSN(text) == 3) {
                onlineList.setOnline3(JsonUtils.getUid(text));
                if (videoRender3.getParent() != null) {
                    if (videoRender3.getParent() == videoViewC1) {
                        videoViewC1.setVisibility(View.VISIBLE);
                    } else if (videoRender3.getParent() == videoViewC2) {
                        videoViewC2.setVisibility(View.VISIBLE);
                    } else if (videoRender3.getParent() == videoViewC3) {
                        videoViewC3.setVisibility(View.VISIBLE);
                    }
                } else {
                    showSofa(3);
                    videoViewC3.addView(videoRender3);
                    videoViewC3.setVisibility(View.VISIBLE);
                }
                AVChatManager.getInstance().setupRemoteVideoRender(JsonUtils.getUid(text), videoRender3, true, 2);
            }
        } else if (JsonUtils.getCode(text) == 13) {
            L.e("连麦列表删除");
            LiveMessageBean liveMessageBean = new LiveMessageBean();
            String name = "";
            for (int i = 0; i < memberList.size(); i++) {
                if (memberList.get(i).getId().equals(JsonUtils.getUid(text))) {
                    name = memberList.get(i).getNick_name();
                }
            }
            liveMessageBean.setAccount(name);
            liveMessageBean.setMessage("    取消连麦");
            liveMessageBean.setType(0);
            arrayList.add(liveMessageBean);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(arrayList.size() - 1);

            // Only the first seat whose holder matches the uid is set to "empty" and emptied.
            if (!JsonUtils.isEmpty(onlineList.getOnline1()) && JsonUtils.getUid(text).equals(onlineList.getOnline1())) {
                onlineList.setOnline1("empty");
                showSofa(1);
            } else if (!JsonUtils.isEmpty(onlineList.getOnline2()) && JsonUtils.getUid(text).equals(onlineList.getOnline2())) {
                onlineList.setOnline2("empty");
                showSofa(2);
            } else if (!JsonUtils.isEmpty(onlineList.getOnline3()) && JsonUtils.getUid(text).equals(onlineList.getOnline3())) {
                onlineList.setOnline3("empty");
                showSofa(3);
            }
        } else if (JsonUtils.getCode(text) == 14) {
            L.e("排麦列表添加");
            LiveMessageBean liveMessageBean = new LiveMessageBean();
            String name = "";
            for (int i = 0; i < memberList.size(); i++) {
                if (memberList.get(i).getId().equals(JsonUtils.getUid(text))) {
                    name = memberList.get(i).getNick_name();
                }
            }
            liveMessageBean.setAccount(name);
            liveMessageBean.setMessage("    开始排麦");
            liveMessageBean.setType(0);
            arrayList.add(liveMessageBean);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(arrayList.size() - 1);

            // The uid goes on queueIdList whether or not it is a member, but it reaches queueList
            // only if a member matches.
            queueIdList.add(JsonUtils.getUid(text));

            for (int i = 0; i < memberList.size(); i++) {
                if (memberList.get(i).getId().equals(JsonUtils.getUid(text))) {
                    queueList.add(memberList.get(i));
                }
            }

            footMaixuCountTv.setText("" + queueList.size());
            LiveMaixuActivity.setQueueList(queueList);
        } else if (JsonUtils.getCode(text) == 15) {
            L.e("排麦列表删除");
            LiveMessageBean liveMessageBean = new LiveMessageBean();
            String name = "";
            for (int i = 0; i < memberList.size(); i++) {
                if (memberList.get(i).getId().equals(JsonUtils.getUid(text))) {
                    name = memberList.get(i).getNick_name();
                }
            }
            liveMessageBean.setAccount(name);
            liveMessageBean.setMessage("    取消排麦");
            liveMessageBean.setType(0);
            arrayList.add(liveMessageBean);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(arrayList.size() - 1);

            for (int i = 0; i < queueList.size(); i++) {
                if (queueList.get(i).getId().equals(JsonUtils.getUid(text))) {
                    queueList.remove(i);
                    i = i - 1;
                }
            }
            // A seat holder who leaves the queue also has their container emptied, though the seat
            // uid is kept.
            if (!JsonUtils.isEmpty(onlineList.getOnline1()) && JsonUtils.getUid(text).equals(onlineList.getOnline1())) {
                showSofa(1);
            } else if (!JsonUtils.isEmpty(onlineList.getOnline2()) && JsonUtils.getUid(text).equals(onlineList.getOnline2())) {
                showSofa(2);
            } else if (!JsonUtils.isEmpty(onlineList.getOnline3()) && JsonUtils.getUid(text).equals(onlineList.getOnline3())) {
                showSofa(3);
            }
            footMaixuCountTv.setText("" + queueList.size());
        } else if (JsonUtils.getCode(text) == 16) {
            L.e("抱麦被对方拒绝");
            LiveMessageBean liveMessageBean = new LiveMessageBean();
            String name = "";
            for (int i = 0; i < memberList.size(); i++) {
                if (memberList.get(i).getId().equals(JsonUtils.getUid(text))) {
                    name = memberList.get(i).getNick_name();
                }
            }
            liveMessageBean.setAccount(name);
            liveMessageBean.setMessage("    拒绝报麦");
            liveMessageBean.setType(0);
            arrayList.add(liveMessageBean);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(arrayList.size() - 1);
        } else if (JsonUtils.getCode(text) == 17) {
            L.e("由于抱麦命令而被踢麦");
            LiveMessageBean liveMessageBean = new LiveMessageBean();
            String name = "";
            for (int i = 0; i < memberList.size(); i++) {
                if (memberList.get(i).getId().equals(JsonUtils.getUid(text))) {
                    name = memberList.get(i).getNick_name();
                }
            }
            liveMessageBean.setAccount(name);
            liveMessageBean.setMessage("    因报麦被踢下麦");
            liveMessageBean.setType(0);
            arrayList.add(liveMessageBean);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(arrayList.size() - 1);

            // The seat from the frame's SN is emptied; any other SN leaves the containers alone.
            if (JsonUtils.getSN(text) == 1) {
                showSofa(1);
            } else if (JsonUtils.getSN(text) == 2) {
                showSofa(2);
            } else if (JsonUtils.getSN(text) == 3) {
                showSofa(3);
            }
        } else if (JsonUtils.getCode(text) == 18) {
            L.e("房间公告");
            // The notice text comes under d, as in the notice reply of initTip.
            tipTv.setText(JsonUtils.getNotice(String.valueOf(new Gson().fromJson(text, JsonObject.class).get("d"))));
        } else if (JsonUtils.getCode(text) == 1 || JsonUtils.getCode(text) == 2) {
            //不处理
        } else if (JsonUtils.getCode(text) == 3) {
            L.e("排麦列表删除");
            LiveMessageBean liveMessageBean = new LiveMessageBean();
            // Code 3 writes the raw uid as the row's account, and getIsIm picks which of the two
            // texts is shown.
            liveMessageBean.setAccount(JsonUtils.getUid(text));
            if (JsonUtils.getIsIm(text)) {
                liveMessageBean.setMessage("    下麦");
            } else {
                liveMessageBean.setMessage("    取消排麦");
            }
            liveMessageBean.setType(0);
            arrayList.add(liveMessageBean);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(arrayList.size() - 1);

            for (int i = 0; i < queueList.size(); i++) {
                if (queueList.get(i).getId().equals(JsonUtils.getUid(text))) {
                    queueList.remove(i);
                    i = i - 1;
                }
            }
            // The footer and the container for myMaixu are reset on every code-3 frame, while
            // myMaixu itself keeps its value.
            footCallOnView.setVisibility(View.VISIBLE);
            footCallOffView.setVisibility(View.GONE);
            footChangeCameraView.setVisibility(View.GONE);
            showSofa(myMaixu);
            footMaixuCountTv.setText("" + queueList.size());
        } else if (JsonUtils.getCode(text) == 4) {
            //不处理
        } else if (JsonUtils.getCode(text) == 5) {
            //不处理
        } else if (JsonUtils.getCode(text) == 6) {
            //不处理
        } else if (JsonUtils.getCode(text) == 7) {
            //不处理
        } else if (JsonUtils.getCode(text) == 8) {
            // SN is captured as final so both dialog buttons can send it back. Command 7 carries
            // bmuid as a bare value, the SN and the isAgree choice.
            final int SN = JsonUtils.getSN(text);
            L.e("被报麦");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("你被报到" + SN + "麦，是否同意？");
            builder.setCancelable(false);
            builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    sendSocketMsg("{\"c\":7,\"d\":{\"bmuid\":" + userId + ",\"SN\":" + SN + ",\"isAgree\":true},\"i\":1}");
                }
            });
            builder.setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    sendSocketMsg("{\"c\":7,\"d\":{\"bmuid\":" + userId + ",\"SN\":" + SN + ",\"isAgree\":false},\"i\":1}");
                }
            });
            builder.show();
        } else if (JsonUtils.getCode(text) == 9) {
            L.e("被踢麦");
            LiveMessageBean liveMessageBean = new LiveMessageBean();
            liveMessageBean.setAccount(JsonUtils.getUid(text));
            liveMessageBean.setMessage("    被踢麦");
            liveMessageBean.setType(0);
            arrayList.add(liveMessageBean);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(arrayList.size() - 1);
        } else if (JsonUtils.getCode(text) == 190) {
            L.e("收到消息：" + text);

            // Chat text is matched to a member for name, avatar and number. A sender who is not a
            // member gets blank fields, and the row type 1 is what the head-tap handler reads.
            String name = "";
            String headUrl = "";
            String nimNo = "";
            for (int i = 0; i < memberList.size(); i++) {
                if (memberList.get(i).getId().equals(JsonUtils.getUid(text))) {
                    name = memberList.get(i).getNick_name();
                    headUrl = memberList.get(i).getAvatar();
                    nimNo = memberList.get(i).getAccount_no();
                }
            }
            LiveMessageBean liveMessageBean = new LiveMessageBean();
            liveMessageBean.setAccount(name);
            liveMessageBean.setHeadUrl(headUrl);
            liveMessageBean.setNumber(nimNo);
            liveMessageBean.setMessage("  " + JsonUtils.getTxt(text));
            liveMessageBean.setType(1);
            arrayList.add(liveMessageBean);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(arrayList.size() - 1);
        }
    }

    private void sendYunXinMsg(String msg) {
        // Sends a plain text message to the NIM chat room named by roomNo; the result is only
        // logged.
        IMMessage imMessage = MessageBuilder.createTextMessage(roomNo, SessionTypeEnum.ChatRoom, msg);
        NIMClient.getService(MsgService.class).sendMessage(imMessage, true).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                L.e("sendMessage------onSuccess");
            }

            @Override
            public void onFailed(int code) {
                L.e("sendMessage------onFailed");
            }

            @Override
            public void onException(Throwable exception) {
                L.e("sendMessage------onException");
            }
        });
    }

    private void sendSocketMsg(String msg) {
        // Messages are silently dropped while webSocket is null, that is, before onOpen or when
        // the socket never opened.
        if (webSocket != null) {
            webSocket.send(msg);
        }
    }

    private WebSocketListener webSocketListener = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            super.onOpen(webSocket, response);
            L.e("websocket------onOpen");
            // A socket that opens after the screen is gone is closed at once.
            if (isDestroyed()) {
                webSocket.close(1000, null);
                return;
            }
            LiveActivity2.this.webSocket = webSocket;
        }

        @Override
        public void onMessage(WebSocket webSocket, final String text) {
            super.onMessage(webSocket, text);
            // OkHttp calls this on its own thread, so the frame is handed to the main-thread
            // handler before any view or list is touched.
            L.e(webSocket.request().url() + "");
            L.e("websocket------onMessage--text:" + text);

            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // A frame that comes after the screen is gone is dropped: onDestroy has
                    // emptied the member list that receiveSocketMsg reads.
                    if (!isDestroyed()) {
                        receiveSocketMsg(text);
                    }
                }
            });
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            // Binary frames are only logged; every command arrives as text.
            super.onMessage(webSocket, bytes);
            L.e(webSocket.request().url() + "");
            L.e("websocket------onMessage--bytes:" + bytes.toString());
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Replies to the server's close with code 1000 through the stored socket, which is
            // null if onOpen never stored it.
            super.onClosing(webSocket, code, reason);

            if (LiveActivity2.this.webSocket != null) {
                LiveActivity2.this.webSocket.close(1000, null);
            }
        }
    };

    /**
     * Filled by requestLivePermission from the seat-1 holder's member entry; until then the
     * head-image tap shows blanks and gender 0.
     */
    String firstMaiName = "";
    String firstMaiHeadurl = "";
    int firstMaiSex = 0;
    String firstMaiNo = "";

    private void showPerson(final String id, String headUrl, int gender, final String nickName, String nimNo, String address) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.view_live_person_dialog, null);
        builder.setView(view);
        builder.setCancelable(true);
        // The dialog is shown before its views are filled, and the filling still reaches the
        // screen because the inflated view is the dialog's content.
        builder.show();

        TextView jubaoTv = (TextView) view.findViewById(R.id.tv_jubao);

        ImageView headImg = (ImageView) view.findViewById(R.id.img_head);
        ImageView genderImg = (ImageView) view.findViewById(R.id.img_gender);
        TextView nickNameTv = (TextView) view.findViewById(R.id.tv_nick_name);
        TextView nimNoTv = (TextView) view.findViewById(R.id.tv_nim_no);
        TextView addressTv = (TextView) view.findViewById(R.id.tv_address);

        // A missing or failed avatar falls back to the default head image.
        Glide.with(this)
                .load(headUrl)
                .error(R.mipmap.img_head)
                .transform(new GlideCircleTransform(this))
                .into(headImg);
        // Gender 0 and 1 pick the two icons, and any other value shows the none image.
        if (gender == 0) {
            Glide.with(this)
                    .load(R.mipmap.img_gender_nan)
                    .into(genderImg);
        } else if (gender == 1) {
            Glide.with(this)
                    .load(R.mipmap.img_gender_nv)
                    .into(genderImg);
        } else {
            Glide.with(this)
                    .load(R.mipmap.none)
                    .into(genderImg);
        }
        nickNameTv.setText(nickName);
        nimNoTv.setText(nimNo);
        addressTv.setText(address);

        jubaoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The report screen gets the id passed in, which for feed rows is the row's
                // account.
                JubaoActivity.startActivity(LiveActivity2.this,id);
            }
        });
    }

    private void share() {
        // The link carries roomid, room_no from the init reply, name and the current uid as raw
        // query values; onClick calls this only after init has succeeded.
        shareUrl = "https://www.live.example/room#/room.html?room_id=" + roomid + "&room_no=" + roomInitResultBean.getRoom_no() + "&name=" + name + "&uid=" + getUid();
        if (roomInitResultBean != null) {
            ShareUitls.showShareView(this, name, "", shareUrl);
        }
    }

}
