/*
 * Runs one live-room screen. A server init request supplies the room options, the user's role, the
 * members, the queue and who holds each of three seats, and a WebSocket is then opened with the
 * returned address and token. Seat occupants live in onlineList, the queue in queueList and
 * queueIdList, and members in the shared NimUtils.memberList, and the socket frames handled by
 * receiveSocketMsg keep all three up to date. Depending on isLive, the screen either plays the CDN
 * pull stream in a Vitamio VideoView or goes through createYunXinRoom, joinRoom and joinYunXinRoom
 * to enter the NIM AV channel. User actions go out as hand-built JSON frames through
 * sendSocketMsg, and seat and footer views mostly change when the server's frames arrive.
 */
package cn.yg.bb.activity.main;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.yg.bb.Log.L;
import cn.yg.bb.R;
import cn.yg.bb.adapter.main.LiveMessageAdapter;
import cn.yg.bb.base.BaseActivity;
import cn.yg.bb.bean.ShareRequestRoomBean;
import cn.yg.bb.bean.ShareRequestRoomDataBean;
import cn.yg.bb.bean.main.LiveMessageBean;
import cn.yg.bb.bean.main.RoomInitRequestBean;
import cn.yg.bb.bean.main.RoomInitResultBean;
import cn.yg.bb.bean.main.RoomInitResultMemberBean;
import cn.yg.bb.bean.main.RoomInitResultOnlineBean;
import cn.yg.bb.constant.C;
import cn.yg.bb.constant.MySpKey;
import cn.yg.bb.http.Http;
import cn.yg.bb.http.JsonUtils;
import cn.yg.bb.http.NetworkChangeReceiver;
import cn.yg.bb.http.URL;
import cn.yg.bb.http.websocket.WebSocketUtils;
import cn.yg.bb.util.AndroidUtils;
import cn.yg.bb.util.DialogUtil;
import cn.yg.bb.util.GlideCircleTransform;
import cn.yg.bb.util.LiveRoomUtils;
import cn.yg.bb.util.MySpUtils;
import cn.yg.bb.util.NimUtils;
import cn.yg.bb.util.PermissionUtils;
import cn.yg.bb.util.PopupWindowUtils;
import cn.yg.bb.util.ShareUitls;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserverLite;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatLiveCompositingLayout;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatTextureViewRenderer;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.video.AVChatVideoCapturerFactory;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.netease.vcloud.video.effect.VideoEffect;
import com.netease.vcloud.video.effect.VideoEffectFactory;
import com.netease.vcloud.video.render.NeteaseView;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * 直播间：顶部 Toolbar 显示1麦信息，中间为三个麦位视图与消息列表，底部为操作栏
 */
public class LiveActivity extends BaseActivity implements AVChatStateObserverLite {

    /**
     * Request code handed to PermissionUtils.checkAndRequestPermissions in requestLivePermission.
     */
    public static final int PERMISSIONS_REQUEST = 4000;

    private Toolbar toolbar;
    private ImageView headImg;
    private TextView personCountTv,tipTv;

    /**
     * Footer buttons. Call-on, call-off and change-camera are switched together by showCallOn_Off
     * and the code-3 frame, and duo and kong are shown only for ROLE_MAIN_TEACHER and
     * ROLE_ASSISTANT in requestLivePermission.
     */
    private RelativeLayout footMessageView, footGuanzhongView, footCallOnView, footCallOffView, footChangeCameraView,
            footDuoView, footShareView, footMaixuView, footKongView, footMeiView;
    /**
     * Red dot on the audience button, shown by messageObserver while the summed unread count is
     * above zero.
     */
    private View footGuanzhongPointView;
    /**
     * Badge with the queue size, hidden whenever queueList is empty.
     */
    private TextView footMaixuCountTv;

    /**
     * lianmaiView is shown only on the NIM path of requestLivePermission and hidden on the CDN
     * path. kongView is the control menu, toggled by view_kongzhi_view and hidden after duo,
     * share, kong and the beauty toggle.
     */
    private LinearLayout lianmaiView, kongView;
    /**
     * The three seat containers. view1 is the slot a tapped renderer moves into, and each holds at
     * most one child because showSofa and showVideoRender empty it before adding.
     */
    private RelativeLayout view1, view2, view3;
    /**
     * Built by newRenderer in initView and moved between view1, view2 and view3 as seats are
     * swapped, so a renderer's parent is not always its own seat's container.
     */
    private AVChatTextureViewRenderer videoRender1, videoRender2, videoRender3;
    private VideoView videoView;   //cdn直播


    /**
     * Arrow icon that flips between arrow_up and arrow_down as seats 2 and 3 are hidden or shown.
     */
    private ImageView arrowImg;
    private RecyclerView recyclerView;

    private TextView titleNameTv;//标题
    private TextView roomNameTv;//房间名字
    private TextView meiyanTv;//美颜按钮文字


    /**
     * Placeholder views drawn into a seat container while that seat is free. Each is inflated
     * without a parent so showSofa can attach it, and the sofaImg images switch between img_sofa
     * and img_live_lock.
     */
    private View sofaView1, sofaView2, sofaView3;
    private ImageView sofaImg1, sofaImg2, sofaImg3;

    private RelativeLayout arrowView;
    /**
     * Switch icons in the lock popup, one per seat, updated by the popup taps and by frames 202
     * and 203.
     */
    private ImageView  kongmaiImg1, kongmaiImg2, kongmaiImg3;
    private LinearLayout kongmaiView1, kongmaiView2, kongmaiView3;
    /**
     * Lock flag per seat, index 0 for seat 1: true means open, false locked. checkLock sets it
     * from onlineList, a popup tap flips it before sending, and frames 202 and 203 overwrite it.
     */
    private boolean[] kongmais = new boolean[]{true, true, true};


    /**
     * Chat lines, held by the adapter too. Each receiveSocketMsg branch that shows a line appends
     * here, then notifies and scrolls to the new last index.
     */
    private LiveMessageAdapter adapter;
    private ArrayList<LiveMessageBean> arrayList;


    private String roomid;//房间ID
    private String name;
    /**
     * Set from option nechannel in initRoom. It is the channel name passed to createRoom and
     * joinRoom2 and the room that LiveRoomUtils.leaveRoom leaves.
     */
    private String roomNo;//云信房间号
    private String pushUrl;
    /**
     * Read from preferences by initTip and initRoom. initRoom replaces an empty value with
     * "visitor", and onResume logs by that value.
     */
    private String userId;  //用户ID

    /**
     * Stays null until the init request succeeds. The share, queue and first-seat handlers check
     * it, and the network listener reopens the socket only once it is set.
     */
    private RoomInitResultBean roomInitResultBean;
    /**
     * Who sits in each seat. Each field holds a user id or one of the strings "empty" and
     * "locked", which this class writes when seats are freed, unlocked or locked.
     */
    private RoomInitResultOnlineBean onlineList;
    /**
     * Set only in the listener's onOpen. Until then sendSocketMsg drops every frame without
     * sending it.
     */
    private WebSocket webSocket;
    private String shareUrl;  //房间的分享链接
    /**
     * Text view of the countdown exit dialog. dialogTask rewrites it once per second.
     */
    private TextView dialogTextView;
    /**
     * Built once in initView and reused for every init error code. Each show() opens a new dialog
     * with the same text view.
     */
    private AlertDialog.Builder builder;


    /**
     * Created on the first joinYunXinRoom and reused for later joins. While it is null the
     * change-camera button only shows a toast.
     */
    private AVChatCameraCapturer mVideoCapturer;
    /**
     * Lock popup built in initPopView and opened by onKongmai.
     */
    private PopupWindow kongPopupWindow;
    private View kongPopView;
    /**
     * Registered in onCreate for CONNECTIVITY_ACTION and unregistered in onDestroy.
     */
    private NetworkChangeReceiver networkChangeReceiver;
    private IntentFilter intentFilter;
    private NeteaseView neteaseView;
    /**
     * Created on the first filtered video frame in onVideoFrameFilter. onMeiyan does nothing until
     * then.
     */
    private VideoEffect mVideoEffect;

    /**
     * Chooses the countdown text in dialogTask. initRoom sets 1 to 7 from the server's error code.
     */
    private int reson = 0;//dialog显示原因
    /**
     * Runs dialogTask. onDestroy cancels it and sets it to null.
     */
    private Timer dialogTimer = new Timer();//倒计时退出的timer

    /**
     * Seconds left on the countdown. Each branch in initRoom sets it to 10, and dialogTask counts
     * it down.
     */
    private int second = 0;
    private String resonSr;//dialog显示原因
    /**
     * Runs every 1000 ms on the Timer thread, starting at once, and sets the text on the UI thread.
     * With second = 10, the ticks show 9s down to 0s, and the eleventh tick finishes the activity
     * and cancels the timer.
     */
    private TimerTask dialogTask = new TimerTask() {
        @Override
        public void run() {
            if (second <= 0) {
                finish();
                dialogTimer.cancel();
            } else {
                second--;
                // Only reson values 1 to 7 set a text. Value 2 covers both -364 and -162 from
                // initRoom, and values 4 and 7 show the same text.
                if (reson == 1) {
                    resonSr = "您已经在其他房间里了";
                } else if (reson == 2) {
                    resonSr = "房间尚未创建";
                } else if (reson == 3) {
                    resonSr = "房间不存在";
                } else if (reson == 4) {
                    resonSr = "主播不在线";
                } else if (reson == 5) {
                    resonSr = "您无权加入房间";
                } else if (reson == 6) {
                    resonSr = "同一账号不能重复进入房间";
                } else if (reson == 7) {
                    resonSr = "主播不在线";
                }

                // The text is built on the Timer thread and copied into a final local, so the
                // posted Runnable shows this tick's count.
                final String text = resonSr + "，点击确定退出房间（" + second + "s" + "）";
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogTextView.setText(text);
                    }
                });
            }
        }
    };

    /**
     * Gates the NIM branches in the call-on and change-camera handlers and in
     * requestLivePermission.
     */
    private boolean isYunXin = true;//是否开启云信
    /**
     * Starts from the init reply and is flipped to true by a sofa tap just before
     * createYunXinRoom. Once it is true, a sofa tap sends a seat request instead of creating the
     * room.
     */
    private boolean isLive = false;//是不是直播
    /**
     * Errors seen by the CDN player. It is compared with maxCount in showVideoView's error
     * listener.
     */
    private int count = 0;
    private int maxCount = 5;
    /**
     * Beauty state toggled by onMeiyan. The label shows the opposite action.
     */
    private boolean isMeiyanOn = false;
    /**
     * Role from the init reply. It decides the footer buttons, the finish-dialog text and whether
     * joinYunXinRoom sets the push URL and layout.
     */
    private int role;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
        AndroidUtils.changeStatusBarTextColor(this, true);
        setContentView(R.layout.activity_live);
        // Start time of this screen, handed to LiveGuanzhongActivity with the member list.
        beginTime = System.currentTimeMillis();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Sets brightness 0.7 for this window only. The system setting is not changed.
        lp.screenBrightness = 0.7f;
        getWindow().setAttributes(lp);
        // Room id and display name from the launching intent. name is shown in the header and used
        // by share.
        roomid = getIntent().getStringExtra("roomid");
        name = getIntent().getStringExtra("name");

        // Runs before initView, which binds the Vitamio VideoView.
        Vitamio.isInitialized(getApplicationContext());//初始化播放器

        initView();
        initListener();
        initPopView();
        // Without a room id neither request is sent. No socket opens and the three seats keep
        // their sofas.
        if (roomid != null && roomid.length() > 0) {
            initTip();
            // tryCount is 0 here. createYunXinRoom raises it on each failure before calling
            // initRoom again.
            initRoom(tryCount);
        }

        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeReceiver = new NetworkChangeReceiver();
        // Both mobile (0) and WiFi (1) reopen the socket with the same URL and token. A new
        // connection replaces webSocket in onOpen. No network (-1) only logs, and nothing happens
        // before init has filled roomInitResultBean.
        NetworkChangeReceiver.setOnNetChangeListener(new NetworkChangeReceiver.NetEvent() {
            @Override
            public void onNetChange(int netMobile) {
                if (netMobile == 0) {
                    L.e("移动网络");
                    if (roomInitResultBean != null) {
                        WebSocketUtils.okHttpSocket(roomInitResultBean.getOption().getUrl_wss(), roomInitResultBean.getOption().getToken_ws(), webSocketListener);
                    }
                } else if (netMobile == 1) {
                    L.e("WIFI网络");
                    if (roomInitResultBean != null) {
                        WebSocketUtils.okHttpSocket(roomInitResultBean.getOption().getUrl_wss(), roomInitResultBean.getOption().getToken_ws(), webSocketListener);
                    }
                } else if (netMobile == -1) {
                    L.e("无网络");
                }
            }
        });
        // Paired with unregisterReceiver in onDestroy. Registering here means connectivity changes
        // are handled for the whole life of the screen.
        registerReceiver(networkChangeReceiver, intentFilter);

        initBluetooth();
    }


    @Override
    protected void onDestroy() {
        // The app leaves the NIM room and drops the observers first. Then c:123 is sent while the
        // socket is still open, and only then is the socket closed, which sends the queued c:123
        // before the close frame.
        LiveRoomUtils.leaveRoom(roomNo);
        // Stops the AV state and broadcast observers that joinRoom registers, so no callback
        // reaches this activity after it is destroyed.
        registerLiveObservers(false);
        if (webSocket != null) {
            sendSocketMsg("{\"c\":123}");
            webSocket.close(1000, "主动关闭");
        }
        // Stops a running countdown. Without this, dialogTask could call finish on a destroyed
        // activity.
        if (dialogTimer != null) {
            dialogTimer.cancel();
            dialogTimer = null;
        }
        // NimUtils.memberList is shared across screens. Clearing it and setting it to null lets
        // the next room start from its own init reply.
        if (NimUtils.memberList != null) {
            NimUtils.memberList.clear();
            NimUtils.memberList = null;
        }
        unregisterReceiver(networkChangeReceiver);
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (isOnLine()) {
        }
        // The speaker is turned on again on every resume, whether or not a call is running.
        AVChatManager.getInstance().setSpeaker(true);

        if ("visitor".equals(userId)) {
            L.e("身份---游客");
        } else {
            L.e("身份---已登陆");
        }
    }


    /**
     * The back key's down event opens showFinishDialog instead of going to super. Leaving the
     * screen then depends on the dialog's positive button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            showFinishDialog();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Request code used to open LiveInputActivity and to recognise its result.
     */
    private int REQUEST_CODE_MESSAGE = 11;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK from the input screen sends a chat frame, and data is read without a
        // null check. The message goes through JSON.toJSONString, which quotes and escapes it,
        // while the ids are pasted in as they are.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_MESSAGE) {
            String message = data.getStringExtra("message");
            sendSocketMsg("{" +
                    "\"c\":19," +//消息类型
                    "\"d\":{" +
                    "\"uid\":\"" + userId + "\"," +//用户ID
                    "\"roomid\":\"" + roomid + "\"," +//房间ID
                    "\"room_no\":\"" + roomNo + "\"," +//房间号
                    "\"role\":1,"+
                    "\"txt\":" + JSON.toJSONString(message) +//消息内容
                    "}," +
                    "\"i\":1" +
                    "}");
        }
    }

    private void initView() {
        setTitle("");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        headImg = (ImageView) findViewById(R.id.img_head);//圆形头像
        titleNameTv = (TextView) findViewById(R.id.tv_title);
        roomNameTv = (TextView) findViewById(R.id.tv_room_name);
        personCountTv = (TextView) findViewById(R.id.tv_room_person_count);
        // The count is still written by initRoom and frames 10 and 11, but the view stays hidden.
        personCountTv.setVisibility(View.GONE);
        tipTv = (TextView) findViewById(R.id.tv_tip);//房间公告

        lianmaiView = (LinearLayout) findViewById(R.id.view_lianmai);//麦位视图容器
        kongView = (LinearLayout) findViewById(R.id.view_kongzhi);//控制菜单

        view1 = (RelativeLayout) findViewById(R.id.view_video_1);
        view2 = (RelativeLayout) findViewById(R.id.view_video_2);
        view3 = (RelativeLayout) findViewById(R.id.view_video_3);

        arrowImg = (ImageView) findViewById(R.id.img_arrow);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        footMessageView = (RelativeLayout) findViewById(R.id.view_message);//发消息按钮
        footDuoView = (RelativeLayout) findViewById(R.id.view_duo);//夺麦按钮
        footKongView = (RelativeLayout) findViewById(R.id.view_kongmai);//空麦管理按钮
        footShareView = (RelativeLayout) findViewById(R.id.view_share);//分享按钮
        footCallOnView = (RelativeLayout) findViewById(R.id.view_call_on);//上麦按钮
        footCallOffView = (RelativeLayout) findViewById(R.id.view_call_off);//下麦按钮
        footChangeCameraView = (RelativeLayout) findViewById(R.id.view_change_camera);//切换摄像头按钮
        footGuanzhongView = (RelativeLayout) findViewById(R.id.view_guanzhong);//观众列表按钮
        footGuanzhongPointView = findViewById(R.id.view_guanzhong_point);//观众未读红点
        footMaixuView = (RelativeLayout) findViewById(R.id.view_maixu);//麦序按钮
        footMaixuCountTv = (TextView) findViewById(R.id.tv_maixu_count);//排麦人数
        meiyanTv = (TextView) findViewById(R.id.tv_meiyan);//美颜按钮文字

        // Renderers are built in code rather than in the layout, so they can move between the
        // three seat slots. The CDN VideoView is the layout's own, below the seats it replaces.
        videoRender1 = newRenderer();//云信视频渲染视图
        videoRender2 = newRenderer();
        videoRender3 = newRenderer();
        videoView = (VideoView) findViewById(R.id.videoView);//CDN播放视图

        sofaView1 = View.inflate(this, R.layout.view_sofa, null);//麦位空闲时显示的沙发视图
        sofaView2 = View.inflate(this, R.layout.view_sofa, null);
        sofaView3 = View.inflate(this, R.layout.view_sofa, null);
        sofaImg1 = (ImageView) sofaView1.findViewById(R.id.img_shafa);
        sofaImg2 = (ImageView) sofaView2.findViewById(R.id.img_shafa);
        sofaImg3 = (ImageView) sofaView3.findViewById(R.id.img_shafa);

        //默认三个麦位显示沙发
        showSofa(1);
        showSofa(2);
        showSofa(3);

        toolbar.setNavigationIcon(R.mipmap.img_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFinishDialog();
            }
        });

        // The adapter keeps this same list, so appending and calling notifyDataSetChanged is
        // enough to show a new line.
        arrayList = new ArrayList<>();
        adapter = new LiveMessageAdapter(this, arrayList);//adapter持有arrayList
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // position indexes arrayList. Lines from the member-join frame carry no head URL, gender
        // or address, so the dialog opens with those fields unset.
        adapter.setOnItemClickListener(new LiveMessageAdapter.OnItemClickListener() {
            @Override
            public void onHeadImgClick(View view, int position) {
                showPerson(
                        arrayList.get(position).getUid(),
                        arrayList.get(position).getHeadUrl(),
                        arrayList.get(position).getGender(),
                        arrayList.get(position).getAccount(),
                        arrayList.get(position).getNumber(),
                        arrayList.get(position).getAddress());
            }
        });

        // Starting footer: only call-on is offered. showCallOn_Off and frame 3 change it later.
        footCallOnView.setVisibility(View.VISIBLE);//可上麦
        footCallOffView.setVisibility(View.GONE);//不可下麦
        footChangeCameraView.setVisibility(View.GONE);//不可切换摄像头

        // Padding comes from the dp_25 and dp_15 dimension resources, turned to whole pixels by
        // the int cast.
        dialogTextView = new TextView(this);
        dialogTextView.setPadding((int) getResources().getDimension(R.dimen.dp_25),
                (int) getResources().getDimension(R.dimen.dp_15),
                (int) getResources().getDimension(R.dimen.dp_25),
                (int) getResources().getDimension(R.dimen.dp_15));
        dialogTextView.setTextColor(getResources().getColor(R.color.text));
        dialogTextView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        builder = new AlertDialog.Builder(this);
        builder.setView(dialogTextView);

        // Back and outside taps do not cancel the dialog. It ends through the positive button or
        // when the countdown reaches 0.
        builder.setCancelable(false);//禁止BackKey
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


    //沙发与视频视图的点击事件
    private void initListener() {
        // Sofa taps for seats 1 to 3 share one pattern. A user who is not logged in, or a tap
        // before init has filled onlineList, does nothing.
        sofaView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkLogin() && onlineList != null) {
                    // First tap while isLive is false: mark the room live and create the NIM room
                    // as a publisher. joinRoom then picks the seat from myMaixu, which this branch
                    // does not change.
                    if (!isLive) {
                        isLive = !isLive;
                        showMe = true;
                        createYunXinRoom();
                    } else {
                        // The user already holds seat 1. Seat 1 is redrawn with its renderer, and
                        // the seat named by the old myMaixu is redrawn from onlineList as sofa or
                        // video, which undoes an earlier swap into view1.
                        if (!JsonUtils.isEmpty(onlineList.getOnline1()) && onlineList.getOnline1().equals(getUid())) {
                            showSofa(1);
                            showVideoRender(1);
                            if (myMaixu == 2) {
                                if (JsonUtils.isEmpty(onlineList.getOnline2())) {
                                    showSofa(2);
                                } else {
                                    showVideoRender(2);
                                }
                            } else if (myMaixu == 3) {
                                if (JsonUtils.isEmpty(onlineList.getOnline3())) {
                                    showSofa(3);
                                } else {
                                    showVideoRender(3);
                                }
                            }
                        } else if ((JsonUtils.isEmpty(onlineList.getOnline2()) || !onlineList.getOnline2().equals(getUid()))
                                && (JsonUtils.isEmpty(onlineList.getOnline3()) || !onlineList.getOnline3().equals(getUid()))) {
                            showMe = true;
                            sendSocketMsg("{" +
                                    "\"c\":1," +//消息类型
                                    "\"d\":{" +
                                    "\"SN\":1" +
                                    "}," +
                                    "\"i\":10011" +
                                    "}");

                        }
                        // Set on every tap in this branch, whether or not a request was sent, so
                        // joinRoom later publishes into seat 1's renderer.
                        myMaixu = 1;
                    }
                }
            }
        });
        // Same steps as the seat 1 handler, with seat 2 as the target and seats 1 and 3 as the
        // others.
        sofaView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkLogin() && onlineList != null) {
                    if (!isLive) {
                        isLive = !isLive;
                        showMe = true;
                        createYunXinRoom();
                    } else {
                        if (!JsonUtils.isEmpty(onlineList.getOnline2()) && onlineList.getOnline2().equals(getUid())) {
                            showSofa(2);
                            showVideoRender(2);
                            if (myMaixu == 1) {
                                if (JsonUtils.isEmpty(onlineList.getOnline1())) {
                                    showSofa(1);
                                } else {
                                    showVideoRender(1);
                                }
                            } else if (myMaixu == 3) {
                                if (JsonUtils.isEmpty(onlineList.getOnline3())) {
                                    showSofa(3);
                                } else {
                                    showVideoRender(3);
                                }
                            }
                        } else if ((JsonUtils.isEmpty(onlineList.getOnline1()) || !onlineList.getOnline1().equals(getUid()))
                                && (JsonUtils.isEmpty(onlineList.getOnline3()) || !onlineList.getOnline3().equals(getUid()))) {
                            showMe = true;
                            sendSocketMsg("{" +
                                    "\"c\":1," +//消息类型
                                    "\"d\":{" +
                                    "\"SN\":2" +
                                    "}," +
                                    "\"i\":10011" +
                                    "}");
                        }
                        myMaixu = 2;
                    }
                }
            }
        });
        // Same steps as the seat 1 handler, with seat 3 as the target and seats 1 and 2 as the
        // others.
        sofaView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkLogin() && onlineList != null) {
                    if (!isLive) {
                        isLive = !isLive;
                        showMe = true;
                        createYunXinRoom();
                    } else {
                        if (!JsonUtils.isEmpty(onlineList.getOnline3()) && onlineList.getOnline3().equals(getUid())) {
                            showSofa(3);
                            showVideoRender(3);
                            if (myMaixu == 1) {
                                if (JsonUtils.isEmpty(onlineList.getOnline1())) {
                                    showSofa(1);
                                } else {
                                    showVideoRender(1);
                                }
                            } else if (myMaixu == 2) {
                                if (JsonUtils.isEmpty(onlineList.getOnline2())) {
                                    showSofa(2);
                                } else {
                                    showVideoRender(2);
                                }
                            }
                        } else if ((JsonUtils.isEmpty(onlineList.getOnline1()) || !onlineList.getOnline1().equals(getUid()))
                                && (JsonUtils.isEmpty(onlineList.getOnline2()) || !onlineList.getOnline2().equals(getUid()))) {
                            showMe = true;
                            sendSocketMsg("{" +
                                    "\"c\":1," +//消息类型
                                    "\"d\":{" +
                                    "\"SN\":3" +
                                    "}," +
                                    "\"i\":10011" +
                                    "}");
                        }
                        myMaixu = 3;
                    }
                }
            }
        });

        //点击视频视图将其切换到大窗
        videoRender1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A renderer already in view1 ignores the tap. Otherwise the header moves to that
                // seat's user before all three containers are rebuilt.
                if (view1.getChildAt(0) != videoRender1) {
                    selectVideoRender(1);
                    // All three containers are emptied first, so any renderer or sofa that a seat
                    // 2 or 3 swap left in the wrong slot is detached before seats are redrawn in
                    // place.
                    view1.removeAllViews();
                    view2.removeAllViews();
                    view3.removeAllViews();

                    showVideoRender(1);
                    // A seat that is empty or "locked" gets its sofa, and any other seat gets its
                    // renderer. onlineList is read without a null check here.
                    if (JsonUtils.isEmpty(onlineList.getOnline2()) || onlineList.getOnline2().equals("locked")) {
                        showSofa(2);
                    } else {
                        showVideoRender(2);
                    }
                    if (JsonUtils.isEmpty(onlineList.getOnline3()) || onlineList.getOnline3().equals("locked")) {
                        showSofa(3);
                    } else {
                        showVideoRender(3);
                    }
                }
            }
        });
        videoRender2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view1.getChildAt(0) != videoRender2) {
                    selectVideoRender(2);
                    view1.removeAllViews();
                    view2.removeAllViews();
                    view3.removeAllViews();

                    // Swaps seats 1 and 2: renderer 2 goes to view1, and seat 1's sofa or renderer
                    // goes to view2. view3, which may hold seat 1's view after a seat 3 tap, is
                    // emptied and redrawn for seat 3.
                    view1.addView(videoRender2);
                    if (JsonUtils.isEmpty(onlineList.getOnline1()) || onlineList.getOnline1().equals("locked")) {
                        view2.addView(sofaView1);
                    } else {
                        view2.addView(videoRender1);
                    }
                    if (JsonUtils.isEmpty(onlineList.getOnline3()) || onlineList.getOnline3().equals("locked")) {
                        showSofa(3);
                    } else {
                        showVideoRender(3);
                    }
                }
            }
        });
        videoRender3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view1.getChildAt(0) != videoRender3) {
                    selectVideoRender(3);
                    view1.removeAllViews();
                    view2.removeAllViews();
                    view3.removeAllViews();

                    // Swaps seats 1 and 3, the same way as the seat 2 handler. view2 is emptied
                    // and redrawn for seat 2.
                    view1.addView(videoRender3);
                    if (JsonUtils.isEmpty(onlineList.getOnline1()) || onlineList.getOnline1().equals("locked")) {
                        view3.addView(sofaView1);
                    } else {
                        view3.addView(videoRender1);
                    }
                    if (JsonUtils.isEmpty(onlineList.getOnline2()) || onlineList.getOnline2().equals("locked")) {
                        showSofa(2);
                    } else {
                        showVideoRender(2);
                    }
                }
            }
        });
    }


    /**
     * 初始化空麦的popupWindow视图
     */
    private void initPopView() {
        // The popup fills the screen width and wraps its content. Its last constructor argument
        // makes it focusable.
        kongPopView = View.inflate(this, R.layout.view_live_kongmai, null);
        kongPopupWindow = new PopupWindow(kongPopView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        kongmaiView1 = (LinearLayout) kongPopView.findViewById(R.id.view_kongmai_1);
        kongmaiView2 = (LinearLayout) kongPopView.findViewById(R.id.view_kongmai_2);
        kongmaiView3 = (LinearLayout) kongPopView.findViewById(R.id.view_kongmai_3);
        kongmaiImg1 = (ImageView) kongPopView.findViewById(R.id.switch_1);
        kongmaiImg2 = (ImageView) kongPopView.findViewById(R.id.switch_2);
        kongmaiImg3 = (ImageView) kongPopView.findViewById(R.id.switch_3);

        PopupWindowUtils.setOnDismissListener(this, kongPopupWindow);
        kongmaiView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped and the switch icon changed at once, before any reply. Flag
                // false sends lock c:162 and true sends unlock c:163, and frames 202 and 203 later
                // set the same flag and icons again.
                kongmais[0] = !kongmais[0];
                if (!kongmais[0]) {
                    sendSocketMsg("{" +
                            "\"c\":162," +//锁麦
                            "\"d\":{" +
                            "\"SN\":1" +
                            "}," +
                            "\"i\":10011" +
                            "}");
                    Glide.with(LiveActivity.this).load(R.mipmap.switch_live_kongmai_no).into(kongmaiImg1);
                } else {
                    sendSocketMsg("{" +
                            "\"c\":163," +//解锁麦
                            "\"d\":{" +
                            "\"SN\":1" +
                            "}," +
                            "\"i\":10011" +
                            "}");
                    Glide.with(LiveActivity.this).load(R.mipmap.switch_live_kongmai_yes).into(kongmaiImg1);
                }
            }
        });
        // Same toggle as seat 1, for seat 2 and kongmais[1].
        kongmaiView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kongmais[1] = !kongmais[1];
                if (!kongmais[1]) {
                    sendSocketMsg("{" +
                            "\"c\":162," +//锁麦
                            "\"d\":{" +
                            "\"SN\":2" +
                            "}," +
                            "\"i\":10011" +
                            "}");
                    Glide.with(LiveActivity.this).load(R.mipmap.switch_live_kongmai_no).into(kongmaiImg2);
                } else {
                    sendSocketMsg("{" +
                            "\"c\":163," +//解锁麦
                            "\"d\":{" +
                            "\"SN\":2" +
                            "}," +
                            "\"i\":10011" +
                            "}");
                    Glide.with(LiveActivity.this).load(R.mipmap.switch_live_kongmai_yes).into(kongmaiImg2);
                }
            }
        });
        // Same toggle as seat 1, for seat 3 and kongmais[2].
        kongmaiView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kongmais[2] = !kongmais[2];
                if (!kongmais[2]) {
                    sendSocketMsg("{" +
                            "\"c\":162," +//锁麦
                            "\"d\":{" +
                            "\"SN\":3" +
                            "}," +
                            "\"i\":10011" +
                            "}");
                    Glide.with(LiveActivity.this).load(R.mipmap.switch_live_kongmai_no).into(kongmaiImg3);
                } else {
                    sendSocketMsg("{" +
                            "\"c\":163," +//解锁麦
                            "\"d\":{" +
                            "\"SN\":3" +
                            "}," +
                            "\"i\":10011" +
                            "}");
                    Glide.with(LiveActivity.this).load(R.mipmap.switch_live_kongmai_yes).into(kongmaiImg3);
                }
            }
        });
    }


    /**
     * Handles the taps for the header, arrow, menu and footer views by id. Most actions post a
     * Runnable to the activity's handler rather than running inside the click.
     */
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.view_arrow:
                // Seats 2 and 3 are hidden or shown together, based on view2's current visibility.
                // The arrow icon is swapped to match.
                if (view2.getVisibility() == View.VISIBLE) {
                    view2.setVisibility(View.GONE);
                    view3.setVisibility(View.GONE);
                    Glide.with(this).load(R.mipmap.arrow_up).into(arrowImg);
                } else {
                    view2.setVisibility(View.VISIBLE);
                    view3.setVisibility(View.VISIBLE);
                    Glide.with(this).load(R.mipmap.arrow_down).into(arrowImg);
                }
                break;
            case R.id.view_first_online:
                // Opens the profile of the user in the firstMai fields. They hold the user of
                // whichever seat selectVideoRender, init or frame 12 last put in the header.
                if (roomInitResultBean != null && (!JsonUtils.isEmpty(onlineList.getOnline1())))
                    showPerson(
                            firstMaiId,
                            firstMaiHeadurl,
                            firstMaiSex,
                            firstMaiName,
                            firstMaiNo,
                            "");
                break;
            case R.id.view_kongzhi_view:
                // Toggles the control menu holding duo, kong, share and beauty.
                if (kongView.getVisibility() == View.GONE) {
                    kongView.setVisibility(View.VISIBLE);
                } else {
                    kongView.setVisibility(View.GONE);
                }
                break;
            case R.id.view_call_on:
                if (checkLogin()) {

                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // showMe is set before the request so that the join after the seat-add
                            // message publishes the camera. myMaixu 0 makes joinRoom find the seat
                            // from onlineList. Before room init there are no seats, and nothing is
                            // sent.
                            if (isYunXin && onlineList != null) {
                                showMe = true;
                                myMaixu = 0;
                                // The first free seat is chosen in order 1, 2, 3. For example,
                                // seat 1 taken and seat 2 free sends c:1 with SN 2. With all three
                                // taken, c:2 with the user id is sent instead.
                                if (JsonUtils.isEmpty(onlineList.getOnline1())) {
                                    sendSocketMsg("{" +
                                            "\"c\":1," +//消息类型
                                            "\"d\":{" +
                                            "\"SN\":1" +
                                            "}," +
                                            "\"i\":1011" +
                                            "}");
                                } else if (JsonUtils.isEmpty(onlineList.getOnline2())) {

                                    sendSocketMsg("{" +
                                            "\"c\":1," +//消息类型
                                            "\"d\":{" +
                                            "\"SN\":2" +
                                            "}," +
                                            "\"i\":10011" +
                                            "}");
                                } else if (JsonUtils.isEmpty(onlineList.getOnline3())) {
                                    sendSocketMsg("{" +
                                            "\"c\":1," +//消息类型
                                            "\"d\":{" +
                                            "\"SN\":3" +
                                            "}," +
                                            "\"i\":10011" +
                                            "}");
                                } else {
                                    //麦位已满，加入排麦
                                    sendSocketMsg("{" +
                                            "\"c\":2," +//消息类型
                                            "\"d\":{" +
                                            "\"uid\":\"" + userId + "\"" +//传入用户id
                                            "}," +
                                            "\"i\":1011" +
                                            "}");
                                }
                            }
                        }
                    });
                }
                break;
            case R.id.view_call_off:
                if (checkLogin()) {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // showMe is cleared before either frame goes out, so a rejoin
                            // triggered by a later frame joins as audience.
                            showMe = false;
                            // Not seated anywhere: send c:3 with the user id. This test and the
                            // one below are exact opposites, so exactly one c:3 is sent per tap.
                            if (JsonUtils.isEmpty(onlineList.getOnline1()) || !onlineList.getOnline1().equals(getUid())) {
                                if (JsonUtils.isEmpty(onlineList.getOnline2()) || !onlineList.getOnline2().equals(getUid())) {
                                    if (JsonUtils.isEmpty(onlineList.getOnline3()) || !onlineList.getOnline3().equals(getUid())) {
                                        sendSocketMsg("{" +
                                                "\"c\":3," +//消息类型
                                                "\"d\":{" +
                                                "\"uid\":\"" + userId + "\"" +//传入用户id
                                                "}," +
                                                "\"i\":1011" +
                                                "}");
                                    }
                                }
                            }
                            // Seated: local audio is muted at once, before c:3 goes out, so
                            // nothing more is heard while the reply is on its way.
                            if ((!JsonUtils.isEmpty(onlineList.getOnline1()) && onlineList.getOnline1().equals(getUid())) ||
                                    (!JsonUtils.isEmpty(onlineList.getOnline2()) && onlineList.getOnline2().equals(getUid())) ||
                                    (!JsonUtils.isEmpty(onlineList.getOnline3()) && onlineList.getOnline3().equals(getUid()))) {
                                //在麦上时先关闭本地音频
                                AVChatManager.getInstance().muteLocalAudio(true);
                                AVChatManager.getInstance().setSpeaker(true);
                                sendSocketMsg("{" +
                                        "\"c\":3," +//消息类型
                                        "\"d\":{" +
                                        "\"uid\":\"" + userId + "\"" +//传入用户id
                                        "}," +
                                        "\"i\":1011" +
                                        "}");
                            }
                        }
                    });

                }
                break;
            case R.id.view_change_camera:
                if (checkLogin()) {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (isYunXin) {
                                // switchCamera needs the capturer made in joinYunXinRoom. Before
                                // the first join the user only gets a toast.
                                if (mVideoCapturer != null) {
                                    mVideoCapturer.switchCamera();
                                } else {
                                    AndroidUtils.Toast(LiveActivity.this, "未开启，无法切换摄像头");
                                }
                            }
                        }
                    });
                }

                break;
            case R.id.view_duo:
                if (checkLogin()) {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Only acts while seat 1 has an occupant. A different user there
                            // causes c:5 with that id as kickedid and SN 1, and showMe with
                            // myMaixu 0 let joinRoom find the new seat after the seat-add frame.
                            // The menu is hidden in both cases.
                            if (!JsonUtils.isEmpty(onlineList.getOnline1())) {
                                //夺取1麦
                                if (!onlineList.getOnline1().equals(getUid())) {
                                    showMe = true;
                                    myMaixu = 0;
                                    sendSocketMsg("{" +
                                            "\"c\":5," +//消息类型
                                            "\"d\":{" +
                                            "\"kickedid\":" + onlineList.getOnline1() + "," +
                                            "\"SN\":1" +//SN：传入麦位 1 表示第一麦
                                            "}," +
                                            "\"i\":10011" +
                                            "}");
                                } else {
                                    L.e("已经在1麦上了");
                                }
                                kongView.setVisibility(View.GONE);
                            }
                        }
                    });
                }
                break;
            case R.id.view_message:
                // The typed text comes back through onActivityResult with REQUEST_CODE_MESSAGE.
                if (checkLogin()) {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            LiveInputActivity.startActivityForResult(LiveActivity.this, REQUEST_CODE_MESSAGE);
                        }
                    });
                }
                break;
            case R.id.view_guanzhong:
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Hands over the shared member list and beginTime. Frames 10 and 11 push
                        // later changes through LiveGuanzhongActivity.setMembers.
                        LiveGuanzhongActivity.startActivity(LiveActivity.this, NimUtils.memberList, beginTime);
                    }
                });
                break;
            case R.id.view_share:
                if (roomInitResultBean != null) {
                    share();
                }
                break;
            case R.id.view_maixu:
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (roomInitResultBean != null) {
                            // Opens the queue screen with the current queueList and role, then
                            // registers a listener. That listener sends c:6 with the member id and
                            // seat number as strings for onBaomai, and c:4 with targetUid for both
                            // onXiamai and onTimai.
                            LiveMaixuActivity.startActivity(LiveActivity.this, queueList, roomInitResultBean.getRole());
                            LiveMaixuActivity.setOnMaixuChangeListener(new LiveMaixuActivity.OnMaixuChangeListener() {
                                @Override
                                public void onBaomai(View view, int maixu, RoomInitResultMemberBean member) {
                                    sendSocketMsg("{" +
                                            "\"c\":6," +//消息类型
                                            "\"d\":{" +
                                            "\"sm_uid\":\"" + member.getId() + "\"," +
                                            "\"SN\":\"" + maixu + "\"" +
                                            "}," +
                                            "\"i\":1" +
                                            "}");
                                }

                                @Override
                                public void onXiamai(View view, RoomInitResultMemberBean member) {
                                    sendSocketMsg("{" +
                                            "\"c\":4," +//消息类型
                                            "\"d\":{" +
                                            "\"targetUid\":\"" + member.getId() + "\"" +
                                            "}," +
                                            "\"i\":1" +
                                            "}");
                                }

                                @Override
                                public void onTimai(View view, RoomInitResultMemberBean member) {
                                    sendSocketMsg("{" +
                                            "\"c\":4," +//消息类型
                                            "\"d\":{" +
                                            "\"targetUid\":\"" + member.getId() + "\"" +
                                            "}," +
                                            "\"i\":1" +
                                            "}");
                                }
                            });
                        }
                    }
                });
                break;
            default:
                break;
        }
    }


    /**
     * Posts the room id and the stored user id, before initRoom turns an empty id into "visitor".
     * On success the notice is read from the reply's content into tipTv, and a failure is only
     * logged.
     */
    private void initTip() {
        userId = MySpUtils.getInstance().getString(MySpKey.SP_KEY_USER_ID);
        RoomInitRequestBean roomInitRequestBean = new RoomInitRequestBean();
        roomInitRequestBean.setRoomid(roomid);
        roomInitRequestBean.setUid(userId);
        Http.post(roomInitRequestBean, URL.URL_USER_ROOM_INIT_TIP, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
            }

            @Override
            public void onSuccess(String result) {
                tipTv.setText(JsonUtils.getNotice(JsonUtils.getContent(result)));
            }
        });
    }


    /**
     * 初始化房间信息，超过3次重试后不再请求
     *
     * @param count 当前重试次数
     */
    private void initRoom(int count) {
        // tryCount reaches this method only through createYunXinRoom failures, so at most four
        // requests are made, with counts 0, 1, 2 and 3. A call with 4 returns at once.
        if (count > 3) {
            return;
        }
        userId = MySpUtils.getInstance().getString(MySpKey.SP_KEY_USER_ID);
        RoomInitRequestBean roomInitRequestBean = new RoomInitRequestBean();
        roomInitRequestBean.setRoomid(roomid);
        // A user who is not logged in joins as "visitor". That id is sent with the request and
        // used in every later frame that carries userId.
        if (JsonUtils.isEmpty(userId)) {
            userId = "visitor";
        }
        roomInitRequestBean.setUid(userId);
        roomInitRequestBean.setPlatform("2");
        Http.post(roomInitRequestBean, URL.URL_USER_ROOM_INIT, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                // A failed request only shows a toast. No retry happens here, and the seats keep
                // their default sofas.
                AndroidUtils.Toast(LiveActivity.this, msg);
            }

            @Override
            public void onSuccess(String result) {
                // Each listed error code shows the non-cancellable dialog and starts the 10-second
                // countdown with its reason. -162 shares reason 2 with -364.
                if (JsonUtils.getCode(result) == -363) {//您已经在其他房间里了
                    second = 10;
                    reson = 1;
                    builder.show();
                    dialogTimer.schedule(dialogTask, 0, 1000);
                } else if (JsonUtils.getCode(result) == -364) {//房间尚未创建
                    second = 10;
                    reson = 2;
                    builder.show();
                    dialogTimer.schedule(dialogTask, 0, 1000);
                } else if (JsonUtils.getCode(result) == -162) {
                    second = 10;
                    reson = 2;
                    builder.show();
                    dialogTimer.schedule(dialogTask, 0, 1000);
                } else if (JsonUtils.getCode(result) == 101) {//房间不存在
                    second = 10;
                    second = 10;
                    reson = 3;
                    builder.show();
                    dialogTimer.schedule(dialogTask, 0, 1000);
                } else if (JsonUtils.getCode(result) == 102) {//主播不在线
                    second = 10;
                    reson = 4;
                    builder.show();
                    dialogTimer.schedule(dialogTask, 0, 1000);
                } else if (JsonUtils.getCode(result) == 104) {//您无权加入房间
                    second = 10;
                    reson = 5;
                    builder.show();
                    dialogTimer.schedule(dialogTask, 0, 1000);
                } else if (JsonUtils.getCode(result) == -666) {//同一账号不能重复进入
                    second = 10;
                    reson = 6;
                    builder.show();
                    dialogTimer.schedule(dialogTask, 0, 1000);
                } else if (JsonUtils.getCode(result) == -999) {//主播不在线
                    second = 10;
                    reson = 7;
                    builder.show();
                    dialogTimer.schedule(dialogTask, 0, 1000);
                } else {
                    // Any other code counts as success. All three seats are reset to sofas before
                    // the new occupants are read, so views left from a retried init are cleared.
                    showSofa(1);
                    showSofa(2);
                    showSofa(3);

                    // The content part of the reply becomes roomInitResultBean. onlineList is read
                    // by JsonUtils from the whole reply.
                    roomInitResultBean = new Gson().fromJson(JsonUtils.getContent(result), RoomInitResultBean.class);
                    onlineList = JsonUtils.getOnLineList(result);
                    // Must follow the assignment of onlineList. checkLock reads it to set the
                    // kongmais flags and the lock or sofa icons.
                    checkLock();
                    NimUtils.memberList = roomInitResultBean.getMembers(); //房间成员列表
                    queueIdList = roomInitResultBean.getQueue();

                    // The queue is rebuilt in the server's queue order by matching ids against the
                    // member list. Ids with no matching member are skipped, and the matched beans
                    // are appended to queueList, emptied first so a retried init starts over.
                    queueList.clear();
                    for (int i = 0;i< queueIdList.size();i++){
                        // The inner loop does not stop at the first match. For example, queue ids
                        // [u2, u1] with members [u1, u2, u3] give queueList [u2, u1], and a queued
                        // id with no member adds nothing.
                        for (int j=0;j<NimUtils.memberList.size();j++){
                            if(NimUtils.memberList.get(j).getId().equals(queueIdList.get(i))){
                                queueList.add(NimUtils.memberList.get(j));
                            }
                        }
                    }

                    // With two queued members the badge reads "2". With none it is hidden rather
                    // than showing 0.
                    if (queueList.size() <= 0) {
                        footMaixuCountTv.setVisibility(View.GONE);
                    } else {
                        footMaixuCountTv.setText("" + queueList.size());
                        footMaixuCountTv.setVisibility(View.VISIBLE);
                    }

                    // roomNo is the NIM channel name. It is the same value used later by
                    // createRoom, joinRoom2 and leaveRoom. pushUrl is the host's bypass live
                    // address, set on each join of role 1.
                    roomNo = roomInitResultBean.getOption().getNechannel();
                    pushUrl = roomInitResultBean.getOption().getPushUrl();
                    roomNameTv.setText(name);
                    personCountTv.setText("  （" + NimUtils.memberList.size() + "）");
                    // The socket is opened with the URL and token from the reply. webSocket stays
                    // null until onOpen fires, so frames sent before then are dropped.
                    WebSocketUtils.okHttpSocket(roomInitResultBean.getOption().getUrl_wss(), roomInitResultBean.getOption().getToken_ws(), webSocketListener);

                    // isLive becomes true only when islive is 0 or less. For example, islive 1
                    // gives false and leads to the CDN player in requestLivePermission.
                    isLive = roomInitResultBean.getOption().getIslive() > 0 ? false : true;
                    role = roomInitResultBean.getRole();
                    //准备进入房间,先判断NIM是否已经登录
                    String account = roomInitResultBean.getOption().getAccount();
                    String nimToken = roomInitResultBean.getOption().getToken();
                    // NIM login happens only when the reply carries a token and no LoginInfo is
                    // stored. createYunXinRoom clears the stored LoginInfo on failure, so the next
                    // init logs in again.
                    if (nimToken != null && nimToken.length() > 0) {//NIM的token正常
                        LoginInfo loginInfo = (LoginInfo) MySpUtils.getInstance().getBean(MySpKey.SP_KEY_NIM_LOGIN_INFO);
                        if (loginInfo == null) {
                            NimUtils.loginYunXin(account, nimToken);
                        }
                    }

                    requestLivePermission();
                }
            }
        });
    }


    protected void requestLivePermission() {
        // Five permissions are added to the field list on every call and checked together under
        // PERMISSIONS_REQUEST.
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionList.add(Manifest.permission.CAMERA);
        permissionList.add(Manifest.permission.RECORD_AUDIO);
        permissionList.add(Manifest.permission.READ_PHONE_STATE);

        // Everything below runs only when checkAndRequestPermissions returns true, 500 ms later on
        // the activity's handler.
        if (PermissionUtils.checkAndRequestPermissions(this, permissionList, PERMISSIONS_REQUEST)) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Main teacher and assistant get the duo and kong buttons, and student,
                    // audience and visitor do not. A role value not listed leaves both as they
                    // were.
                    if (role == C.ROLE_MAIN_TEACHER) {
                        footDuoView.setVisibility(View.VISIBLE);
                        footKongView.setVisibility(View.VISIBLE);
                    } else if (role == C.ROLE_ASSISTANT) {
                        footDuoView.setVisibility(View.VISIBLE);
                        footKongView.setVisibility(View.VISIBLE);
                    } else if (role == C.ROLE_STUDENT) {
                        footDuoView.setVisibility(View.GONE);
                        footKongView.setVisibility(View.GONE);
                    } else if (role == C.ROLE_AUDIENCE) {
                        footDuoView.setVisibility(View.GONE);
                        footKongView.setVisibility(View.GONE);
                    } else if (role == C.ROLE_VISITOR) {
                        footDuoView.setVisibility(View.GONE);
                        footKongView.setVisibility(View.GONE);
                    }

                    // The header shows seat 1's occupant. If the id appears more than once in
                    // memberList, the last match wins.
                    if (!JsonUtils.isEmpty(onlineList.getOnline1())) {
                        for (int i = 0; i < NimUtils.memberList.size(); i++) {
                            if (NimUtils.memberList.get(i).getId().equals(onlineList.getOnline1())) {
                                firstMaiId = NimUtils.memberList.get(i).getId();
                                firstMaiName = NimUtils.memberList.get(i).getNick_name();
                                firstMaiHeadurl = NimUtils.memberList.get(i).getAvatar();
                                firstMaiNo = NimUtils.memberList.get(i).getAccount_no();
                                firstMaiSex = NimUtils.memberList.get(i).getSex();
                            }
                        }
                        //加载头像
                        Glide.with(LiveActivity.this)
                                .load(firstMaiHeadurl)
                                .transform(new GlideCircleTransform(LiveActivity.this))
                                .into(headImg);
                        setTitle(firstMaiName);
                    }

                    // On the NIM path the user joins as audience (showMe false) and the seats are
                    // shown. Otherwise the seats are hidden and the CDN stream plays, but only
                    // when the reply has a pull URL.
                    if (isYunXin) {
                        if (isLive) {
                            lianmaiView.setVisibility(View.VISIBLE);
                            showMe = false;
                            createYunXinRoom();
                        } else {
                            lianmaiView.setVisibility(View.GONE);
                            if (roomInitResultBean.getOption().getRtmpPullUrl() != null) {
                                showVideoView();
                            }
                        }
                    }
                }
            }, 500);
        }
    }


    private void createYunXinRoom() {
        // Creating an existing channel fails. Code 417 is treated like success and goes on to
        // joinRoom.
        AVChatManager.getInstance().createRoom(roomNo, null, new AVChatCallback<AVChatChannelInfo>() {
            @Override
            public void onSuccess(AVChatChannelInfo avChatChannelInfo) {
                L.e("createRoom----onSuccess");
                joinRoom();
            }

            @Override
            public void onFailed(int code) {
                L.e("createRoom----onFailed,code=" + code);
                if (code == 417) {
                    joinRoom();
                } else {
                    // On any other failure the stored NIM login is dropped and the whole room init
                    // runs again, which logs in anew. After four failed attempts initRoom stops
                    // requesting.
                    MySpUtils.getInstance().set(MySpKey.SP_KEY_NIM_LOGIN_INFO, null);
                    tryCount++;
                    initRoom(tryCount);
                    L.e("createRoom----onFailed,code=" + code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                // An exception only logs. No join and no retry follow.
                L.e("createRoom----onException");
            }
        });
    }

    /**
     * Joins with or without a local renderer. Called after createYunXinRoom succeeds, so it also
     * runs again after every seat-add and kick frame.
     */
    private void joinRoom() {
        try {
            // Observers are registered on every join. onDestroy unregisters them once.
            registerLiveObservers(true);

            if (showMe) {
                // myMaixu 0 means the seat is looked up in onlineList, seats 1 to 3 in order. If
                // the user holds none of them, no join is made at all in this branch.
                if (myMaixu == 0) {
                    if (!JsonUtils.isEmpty(onlineList.getOnline1()) && onlineList.getOnline1().equals(getUid())) {
                        myMaixu = 1;
                        if (videoRender1 == null) {
                            videoRender1 = newRenderer();
                        }
                        showVideoRender(1);
                        joinYunXinRoom(roomNo, videoRender1);
                    } else if (!JsonUtils.isEmpty(onlineList.getOnline2()) && onlineList.getOnline2().equals(getUid())) {
                        myMaixu = 2;
                        if (videoRender2 == null) {
                            videoRender2 = newRenderer();
                        }
                        showVideoRender(2);
                        joinYunXinRoom(roomNo, videoRender2);
                    } else if (!JsonUtils.isEmpty(onlineList.getOnline3()) && onlineList.getOnline3().equals(getUid())) {
                        myMaixu = 3;
                        if (videoRender3 == null) {
                            videoRender3 = newRenderer();
                        }
                        showVideoRender(3);
                        joinYunXinRoom(roomNo, videoRender3);
                    }
                } else if (myMaixu == 1) {
                    if (videoRender1 == null) {
                        videoRender1 = newRenderer();
                    }
                    showVideoRender(1);
                    joinYunXinRoom(roomNo, videoRender1);
                } else if (myMaixu == 2) {
                    if (videoRender2 == null) {
                        videoRender2 = newRenderer();
                    }
                    showVideoRender(2);
                    joinYunXinRoom(roomNo, videoRender2);
                } else if (myMaixu == 3) {
                    if (videoRender3 == null) {
                        videoRender3 = newRenderer();
                    }
                    showVideoRender(3);
                    joinYunXinRoom(roomNo, videoRender3);
                } else {
                    myMaixu = 0;
                    joinYunXinRoom(roomNo, null);
                }

                // Footer buttons follow showMe. Call-off shows, and change-camera shows only if
                // the user really holds a seat.
                showCallOn_Off();

            } else {
                // Not publishing: joins with no local renderer, and joinYunXinRoom mutes audio,
                // video and microphone.
                joinYunXinRoom(roomNo, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 注册或注销云信监听
     *
     * @param register
     */
    private void registerLiveObservers(boolean register) {
        // Both observers are switched on or off together, from joinRoom with true and from
        // onDestroy with false.
        AVChatManager.getInstance().observeAVChatState(this, register);
        NIMClient.getService(MsgServiceObserve.class).observeBroadcastMessage(messageObserver, register);
    }

    /**
     * 离开房间的确认框
     */
    private void showFinishDialog() {
        // A new builder is used each time, so the exit dialog is separate from the countdown
        // dialog. The main teacher gets the end-live wording, everyone else the leave wording.
        // Both positive buttons call finish, and onDestroy does the cleanup.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        if (role == C.ROLE_MAIN_TEACHER) {
            builder.setMessage("结束直播？");
            builder.setNegativeButton("不，再等一会儿", null);
            builder.setPositiveButton("结束直播", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
        } else {
            builder.setMessage("你要离开我的直播房间了吗？");
            builder.setNegativeButton("不，我再看一会儿", null);
            builder.setPositiveButton("离开房间", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
        }
        builder.show();
    }

    @Override
    public void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed) {
        // On code 200 the quality strategy is set again to the value joinYunXinRoom already gave
        // it.
        if (code == 200) {
            AVChatManager.getInstance().setVideoQualityStrategy(1);
        }
    }

    @Override
    public void onUserJoined(final String account) {
        L.e(account + "    加入房间");
        try {
            // A joining account is matched against the user ids in onlineList. An account that
            // sits in no seat gets no renderer.
            if(account.equals(onlineList.getOnline1())){
                // Each seat clears the account's old renderer and the renderer's old account
                // first, then attaches the renderer to its own slot and binds the account to it.
                // This keeps one stream per renderer when seats change owner.
                AVChatManager.getInstance().setupRemoteVideoRender(account, null, false, 0);
                AVChatManager.getInstance().setupRemoteVideoRender(null, videoRender1, false, 0);
                showVideoRender(1);
                AVChatManager.getInstance().setupRemoteVideoRender(account, videoRender1, true, 2);
            }else if(account.equals(onlineList.getOnline2())){
                AVChatManager.getInstance().setupRemoteVideoRender(account, null, false, 0);
                AVChatManager.getInstance().setupRemoteVideoRender(null, videoRender2, false, 0);
                showVideoRender(2);
                AVChatManager.getInstance().setupRemoteVideoRender(account, videoRender2, true, 2);
            }else  if(account.equals(onlineList.getOnline3())){
                AVChatManager.getInstance().setupRemoteVideoRender(account, null, false, 0);
                AVChatManager.getInstance().setupRemoteVideoRender(null, videoRender3, false, 0);
                showVideoRender(3);
                AVChatManager.getInstance().setupRemoteVideoRender(account, videoRender3, true, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as onlineList still being null, is shown as a toast and not
            // rethrown.
            AndroidUtils.Toast(e.getMessage());
        }
    }

    @Override
    public void onUserLeave(String account, int event) {
        // This callback and most of those below only log. Seats are freed by socket frames 11 and
        // 13, not by the AV callbacks.
        L.e("onUserLeave");
        L.e(account + "    离开房间");
    }

    @Override
    public void onLeaveChannel() {
        L.e("onLeaveChannel");
        L.e("我" + "    离开房间");
    }

    @Override
    public void onProtocolIncompatible(int status) {
        L.e("onProtocolIncompatible");
    }

    @Override
    public void onDisconnectServer(int code) {
        L.e("onDisconnectServer");
    }

    @Override
    public void onNetworkQuality(String account, int quality, AVChatNetworkStats stats) {
        L.e("onNetworkQuality");
    }

    @Override
    public void onCallEstablished() {
        L.e("onCallEstablished");
        // Once the call is set up, the audience role is turned off through the SDK.
        AVChatManager.getInstance().enableAudienceRole(false);
    }

    @Override
    public void onDeviceEvent(int code, String desc) {
        L.e("onDeviceEvent");
    }

    @Override
    public void onConnectionTypeChanged(int netType) {
        L.e("onConnectionTypeChanged");
    }

    @Override
    public void onFirstVideoFrameAvailable(String account) {
        L.e("onFirstVideoFrameAvailable");
    }

    @Override
    public void onFirstVideoFrameRendered(String account) {
        L.e("onFirstVideoFrameRendered");

    }

    @Override
    public void onVideoFrameResolutionChanged(String account, int width, int height, int rotate) {
        L.e("onVideoFrameResolutionChanged");

    }

    @Override
    public void onVideoFpsReported(String account, int fps) {
        L.e("onVideoFpsReported");
    }


    @Override
    public boolean onVideoFrameFilter(AVChatVideoFrame frame, boolean maybeDualInput) {
        L.e("onVideoFrameFilter");
        // Runs for each captured frame because joinYunXinRoom turns on KEY_VIDEO_FRAME_FILTER.
        // Below API 18, or for a null frame, the frame goes back untouched.
        if (frame != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // The effect is made on the first frame with beauty and filter both at 0. Frames
                // then go through unchanged in look until onMeiyan raises them.
                if (mVideoEffect == null) {
                    mVideoEffect = VideoEffectFactory.getVCloudEffect();
                    mVideoEffect.init(this, true, false);
                    mVideoEffect.setBeautyLevel(0);
                    mVideoEffect.setFilterLevel(0f);
                }

                if (mVideoEffect != null) {
                    // Format 1 is read as YUV420 and anything else as NV21, then converted to
                    // RGBA, given the nature filter, and converted back to two YUV420 buffers.
                    VideoEffect.DataFormat format = (frame.format == 1) ? VideoEffect.DataFormat.YUV420 : VideoEffect.DataFormat.NV21;
                    byte[] inBuf_rgba = mVideoEffect.filterBufferToRGBA(format, frame.data, frame.width, frame.height);
                    mVideoEffect.setFilterType(VideoEffect.FilterType.nature);

                    VideoEffect.YUVData[] out_yuv = mVideoEffect.TOYUV420(inBuf_rgba, VideoEffect.DataFormat.RGBA, frame.width, frame.height, frame.rotation,
                            90, frame.width, frame.height, true, true);
                    // 返回给sdk层
                    System.arraycopy(out_yuv[0].data, 0, frame.data, 0, out_yuv[0].data.length);
                    // width/height/length/rotation 如果有改变需要重新赋值
                    frame.width = out_yuv[0].width;
                    frame.height = out_yuv[0].height;
                    frame.dataLen = out_yuv[0].data.length;
                    frame.rotation = 0;

                    // The second output buffer goes into dataMirror, and dualInput tells the SDK
                    // both buffers are filled.
                    System.arraycopy(out_yuv[1].data, 0, frame.dataMirror, 0, out_yuv[1].data.length);
                    frame.dualInput = true;

                    // 格式强制设置为1
                    frame.format = 1;
                }
            }
        }

        // Every frame, filtered or not, is returned as kept.
        return true;
    }

    @Override
    public boolean onAudioFrameFilter(AVChatAudioFrame frame) {
        L.e("onAudioFrameFilter");
        return false;
    }

    @Override
    public void onAudioDeviceChanged(int device, Set<Integer> set, boolean shouldSelect) {
        L.e("onAudioDeviceChanged");
    }

    @Override
    public void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy) {
        L.e("onReportSpeaker");
    }

    @Override
    public void onSessionStats(AVChatSessionStats sessionStats) {
        L.e("onSessionStats");
    }

    @Override
    public void onLiveEvent(int event) {
        L.e("onLiveEvent");
    }


    /**
     * 加入云信房间
     *
     * @param roomId
     * @param videoRender 本地视频渲染视图，为null时不渲染本地画面
     */
    private void joinYunXinRoom(String roomId, final AVChatTextureViewRenderer videoRender) {
        // Setup order matters: RTC and video are enabled and the capturer installed before the
        // parameters and render calls, and joinRoom2 runs last, after every setting is in place.
        AVChatManager.getInstance().enableRtc();
        AVChatManager.getInstance().setChannelProfile(0);

        AVChatManager.getInstance().enableVideo();
        if (mVideoCapturer == null) {
            mVideoCapturer = AVChatVideoCapturerFactory.createCameraCapturer(true);
        }
        AVChatManager.getInstance().setupVideoCapturer(mVideoCapturer);

        AVChatParameters parameters = new AVChatParameters();
        //主播设置旁路推流地址与合流布局
        if (role == C.ROLE_MAIN_TEACHER) {
            parameters.set(AVChatParameters.KEY_SESSION_LIVE_URL, pushUrl);
            parameters.set(AVChatParameters.KEY_SESSION_LIVE_COMPOSITING_LAYOUT,
                    new AVChatLiveCompositingLayout(4, "{\"version\":0,\"set_host_as_main\":false,\"host_area\":{\"adaption\":1,\"position_x\":0,\"position_y\":0,\"width_rate\":10000,\"height_rate\":10000},\"special_show_mode\":false,\"n_host_area_number\":2,\"main_width\":1280,\"main_height\":720,\"background\":{\"rgb_r\":204,\"rgb_g\":204,\"rgb_b\":204},\"n_host_area_0\":{\"position_x\":7000,\"position_y\":2000,\"width_rate\":2560,\"height_rate\":2600,\"adaption\":1},\"n_host_area_1\":{\"position_x\":7000,\"position_y\":5400,\"width_rate\":2560,\"height_rate\":2400,\"adaption\":1}}"));
        }
        //本地视频渲染
        if (videoRender != null) {
            // A renderer given: the local preview is drawn into it. null: the local render is
            // cleared, so an audience member has no preview.
            AVChatManager.getInstance().setupLocalVideoRender(videoRender, false, 2);
        } else {
            AVChatManager.getInstance().setupLocalVideoRender(null, false, 0);
        }

        //多人通话中的角色：上麦者为主播（0），否则为观众（1）
        if (showMe) {
            parameters.set(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 0);
        } else {
            parameters.set(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 1);
        }

        parameters.set(AVChatParameters.KEY_AUDIO_CALL_PROXIMITY, false);
        // Makes the SDK call onVideoFrameFilter for each local frame, which is where the beauty
        // effect is applied.
        parameters.set(AVChatParameters.KEY_VIDEO_FRAME_FILTER, true);
        AVChatManager.getInstance().setParameters(parameters);
        AVChatManager.getInstance().setVideoQualityStrategy(1);
        AVChatManager.getInstance().setAudioMixingPlaybackVolume(1.0f);
        AVChatManager.getInstance().setAudioMixingSendVolume(1.0f);
        AVChatManager.getInstance().setSpeaker(true);


        // A publisher starts the preview and unmutes audio, video and microphone. Anyone else
        // mutes all three, so nothing is sent from this device.
        if (showMe) {
            AVChatManager.getInstance().startVideoPreview();
            AVChatManager.getInstance().muteLocalAudio(false);
            AVChatManager.getInstance().muteLocalVideo(false);
            AVChatManager.getInstance().setMicrophoneMute(false);
        } else {
            AVChatManager.getInstance().muteLocalAudio(true);
            AVChatManager.getInstance().muteLocalVideo(true);
            AVChatManager.getInstance().setMicrophoneMute(true);
        }
        // Joins as a video call. All three callbacks only log, so the screen gets no signal when
        // the join fails.
        AVChatManager.getInstance().joinRoom2(roomId, AVChatType.VIDEO, new AVChatCallback<AVChatData>() {
            @Override
            public void onSuccess(AVChatData avChatData) {
                L.e("joinRoom2----onSuccess");
                L.e("avChatData" + avChatData.getAccount());
                long currentChatId = AVChatManager.getInstance().getCurrentChatId();
                L.e("currentChatId" + currentChatId);
            }

            @Override
            public void onFailed(int code) {
                L.e("joinRoom2----onFailed");
            }

            @Override
            public void onException(Throwable exception) {
                L.e("joinRoom2----onException");
            }
        });
    }

    /**
     * 云信视频渲染视图
     *
     * @return
     */
    private AVChatTextureViewRenderer newRenderer() {
        // MATCH_PARENT makes the renderer fill whichever seat container it is added to.
        AVChatTextureViewRenderer videoRender = new AVChatTextureViewRenderer(this);
        LinearLayout.LayoutParams videoLlp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        videoRender.setLayoutParams(videoLlp);
        return videoRender;
    }

    /**
     * 播放CDN直播流，出错时重试
     */
    private void showVideoView() {

        // The VideoView is made visible over the layout and given the pull URL. Playback begins
        // once the player reports prepared.
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoURI(Uri.parse(roomInitResultBean.getOption().getRtmpPullUrl()));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Each error counts. Errors with count 0 to 5 restart with the same URL, so the
                // seventh error, with count at 6, shows the non-cancellable dialog that finishes
                // the screen.
                if (count > maxCount) {
                    new AlertDialog.Builder(LiveActivity.this)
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
     * 处理 WebSocket 收到的消息
     *
     * @param text
     */
    private void receiveSocketMsg(String text) {
        // Runs on the main thread, posted by the socket listener. Each branch reads the code again
        // with JsonUtils.getCode and shows a chat line where the server event is one.
        if (JsonUtils.getCode(text) == 10) {//成员列表添加
            L.e("成员列表添加");
            LiveMessageBean liveMessageBean = new LiveMessageBean();
            liveMessageBean.setAccount(JsonUtils.getNickName(text));
            liveMessageBean.setMessage("    进入房间，欢迎{鼓掌}{鼓掌}{鼓掌}");
            liveMessageBean.setType(0);
            liveMessageBean.setUid(JsonUtils.getUid(text));
            arrayList.add(liveMessageBean);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(arrayList.size() - 1);

            // The new member is added to the shared list, and the audience screen gets the list
            // again, so its view and the count follow at once.
            RoomInitResultMemberBean member = JsonUtils.getMember(text);
            NimUtils.memberList.add(member);
            LiveGuanzhongActivity.setMembers(NimUtils.memberList);
            personCountTv.setText("  （" + NimUtils.memberList.size() + "）");
        } else if (JsonUtils.getCode(text) == 11) {//成员列表删除
            L.e("成员列表删除");
            LiveMessageBean liveMessageBean = new LiveMessageBean();
            String name = "";
            String uid = "";
            // The name is looked up before the member is removed, so the leave line can still show
            // it. An unknown id leaves name and uid empty.
            for (int i = 0; i < NimUtils.memberList.size(); i++) {
                if (NimUtils.memberList.get(i).getId().equals(JsonUtils.getUid(text))) {
                    name = NimUtils.memberList.get(i).getNick_name();
                    uid = NimUtils.memberList.get(i).getId();
                }
            }
            liveMessageBean.setAccount(name);
            liveMessageBean.setMessage("    离开房间");
            liveMessageBean.setType(0);
            liveMessageBean.setUid(uid);
            arrayList.add(liveMessageBean);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(arrayList.size() - 1);

            // Removes every entry with that id. The i-- keeps the loop from skipping the element
            // that moves into the removed slot.
            for (int i = 0; i < NimUtils.memberList.size(); i++) {
                if (NimUtils.memberList.get(i).getId().equals(JsonUtils.getUid(text))) {
                    NimUtils.memberList.remove(i);
                    i--;
                }
            }
            personCountTv.setText("  （" + NimUtils.memberList.size() + "）");
            LiveGuanzhongActivity.setMembers(NimUtils.memberList);
            // A leaving seat holder frees their seat as "empty", and whichever container holds
            // that seat's renderer is emptied.
            if (!JsonUtils.isEmpty(onlineList.getOnline1()) && onlineList.getOnline1().equals(JsonUtils.getUid(text))) {
                onlineList.setOnline1("empty");
                ViewGroup parent = (ViewGroup) videoRender1.getParent();
                if (null != parent) {
                    parent.removeAllViews();
                }
            } else if (!JsonUtils.isEmpty(onlineList.getOnline2()) && onlineList.getOnline2().equals(JsonUtils.getUid(text))) {
                onlineList.setOnline2("empty");
                ViewGroup parent = (ViewGroup) videoRender2.getParent();
                if (null != parent) {
                    parent.removeAllViews();
                }
            } else if (!JsonUtils.isEmpty(onlineList.getOnline3()) && onlineList.getOnline3().equals(JsonUtils.getUid(text))) {
                onlineList.setOnline3("empty");
                ViewGroup parent = (ViewGroup) videoRender3.getParent();
                if (null != parent) {
                    parent.removeAllViews();
                }
            }
        } else if (JsonUtils.getCode(text) == 12) {//连麦列表添加
            L.e("连麦列表添加");
            // Every client leaves the NIM room first and rejoins through createYunXinRoom at the
            // end of this branch, using its own showMe and myMaixu. The new seat holder's stream
            // is bound in onUserJoined.
            LiveRoomUtils.leaveRoom(roomNo);
            LiveMessageBean liveMessageBean = new LiveMessageBean();
            String name = "";
            String uid = "";
            for (int i = 0; i < NimUtils.memberList.size(); i++) {
                if (NimUtils.memberList.get(i).getId().equals(JsonUtils.getUid(text))) {
                    name = NimUtils.memberList.get(i).getNick_name();
                    uid = NimUtils.memberList.get(i).getId();
                }
            }
            liveMessageBean.setAccount(name);
            liveMessageBean.setMessage("    上麦了");
            liveMessageBean.setType(0);
            liveMessageBean.setUid(uid);
            arrayList.add(liveMessageBean);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(arrayList.size() - 1);
            // Only seat 1 updates the header fields and image. Seats 2 and 3 just record the new
            // id.
            if (JsonUtils.getSN(text) == 1) {
                onlineList.setOnline1(JsonUtils.getUid(text));
                for (int i = 0; i < NimUtils.memberList.size(); i++) {
                    if (NimUtils.memberList.get(i).getId().equals(onlineList.getOnline1())) {
                        firstMaiId = NimUtils.memberList.get(i).getId();
                        firstMaiName = NimUtils.memberList.get(i).getNick_name();
                        firstMaiHeadurl = NimUtils.memberList.get(i).getAvatar();
                        firstMaiNo = NimUtils.memberList.get(i).getAccount_no();
                        firstMaiSex = NimUtils.memberList.get(i).getSex();
                    }
                }
                //更换头像
                Glide.with(LiveActivity.this).load(firstMaiHeadurl).transform(new GlideCircleTransform(LiveActivity.this)).into(headImg);
                setTitle(firstMaiName);
            } else if (JsonUtils.getSN(text) == 2) {
                onlineList.setOnline2(JsonUtils.getUid(text));
            } else if (JsonUtils.getSN(text) == 3) {
                onlineList.setOnline3(JsonUtils.getUid(text));
            }
            createYunXinRoom();
        } else if (JsonUtils.getCode(text) == 13) {//连麦列表删除
            L.e("连麦列表删除");
            LiveMessageBean liveMessageBean = new LiveMessageBean();
            String name = "";
            String uid = "";
            for (int i = 0; i < NimUtils.memberList.size(); i++) {
                if (NimUtils.memberList.get(i).getId().equals(JsonUtils.getUid(text))) {
                    name = NimUtils.memberList.get(i).getNick_name();
                    uid = NimUtils.memberList.get(i).getId();
                }
            }
            liveMessageBean.setAccount(name);
            liveMessageBean.setMessage("    已下麦");
            liveMessageBean.setType(0);
            liveMessageBean.setUid(uid);
            arrayList.add(liveMessageBean);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(arrayList.size() - 1);

            try {
                // The sofa goes into the container that holds the freed seat's renderer, found by
                // that container's id. After a swap, seat 2's renderer may sit in view1, and then
                // view1 gets showSofa(1).
                if (!JsonUtils.isEmpty(onlineList.getOnline1()) && JsonUtils.getUid(text).equals(onlineList.getOnline1())) {
                    onlineList.setOnline1("empty");

                    ViewGroup parent = (ViewGroup) videoRender1.getParent();
                    if (null != parent) {
                        switch (parent.getId()) {
                            case R.id.view_video_1:
                                showSofa(1);
                                break;
                            case R.id.view_video_2:
                                showSofa(2);
                                break;
                            case R.id.view_video_3:
                                showSofa(3);
                                break;
                        }
                    } else {
                        // When the renderer has no parent, the seat's own container gets the sofa.
                        showSofa(1);
                    }

                    // Freeing seat 1 also clears the header fields and shows the sofa shape as the
                    // header image.
                    firstMaiId = "";
                    firstMaiName = "";
                    firstMaiHeadurl = "";
                    firstMaiSex = 0;
                    firstMaiNo = "";
                    setTitle(firstMaiName);
                    Glide.with(LiveActivity.this).load(R.drawable.shape_bg_sofa)
                            .transform(new GlideCircleTransform(LiveActivity.this))
                            .into(headImg);
                } else if (!JsonUtils.isEmpty(onlineList.getOnline2()) && JsonUtils.getUid(text).equals(onlineList.getOnline2())) {
                    onlineList.setOnline2("empty");
                    ViewGroup parent = (ViewGroup) videoRender2.getParent();
                    if (null != parent) {
                        switch (parent.getId()) {
                            case R.id.view_video_1:
                                showSofa(1);
                                break;
                            case R.id.view_video_2:
                                showSofa(2);
                                break;
                            case R.id.view_video_3:
                                showSofa(3);
                                break;
                        }
                    } else {
                        showSofa(2);
                    }
                } else if (!JsonUtils.isEmpty(onlineList.getOnline3()) && JsonUtils.getUid(text).equals(onlineList.getOnline3())) {
                    onlineList.setOnline3("empty");
                    ViewGroup parent = (ViewGroup) videoRender3.getParent();
                    if (null != parent) {
                        switch (parent.getId()) {
                            case R.id.view_video_1:
                                showSofa(1);
                                break;
                            case R.id.view_video_2:
                                showSofa(2);
                                break;
                            case R.id.view_video_3:
                                showSofa(3);
                                break;
                        }
                    } else {
                        showSofa(3);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                L.e("e---" + e.getMessage());
            }


        } else if (JsonUtils.getCode(text) == 14) {//排麦列表添加
            L.e("排麦列表添加");
            LiveMessageBean liveMessageBean = new LiveMessageBean();
            String name = "";
            String uid = "";
            for (int i = 0; i < NimUtils.memberList.size(); i++) {
                if (NimUtils.memberList.get(i).getId().equals(JsonUtils.getUid(text))) {
                    name = NimUtils.memberList.get(i).getNick_name();
                    uid = NimUtils.memberList.get(i).getId();
                }
            }
            liveMessageBean.setAccount(name);
            liveMessageBean.setMessage("    开始排麦");
            liveMessageBean.setType(0);
            liveMessageBean.setUid(uid);
            arrayList.add(liveMessageBean);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(arrayList.size() - 1);
            // The id is appended to queueIdList even when it is already there. The bean is added
            // to queueList only when contains reports it missing.
            queueIdList.add(JsonUtils.getUid(text));
            for (int i = 0;i<NimUtils.memberList.size();i++){
                if(NimUtils.memberList.get(i).getId().equals(JsonUtils.getUid(text))){
                    if(!queueList.contains(NimUtils.memberList.get(i))){
                        queueList.add(NimUtils.memberList.get(i));
                    }
                }
            }

            if (queueList.size() <= 0) {
                footMaixuCountTv.setVisibility(View.GONE);
            } else {
                footMaixuCountTv.setText("" + queueList.size());
                footMaixuCountTv.setVisibility(View.VISIBLE);
            }
            LiveMaixuActivity.setQueueList(queueList);
            // When the queued user is this client, the footer is redrawn from showMe, so call-off
            // shows while waiting.
            if (JsonUtils.getUid(text).equals(getUid())) {
                showCallOn_Off();
            }
        } else if (JsonUtils.getCode(text) == 15) {//排麦列表删除
            L.e("排麦列表删除");
            LiveMessageBean liveMessageBean = new LiveMessageBean();
            String name = "";
            String uid = "";
            for (int i = 0; i < NimUtils.memberList.size(); i++) {
                if (NimUtils.memberList.get(i).getId().equals(JsonUtils.getUid(text))) {
                    name = NimUtils.memberList.get(i).getNick_name();
                    uid = NimUtils.memberList.get(i).getId();
                }
            }
            liveMessageBean.setAccount(name);
            liveMessageBean.setMessage("    取消排麦");
            liveMessageBean.setType(0);
            liveMessageBean.setUid(uid);
            arrayList.add(liveMessageBean);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(arrayList.size() - 1);


            for (int i = 0;i<queueList.size();i++){
                if(queueList.get(i).getId().equals(JsonUtils.getUid(text))){
                    queueList.remove(i);
                    i--;
                }
            }
            // ArrayList.remove(Object) takes out only the first copy of the id.
            if(queueIdList.contains(JsonUtils.getUid(text))){
                queueIdList.remove(JsonUtils.getUid(text));
            }

            // If the removed user still sits in a seat, that seat's container gets its sofa.
            // onlineList itself is not changed here.
            if (!JsonUtils.isEmpty(onlineList.getOnline1()) && JsonUtils.getUid(text).equals(onlineList.getOnline1())) {
                showSofa(1);
            } else if (!JsonUtils.isEmpty(onlineList.getOnline2()) && JsonUtils.getUid(text).equals(onlineList.getOnline2())) {
                showSofa(2);
            } else if (!JsonUtils.isEmpty(onlineList.getOnline3()) && JsonUtils.getUid(text).equals(onlineList.getOnline3())) {
                showSofa(3);
            }
            if (queueList.size() <= 0) {
                footMaixuCountTv.setVisibility(View.GONE);
            } else {
                footMaixuCountTv.setText("" + queueList.size());
                footMaixuCountTv.setVisibility(View.VISIBLE);
            }
        } else if (JsonUtils.getCode(text) == 16) {//抱麦被对方拒绝
            L.e("抱麦被对方拒绝");
            LiveMessageBean liveMessageBean = new LiveMessageBean();
            String name = "";
            String uid = "";
            for (int i = 0; i < NimUtils.memberList.size(); i++) {
                if (NimUtils.memberList.get(i).getId().equals(JsonUtils.getUid(text))) {
                    name = NimUtils.memberList.get(i).getNick_name();
                    uid = NimUtils.memberList.get(i).getId();
                }
            }
            liveMessageBean.setAccount(name);
            liveMessageBean.setMessage("    拒绝上麦");
            liveMessageBean.setType(0);
            liveMessageBean.setUid(uid);
            arrayList.add(liveMessageBean);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(arrayList.size() - 1);
        } else if (JsonUtils.getCode(text) == 17) {//由于抱麦命令而被踢麦
            L.e("由于抱麦命令而被踢麦");
            LiveMessageBean liveMessageBean = new LiveMessageBean();
            String name = "";
            String uid = "";
            for (int i = 0; i < NimUtils.memberList.size(); i++) {
                if (NimUtils.memberList.get(i).getId().equals(JsonUtils.getUid(text))) {
                    name = NimUtils.memberList.get(i).getNick_name();
                    uid = NimUtils.memberList.get(i).getId();
                }
            }
            liveMessageBean.setAccount(name);
            liveMessageBean.setMessage("    因报麦被踢下麦");
            liveMessageBean.setType(0);
            liveMessageBean.setUid(uid);
            arrayList.add(liveMessageBean);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(arrayList.size() - 1);


            if (JsonUtils.getSN(text) == 1) {
                showSofa(1);
            } else if (JsonUtils.getSN(text) == 2) {
                showSofa(2);
            } else if (JsonUtils.getSN(text) == 3) {
                showSofa(3);

            }

            // Frame 17 always makes this client give up: it stops publishing, mutes local audio
            // and sends c:3 with its own userId, whatever uid the frame carries.
            showMe = false;
            AVChatManager.getInstance().muteLocalAudio(true);
            AVChatManager.getInstance().setSpeaker(true);
            sendSocketMsg("{" +
                    "\"c\":3," +//消息类型
                    "\"d\":{" +
                    "\"uid\":\"" + userId + "\"" +//传入用户id
                    "}," +
                    "\"i\":1011" +
                    "}");

        } else if (JsonUtils.getCode(text) == 18) {//房间公告
            L.e("房间公告");
            // The notice text comes under the frame's "d", read as initTip reads the init reply.
            tipTv.setText(JsonUtils.getNotice(String.valueOf(new Gson().fromJson(text, JsonObject.class).get("d"))));
        } else if (JsonUtils.getCode(text) == 3) {//下麦回执
            L.e("下麦回执");
            // The leave receipt drops the user from both queue lists and resets the footer to
            // call-on.
            for (int i = 0; i < queueList.size(); i++) {
                if (queueList.get(i).getId().equals(JsonUtils.getUid(text))) {
                    queueList.remove(i);
                    i--;
                }
            }
            if (queueIdList.contains(JsonUtils.getUid(text))) {
                queueIdList.remove(JsonUtils.getUid(text));
            }
            footCallOnView.setVisibility(View.VISIBLE);
            footCallOffView.setVisibility(View.GONE);
            footChangeCameraView.setVisibility(View.GONE);

            // The sofa is drawn in the seat of myMaixu. With myMaixu 0 no branch of showSofa
            // matches and nothing is drawn.
            showSofa(myMaixu);

            if (queueList.size() <= 0) {
                footMaixuCountTv.setVisibility(View.GONE);
            } else {
                footMaixuCountTv.setText("" + queueList.size());
                footMaixuCountTv.setVisibility(View.VISIBLE);
            }
        } else if (JsonUtils.getCode(text) == 8) {//被报麦
            // SN is read once and captured by both buttons. The dialog cannot be cancelled, so the
            // user must agree or refuse.
            int SN = JsonUtils.getSN(text);
            L.e("被报麦");

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("你被报到" + SN + "麦，是否同意？");
            builder.setCancelable(false);
            builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Agreeing prepares a publishing join with the seat found from onlineList. The
                    // join itself waits for the seat-add frame 12.
                    showMe = true;
                    myMaixu = 0;
                    sendSocketMsg("{" +
                            "\"c\":7," +//消息类型
                            "\"d\":{" +
                            "\"bmuid\":" + userId + "" +
                            ",\"SN\":" + SN + "" +
                            ",\"isAgree\":true" +
                            "},\"i\":1" +
                            "}");
                }
            });
            builder.setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    sendSocketMsg("{" +
                            "\"c\":7," +//消息类型
                            "\"d\":{" +
                            "\"bmuid\":" + userId + "" +
                            ",\"SN\":" + SN + "" +
                            ",\"isAgree\":false" +
                            "},\"i\":1" +
                            "}");
                }
            });
            builder.show();


        } else if (JsonUtils.getCode(text) == 9) {//被踢麦
            L.e("被踢麦");
            LiveMessageBean liveMessageBean = new LiveMessageBean();
            // The kicked line shows the frame's uid as the account text, not a looked-up name.
            liveMessageBean.setAccount(JsonUtils.getUid(text));
            liveMessageBean.setMessage("被踢麦");
            liveMessageBean.setType(0);
            arrayList.add(liveMessageBean);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(arrayList.size() - 1);
            // Stops publishing and, once onlineList exists, sends c:3 for this user.
            // createYunXinRoom then rejoins so joinYunXinRoom mutes everything.
            showMe = false;
            if (onlineList != null) {
                sendSocketMsg("{" +
                        "\"c\":3," +//消息类型
                        "\"d\":{" +
                        "\"uid\":\"" + userId + "\"" +//传入用户id
                        "}," +
                        "\"i\":1011" +
                        "}");
            }
            createYunXinRoom();
        } else if (JsonUtils.getCode(text) == 190) {//聊天消息
            L.e("收到消息：" + text);

            String name = "";
            String headUrl = "";
            String nimNo = "";
            String uid = "";
            // The sender's name, avatar and account number come from memberList, and the last
            // match wins. Type 1 marks a chat line, unlike the type 0 lines written by the system
            // branches.
            for (int i = 0; i < NimUtils.memberList.size(); i++) {
                if (NimUtils.memberList.get(i).getId().equals(JsonUtils.getUid(text))) {
                    name = NimUtils.memberList.get(i).getNick_name();
                    headUrl = NimUtils.memberList.get(i).getAvatar();
                    nimNo = NimUtils.memberList.get(i).getAccount_no();
                    uid = NimUtils.memberList.get(i).getId();
                }
            }

            LiveMessageBean liveMessageBean = new LiveMessageBean();
            liveMessageBean.setAccount(name);
            liveMessageBean.setHeadUrl(headUrl);
            liveMessageBean.setNumber(nimNo);
            liveMessageBean.setMessage("  " + JsonUtils.getTxt(text));
            liveMessageBean.setType(1);
            liveMessageBean.setUid(uid);
            arrayList.add(liveMessageBean);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(arrayList.size() - 1);
        } else if (JsonUtils.getCode(text) == 201) {//等待房主进入
            DialogUtil.showProgressDialog(this, "房主在赶来的路上～", null);
        } else if (JsonUtils.getCode(text) == 202) {//1-3麦锁麦
            // Locking a seat that this client holds first makes it leave: it stops publishing,
            // mutes audio and sends c:3. Then the seat is marked "locked" and both icons switch to
            // the locked images.
            if (1 == JsonUtils.getSN(text)) {
                if (!JsonUtils.isEmpty(onlineList.getOnline1()) && onlineList.getOnline1().equals(getUid())) {
                    showMe = false;
                    AVChatManager.getInstance().muteLocalAudio(true);
                    AVChatManager.getInstance().setSpeaker(true);
                    sendSocketMsg("{" +
                            "\"c\":3," +//消息类型
                            "\"d\":{" +
                            "\"uid\":\"" + userId + "\"" +//传入用户id
                            "}," +
                            "\"i\":1011" +
                            "}");
                }
                kongmais[0] = false;
                onlineList.setOnline1("locked");
                Glide.with(LiveActivity.this).load(R.mipmap.img_live_lock).into(sofaImg1);
                Glide.with(LiveActivity.this).load(R.mipmap.switch_live_kongmai_no).into(kongmaiImg1);
            } else if (2 == JsonUtils.getSN(text)) {
                if (!JsonUtils.isEmpty(onlineList.getOnline2()) && onlineList.getOnline2().equals(getUid())) {
                    showMe = false;
                    AVChatManager.getInstance().muteLocalAudio(true);
                    AVChatManager.getInstance().setSpeaker(true);
                    sendSocketMsg("{" +
                            "\"c\":3," +//消息类型
                            "\"d\":{" +
                            "\"uid\":\"" + userId + "\"" +//传入用户id
                            "}," +
                            "\"i\":1011" +
                            "}");
                }
                kongmais[1] = false;
                onlineList.setOnline2("locked");
                Glide.with(LiveActivity.this).load(R.mipmap.img_live_lock).into(sofaImg2);
                Glide.with(LiveActivity.this).load(R.mipmap.switch_live_kongmai_no).into(kongmaiImg2);
            } else if (3 == JsonUtils.getSN(text)) {
                if (!JsonUtils.isEmpty(onlineList.getOnline3()) && onlineList.getOnline3().equals(getUid())) {
                    showMe = false;
                    AVChatManager.getInstance().muteLocalAudio(true);
                    AVChatManager.getInstance().setSpeaker(true);
                    sendSocketMsg("{" +
                            "\"c\":3," +//消息类型
                            "\"d\":{" +
                            "\"uid\":\"" + userId + "\"" +//传入用户id
                            "}," +
                            "\"i\":1011" +
                            "}");
                }
                kongmais[2] = false;
                onlineList.setOnline3("locked");
                Glide.with(LiveActivity.this).load(R.mipmap.img_live_lock).into(sofaImg3);
                Glide.with(LiveActivity.this).load(R.mipmap.switch_live_kongmai_no).into(kongmaiImg3);
            }

        } else if (JsonUtils.getCode(text) == 203) {//1-3麦解锁
            // Unlocking sets the flag, resets the seat to "empty" and restores the sofa and switch
            // icons. The seat views are not redrawn here.
            if (1 == JsonUtils.getSN(text)) {
                kongmais[0] = true;
                onlineList.setOnline1("empty");
                Glide.with(LiveActivity.this).load(R.mipmap.img_sofa).into(sofaImg1);
                Glide.with(LiveActivity.this).load(R.mipmap.switch_live_kongmai_yes).into(kongmaiImg1);
            } else if (2 == JsonUtils.getSN(text)) {
                kongmais[1] = true;
                onlineList.setOnline2("empty");
                Glide.with(LiveActivity.this).load(R.mipmap.img_sofa).into(sofaImg2);
                Glide.with(LiveActivity.this).load(R.mipmap.switch_live_kongmai_yes).into(kongmaiImg2);
            } else if (3 == JsonUtils.getSN(text)) {
                kongmais[2] = true;
                onlineList.setOnline3("empty");
                Glide.with(LiveActivity.this).load(R.mipmap.img_sofa).into(sofaImg3);
                Glide.with(LiveActivity.this).load(R.mipmap.switch_live_kongmai_yes).into(kongmaiImg3);
            }
        } else if (JsonUtils.getCode(text) == 123) {
            // Another login of this account ends the screen. onDestroy still runs its cleanup.
            AndroidUtils.Toast("检测到账号在其它地方登入，您已退出本房间");
            finish();
        }
    }

    /**
     * 发送
     *
     * @param msg
     */
    private void sendSocketMsg(String msg) {
        L.e("sendSocket:" + msg);
        // Frames sent before onOpen, or with no socket, are dropped silently. Everything else goes
        // through OkHttp's send queue.
        if (webSocket != null) {
            webSocket.send(msg);
        }
    }

    /**
     * 点击头像的时候调用
     *
     * @param id
     * @param headUrl
     * @param gender
     * @param nickName
     * @param nimNo
     * @param address
     */
    private void showPerson(
            final String id,
            String headUrl, int gender, String nickName, String nimNo, String address) {

        // The dialog is shown first and filled afterwards. That works because the fields are set
        // on the same inflated view it holds.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.view_live_person_dialog, null);
        builder.setView(view);
        builder.setCancelable(true);
        builder.show();

        //找到控件
        TextView jubaoTv = (TextView) view.findViewById(R.id.tv_jubao);
        ImageView headImg = (ImageView) view.findViewById(R.id.img_head);
        ImageView genderImg = (ImageView) view.findViewById(R.id.img_gender);
        TextView nickNameTv = (TextView) view.findViewById(R.id.tv_nick_name);
        TextView nimNoTv = (TextView) view.findViewById(R.id.tv_nim_no);
        TextView addressTv = (TextView) view.findViewById(R.id.tv_address);

        //加载圆的头像
        Glide.with(this).load(headUrl).error(R.mipmap.img_head).transform(new GlideCircleTransform(this))
                .into(headImg);
        // Gender 0 gets the img_gender_nan icon, 1 gets img_gender_nv, and any other value gets
        // the none image.
        if (gender == 0) {
            Glide.with(this).load(R.mipmap.img_gender_nan).into(genderImg);
        } else if (gender == 1) {
            Glide.with(this).load(R.mipmap.img_gender_nv).into(genderImg);
        } else {
            Glide.with(this).load(R.mipmap.none).into(genderImg);
        }
        nickNameTv.setText(nickName);
        nimNoTv.setText(nimNo);
        addressTv.setText(address);
        // Report opens JubaoActivity with the id captured when the dialog was built.
        jubaoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JubaoActivity.startActivity(LiveActivity.this, id);
            }
        });
    }

    /**
     * 分享当前房间
     */
    private void share() {
        shareUrl = "https://www.share.example/room#/room.html?" +
                "room_id=" + roomid + "&" +
                "room_no=" + roomInitResultBean.getRoom_no() + "&" +
                "name=" + name + "&" +
                "uid=" + getUid();
        // The link shown to the user is the one getShareUrl receives from the server. The menu
        // closes once the request is sent.
        if (roomInitResultBean != null) {
            getShareUrl();
            kongView.setVisibility(View.GONE);
        } else {
            AndroidUtils.Toast("数据加载中，请稍等");
        }
    }

    /**
     * 显示上下麦的按钮
     */
    private void showCallOn_Off() {
        // call-off is shown for any publishing state, including a user who is only queued.
        // change-camera stays only if the user holds one of the three seats.
        if (showMe) {//上麦中，显示下麦按钮
            footCallOnView.setVisibility(View.GONE);
            footCallOffView.setVisibility(View.VISIBLE);
            footChangeCameraView.setVisibility(View.VISIBLE);
            if ((!JsonUtils.isEmpty(onlineList.getOnline3()) && onlineList.getOnline3().equals(getUid())) ||
                    (!JsonUtils.isEmpty(onlineList.getOnline2()) && onlineList.getOnline2().equals(getUid())) ||
                    (!JsonUtils.isEmpty(onlineList.getOnline1()) && onlineList.getOnline1().equals(getUid()))) {
                footChangeCameraView.setVisibility(View.VISIBLE);
            } else {
                footChangeCameraView.setVisibility(View.GONE);
            }

        } else {//显示上麦的按钮
            footCallOnView.setVisibility(View.VISIBLE);
            footCallOffView.setVisibility(View.GONE);
            footChangeCameraView.setVisibility(View.GONE);
        }
    }


    private boolean isOnLine() {
        // True only when onlineList exists and one of its three seats equals getUid().
        return !(onlineList == null ||
                ((onlineList.getOnline1() == null || !onlineList.getOnline1().equals(getUid()))
                        && (onlineList.getOnline2() == null || !onlineList.getOnline2().equals(getUid()))
                        && (onlineList.getOnline3() == null || !onlineList.getOnline3().equals(getUid())))
        );
    }


    private void showVideoRender(int index) {
        if (index == 1) {
            // A View with a parent cannot be added again, so its current parent is emptied first,
            // which also drops anything else in that container. For example, renderer 2 sitting in
            // view1 after a swap moves back to view2 and leaves view1 empty.
            ViewGroup parent = (ViewGroup) videoRender1.getParent();
            if (null != parent) {
                parent.removeAllViews();
            }
            view1.removeAllViews();
            view1.addView(videoRender1);
        } else if (index == 2) {
            ViewGroup parent = (ViewGroup) videoRender2.getParent();
            if (null != parent) {
                parent.removeAllViews();
            }
            view2.removeAllViews();
            view2.addView(videoRender2);
        } else if (index == 3) {
            ViewGroup parent = (ViewGroup) videoRender3.getParent();
            if (null != parent) {
                parent.removeAllViews();
            }
            view3.removeAllViews();
            view3.addView(videoRender3);
        }
    }

    private void showSofa(int index) {
        if (index == 1) {
            // Same move as showVideoRender but with the sofa views. Indexes other than 1 to 3,
            // such as a myMaixu of 0, do nothing.
            ViewGroup parent = (ViewGroup) sofaView1.getParent();
            if (null != parent) {
                parent.removeAllViews();
            }
            view1.removeAllViews();
            view1.addView(sofaView1);
        } else if (index == 2) {
            ViewGroup parent = (ViewGroup) sofaView2.getParent();
            if (null != parent) {
                parent.removeAllViews();
            }
            view2.removeAllViews();
            view2.addView(sofaView2);
        } else if (index == 3) {
            ViewGroup parent = (ViewGroup) sofaView3.getParent();
            if (null != parent) {
                parent.removeAllViews();
            }
            view3.removeAllViews();
            view3.addView(sofaView3);
        }
    }

    /**
     * Moves the renderer for the given seat into its own container, by the same steps as
     * showVideoRender.
     */
    private void showHeadView(int index) {
        if (index == 1) {
            ViewGroup parent = (ViewGroup) videoRender1.getParent();
            if (null != parent) {
                parent.removeAllViews();
            }
            view1.removeAllViews();
            view1.addView(videoRender1);
        } else if (index == 2) {
            ViewGroup parent = (ViewGroup) videoRender2.getParent();
            if (null != parent) {
                parent.removeAllViews();
            }
            view2.removeAllViews();
            view2.addView(videoRender2);
        } else if (index == 3) {
            ViewGroup parent = (ViewGroup) videoRender3.getParent();
            if (null != parent) {
                parent.removeAllViews();
            }
            view3.removeAllViews();
            view3.addView(videoRender3);
        }
    }


    /**
     * 标题栏切换为所选麦位用户的信息
     *
     * @param index
     */
    private void selectVideoRender(int index) {
        if (index == 1) {
            // The loop stops at the first matching member, unlike the frame handlers, where the
            // last match wins. When the seat has no occupant, the header is left as it was.
            if (!JsonUtils.isEmpty(onlineList.getOnline1())) {
                for (int i = 0; i < NimUtils.memberList.size(); i++) {
                    if (NimUtils.memberList.get(i).getId().equals(onlineList.getOnline1())) {
                        firstMaiId = NimUtils.memberList.get(i).getId();
                        firstMaiName = NimUtils.memberList.get(i).getNick_name();
                        firstMaiHeadurl = NimUtils.memberList.get(i).getAvatar();
                        firstMaiNo = NimUtils.memberList.get(i).getAccount_no();
                        firstMaiSex = NimUtils.memberList.get(i).getSex();
                        break;
                    }
                }
                //加载圆的头像
                Glide.with(LiveActivity.this)
                        .load(firstMaiHeadurl)
                        .transform(new GlideCircleTransform(LiveActivity.this))
                        .into(headImg);
                setTitle(firstMaiName);
            }
        } else if (index == 2) {
            if (!JsonUtils.isEmpty(onlineList.getOnline2())) {
                for (int i = 0; i < NimUtils.memberList.size(); i++) {
                    if (NimUtils.memberList.get(i).getId().equals(onlineList.getOnline2())) {
                        firstMaiId = NimUtils.memberList.get(i).getId();
                        firstMaiName = NimUtils.memberList.get(i).getNick_name();
                        firstMaiHeadurl = NimUtils.memberList.get(i).getAvatar();
                        firstMaiNo = NimUtils.memberList.get(i).getAccount_no();
                        firstMaiSex = NimUtils.memberList.get(i).getSex();
                        break;
                    }
                }
                //加载圆的头像
                Glide.with(LiveActivity.this)
                        .load(firstMaiHeadurl)
                        .transform(new GlideCircleTransform(LiveActivity.this))
                        .into(headImg);
                setTitle(firstMaiName);
            }
        } else if (index == 3) {
            if (!JsonUtils.isEmpty(onlineList.getOnline3())) {
                for (int i = 0; i < NimUtils.memberList.size(); i++) {
                    if (NimUtils.memberList.get(i).getId().equals(onlineList.getOnline3())) {
                        firstMaiId = NimUtils.memberList.get(i).getId();
                        firstMaiName = NimUtils.memberList.get(i).getNick_name();
                        firstMaiHeadurl = NimUtils.memberList.get(i).getAvatar();
                        firstMaiNo = NimUtils.memberList.get(i).getAccount_no();
                        firstMaiSex = NimUtils.memberList.get(i).getSex();
                        break;
                    }
                }

                //加载圆的头像
                Glide.with(LiveActivity.this)
                        .load(firstMaiHeadurl)
                        .transform(new GlideCircleTransform(LiveActivity.this))
                        .into(headImg);
                setTitle(firstMaiName);
            }
        } else {
            // Any index outside 1 to 3 clears the header fields, image and title.
            firstMaiId = "";
            firstMaiName = "";
            firstMaiHeadurl = "";
            firstMaiNo = "";
            firstMaiSex = 0;
            Glide.with(LiveActivity.this)
                    .load(R.mipmap.none)
                    .transform(new GlideCircleTransform(LiveActivity.this))
                    .into(headImg);
            setTitle("");
        }
    }

    /**
     * 根据麦位状态显示锁定或沙发图标
     */
    private void checkLock() {
        // Only the string "locked" counts as locked. Any other value, including a user id, sets
        // the flag to true and the sofa icon.
        if (!JsonUtils.isEmpty(onlineList.getOnline1()) && onlineList.getOnline1().equals("locked")) {
            kongmais[0] = false;
            Glide.with(LiveActivity.this).load(R.mipmap.img_live_lock).into(sofaImg1);
        } else {
            kongmais[0] = true;
            Glide.with(LiveActivity.this).load(R.mipmap.img_sofa).into(sofaImg1);
        }

        if (!JsonUtils.isEmpty(onlineList.getOnline2()) && onlineList.getOnline2().equals("locked")) {
            kongmais[1] = false;
            Glide.with(LiveActivity.this).load(R.mipmap.img_live_lock).into(sofaImg2);
        } else {
            kongmais[1] = true;
            Glide.with(LiveActivity.this).load(R.mipmap.img_sofa).into(sofaImg2);
        }

        if (!JsonUtils.isEmpty(onlineList.getOnline3()) && onlineList.getOnline3().equals("locked")) {
            kongmais[2] = false;
            Glide.with(LiveActivity.this).load(R.mipmap.img_live_lock).into(sofaImg3);
        } else {
            kongmais[2] = true;
            Glide.with(LiveActivity.this).load(R.mipmap.img_sofa).into(sofaImg3);
        }
    }

    /**
     * 弹出空麦的popupWindow
     *
     * @param view
     */
    public void onKongmai(View view) {
        // The window is dimmed to half alpha before the popup opens at the bottom, and the control
        // menu is closed.
        PopupWindowUtils.setBackgroundAlpha(this, 0.5f);
        kongPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        kongView.setVisibility(View.GONE);
    }


    /**
     * 美颜按钮
     *
     * @param view
     */
    public void onMeiyan(View view) {
        // Only works once onVideoFrameFilter has made the effect. On gives beauty level 3 and
        // filter 0.5, off gives 0 and 0, and the label then shows the opposite action.
        if (mVideoEffect != null) {
            isMeiyanOn = !isMeiyanOn;
            if (isMeiyanOn) {
                mVideoEffect.setBeautyLevel(3);
                mVideoEffect.setFilterLevel(0.5f);
                meiyanTv.setText("美颜\n关");
            } else {
                mVideoEffect.setBeautyLevel(0);
                mVideoEffect.setFilterLevel(0f);
                meiyanTv.setText("美颜\n开");
            }
            kongView.setVisibility(View.GONE);
        }
    }


    private void getShareUrl() {
        String xmethod = "shareUrls";
        String xservice = "shareUrl";
        ShareRequestRoomBean requestBean = new ShareRequestRoomBean();
        ShareRequestRoomDataBean dataBean = new ShareRequestRoomDataBean();
        // The share request carries the room id, name and NIM channel with shareType 3, serialised
        // by fastjson into the request's data field.
        dataBean.setRoom_id(roomid);
        dataBean.setName(name);
        dataBean.setRoom_no(roomNo);
        dataBean.setShareType(3);
        requestBean.setData(JSON.toJSONString(dataBean));

        Http.post(requestBean, URL.DEV_URL, xmethod, xservice, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
                AndroidUtils.Toast(msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                // The URL read from the reply is handed to ShareUitls with the room name and an
                // empty second text.
                ShareUitls.showShareView(LiveActivity.this, name, "", JsonUtils.getUrl(result));
            }
        });
    }

    private void initBluetooth() {
    }


    /**
     * Set in onCreate and read when the audience screen is opened.
     */
    private long beginTime;

    /**
     * OkHttp calls these methods on its own thread. Text frames are posted to the activity's
     * handler, because receiveSocketMsg touches views and lists.
     */
    private WebSocketListener webSocketListener = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket ws, Response response) {
            super.onOpen(ws, response);
            L.e("websocket------onOpen");
            // The only place webSocket is set, so sendSocketMsg works only after the first
            // successful open.
            webSocket = ws;
        }

        @Override
        public void onMessage(WebSocket webSocket, final String text) {
            super.onMessage(webSocket, text);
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
            super.onMessage(webSocket, bytes);
            L.e(webSocket.request().url() + "");
            // Binary frames are only logged and never reach receiveSocketMsg.
            L.e("websocket------onMessage--bytes:" + bytes.toString());
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            super.onClosing(webSocket, code, reason);
            // Answers the server's close with code 1000, which completes the close handshake.
            if (LiveActivity.this.webSocket != null) {
                LiveActivity.this.webSocket.close(1000, null);
            }
        }
    };


    /**
     * Whether this client publishes audio and video. joinYunXinRoom reads it for the multi-user
     * role and mute state, and showCallOn_Off reads it for the footer.
     */
    private boolean showMe = false;

    /**
     * Filled by requestLivePermission and passed to PermissionUtils as one request.
     */
    ArrayList<String> permissionList = new ArrayList<>();
    /**
     * Seat 1 to 3 this client tapped or was placed in. 0 tells joinRoom to find the seat in
     * onlineList. Frame 3 uses it to pick which sofa to redraw.
     */
    private int myMaixu = 0;

    /**
     * Counts failed createRoom attempts and is passed to initRoom, which stops requesting once it
     * exceeds 3.
     */
    private int tryCount = 0;

    /**
     * 接收云信广播消息，统计未读数
     */
    Observer<BroadcastMessage> messageObserver = new Observer<BroadcastMessage>() {
        // Adds one unread message to every member whose imid matches the sender. unreadNum is then
        // recounted as the sum of every member's unread count, and the red dot is shown while it
        // is above zero.
        @Override
        public void onEvent(BroadcastMessage broadcastMessage) {
            for (int i = 0; i < NimUtils.memberList.size(); i++) {
                if (broadcastMessage.getFromAccount().equals(NimUtils.memberList.get(i).getImid())) {
                    NimUtils.memberList.get(i).setUnReadNum(NimUtils.memberList.get(i).getUnReadNum() + 1);
                }
            }
            unreadNum = 0;
            for (int i = 0; i < NimUtils.memberList.size(); i++) {
                unreadNum += NimUtils.memberList.get(i).getUnReadNum();
            }

            // The total is computed on the observer's thread. Only the red dot's visibility is
            // posted to the main thread.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    L.e("unreadNum===" + unreadNum);
                    if (unreadNum <= 0) {
                        footGuanzhongPointView.setVisibility(View.GONE);
                    } else {
                        footGuanzhongPointView.setVisibility(View.VISIBLE);
                    }

                }
            });
        }
    };


    //私信未读数
    private int unreadNum;

    //排麦队列
    private ArrayList<RoomInitResultMemberBean> queueList = new ArrayList<RoomInitResultMemberBean>();
    /**
     * Raw queued ids from init, grown by frame 14 and shrunk by frames 15 and 3.
     */
    private ArrayList<String> queueIdList = new ArrayList<>();
    /**
     * The user shown in the header. Set at init and by frame 12 for seat 1 or by selectVideoRender
     * for any seat, read by the view_first_online tap, and cleared when seat 1 is freed.
     */
    String firstMaiId = "";
    String firstMaiName = "";
    String firstMaiHeadurl = "";
    int firstMaiSex = 0;
    String firstMaiNo = "";
}
