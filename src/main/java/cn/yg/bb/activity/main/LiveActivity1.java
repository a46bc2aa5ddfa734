/*
 * Runs one live room screen, which opens with a room id and a name from its Intent. onCreate
 * builds the views and posts two HTTP requests: a notice request and a room init request. A
 * failing init code starts a countdown dialog that closes the screen; a successful one stores the
 * room state, opens a web socket and, once permissions are granted, either joins the AV chat room
 * or plays the pull stream. Taps send JSON commands over the socket, and server frames are posted
 * to the main thread and handled in receiveSocketMsg, which updates slots, chat rows and queue and
 * may rejoin the AV room. onlineList, showMe and myMaixu together decide which slot container
 * shows which renderer and whether the local camera is published.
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
import cn.yg.bb.util.GlideCircleTransform;
import cn.yg.bb.util.LiveRoomUtils;
import cn.yg.bb.util.MySpUtils;
import cn.yg.bb.util.NimUtils;
import cn.yg.bb.util.PermissionUtils;
import cn.yg.bb.util.PopupWindowUtils;
import cn.yg.bb.util.ShareUitls;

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

public class LiveActivity1 extends BaseActivity implements AVChatStateObserverLite {

    /**
     * Request code passed to PermissionUtils in requestLivePermission and matched again in
     * onRequestPermissionsResult; the two must agree or the delayed setup never runs after a
     * grant.
     */
    public static final int PERMISSIONS_REQUEST = 4000;

    private String name;
    private String roomid;
    private TextView tipTv;
    private NeteaseView neteaseView;
    /**
     * One flag per slot, index equal to slot number minus one. checkLock and the 202/203 frames
     * set it from server state, and the popup switches flip it locally: a flip to false sends code
     * 162, a flip to true sends 163, each with that slot's SN.
     */
    private boolean[] kongmais = new boolean[]{true, true, true};
    private LinearLayout lianmaiView;
    private RelativeLayout sofaView1;
    private RelativeLayout sofaView2;
    private RelativeLayout sofaView3;
    private ImageView sofaImg1;
    private ImageView sofaImg2;
    private ImageView sofaImg3;
    private String shareUrl;
    private AlertDialog.Builder builder;
    private TextView dialogTextView;
    /**
     * Holds the three slot values as strings. This class writes a uid, "empty" or "locked" into
     * them. It stays null until room init succeeds, and most slot handlers read it without a null
     * check, so they assume init has already run.
     */
    private RoomInitResultOnlineBean onlineList;//连麦列表
    /**
     * Set in initRoom from the init error code and read by dialogTask on every tick to pick the
     * reason text; for example -363 gives 1 and -666 gives 6.
     */
    private int reson = 0;//退出直播原因
    /**
     * Parsed from the content of a successful init reply and null before that. It supplies the
     * socket URL and token, the channel, the push and pull URLs, the role and the member list, so
     * handlers that read it first check it for null.
     */
    private RoomInitResultBean roomInitResultBean;
    //倒计时------------------------
    private Timer dialogTimer = new Timer();
    /**
     * Seconds left on the exit countdown; every error branch of initRoom sets it to 10 just before
     * scheduling dialogTask.
     */
    private int second = 0;
    /**
     * Scheduled in initRoom with no delay and a 1000 ms period. Trace: second starts at 10, so the
     * first run shows 9 s and ten runs bring it to 0; the eleventh run, about ten seconds in,
     * finishes the screen and cancels the timer.
     */
    private TimerTask dialogTask = new TimerTask() {
        @Override
        public void run() {
            if (second <= 0) {
                finish();
                dialogTimer.cancel();
            } else {
                second--;
                // A value outside 1 to 7 leaves resonSr as it was, so the dialog keeps the
                // previous text.
                switch (reson) {
                    case 1:
                        resonSr = "您已经在其他房间里了";
                        break;
                    case 2:
                        resonSr = "房间尚未创建";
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
                        resonSr = "同一账号不能重复进入房间";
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
     * Reason text that dialogTask rebuilds on each tick before adding the countdown suffix.
     */
    private String resonSr;
    private ImageView kongmaiImg1;
    private ImageView kongmaiImg2;
    private ImageView kongmaiImg3;
    /**
     * Guards the AV chat paths in the call-on tap, the camera switch and the permission callback;
     * nothing in this class changes it from true.
     */
    private boolean isYunXin = true;
    /**
     * Set by initRoom to true when the init option islive is 0 or less and false otherwise. When
     * true, the permission callback joins the AV room as a viewer; when false, it plays the pull
     * stream, and the first tap on slot 2 or 3 turns it true and creates the AV room.
     */
    private boolean isLive = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen from dimming or sleeping while this activity is in front.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AndroidUtils.changeStatusBarTextColor(this, true);
        setContentView(R.layout.activity_live);

        // Start time of this visit; the audience screen receives it when view_guanzhong is tapped.
        beginTime = System.currentTimeMillis();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Sets this window's brightness to 0.7 of full; the setting applies only while this window
        // is shown.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = 0.7f;
        getWindow().setAttributes(params);

        // Both extras come from the caller. A missing or empty roomid skips the notice and init
        // requests, so the screen stays with three empty slots and no socket.
        roomid = getIntent().getStringExtra("roomid");
        name = getIntent().getStringExtra("name");

        Vitamio.isInitialized(getApplicationContext());
        initView();
        initPopView();

        if (roomid != null && roomid.length() > 0) {
            initTip();
            initRoom();
        }

        // Listens for connectivity changes. On mobile (0) or Wi-Fi (1) it opens a new socket with
        // the init URL and token; a change before init succeeds, or a -1 report, opens nothing. A
        // new socket replaces the field only when its onOpen runs.
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeReceiver = new NetworkChangeReceiver();
        // The listener is set through a static setter on NetworkChangeReceiver, so it holds this
        // activity until another screen sets its own.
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
        registerReceiver(networkChangeReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Teardown order: leave the AV room, drop the SDK observers, send code 123 over the
        // socket, then close it, which sends the queued 123 before the close frame.
        LiveRoomUtils.leaveRoom(roomNo);
        registerLiveObservers(false);
        if (webSocket != null) {
            sendSocketMsg("{\"c\":123}");
            webSocket.close(1000, "主动关闭");
        }
        if (dialogTimer != null) {
            dialogTimer.cancel();
            dialogTimer = null;
        }
        // The member list is a static field shared with the audience screen, so it is emptied and
        // set to null here and not left to outlive the screen.
        if (NimUtils.memberList != null) {
            NimUtils.memberList.clear();
            NimUtils.memberList = null;
        }
        // Matches the registerReceiver call in onCreate; each create registers once and each
        // destroy unregisters once.
        unregisterReceiver(networkChangeReceiver);
        super.onDestroy();
    }

    private NetworkChangeReceiver networkChangeReceiver;
    private IntentFilter intentFilter;

    @Override
    protected void onResume() {
        super.onResume();
        if (isOnLine()) {

        }
        AVChatManager.getInstance().setSpeaker(true);
        if ("visitor".equals(userId)) {
            L.e("身份---游客");
        } else {
            L.e("身份---已登陆");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            showFinishDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_MESSAGE) {
            String message = data.getStringExtra("message");
            // the typed text is JSON-escaped so it cannot alter the message structure
            sendSocketMsg("{\"c\":19,\"d\":{\"uid\":\"" + userId + "\",\"roomid\":\"" + roomid + "\",\"room_no\":\"" + roomNo + "\",\"role\":1,\"txt\":" + new Gson().toJson(message) + "},\"i\":1}");
        }
    }

    private Toolbar toolbar;
    private ImageView headImg;
    private TextView titleNameTv;
    private TextView roomNameTv;
    private TextView personCountTv;
    private RelativeLayout view2;
    private RelativeLayout view3;
    private ImageView arrowImg;
    private VideoView videoView;
    private RecyclerView recyclerView;
    /**
     * Chat rows shown by the adapter. Rows are only ever appended, and each append is followed by
     * notifyDataSetChanged and a scroll to the last row.
     */
    private ArrayList<LiveMessageBean> arrayList;
    /**
     * Members in the queue, built by matching the ids in queueIdList against the member list. An
     * id with no matching member appears in queueIdList only; its size drives the footMaixuCountTv
     * badge.
     */
    private ArrayList<RoomInitResultMemberBean> queueList = new ArrayList<>();
    private ArrayList<String> queueIdList = new ArrayList<>();
    private LiveMessageAdapter adapter;

    private RelativeLayout footMessageView;
    private RelativeLayout footShareView;
    private RelativeLayout footCallOnView;
    private RelativeLayout footCallOffView;
    private RelativeLayout footChangeCameraView;
    private RelativeLayout footDuoView;
    private RelativeLayout footKongView;
    private RelativeLayout footGuanzhongView;
    private View footGuanzhongPointView;
    private RelativeLayout footMeiView;
    private RelativeLayout footMaixuView;
    private TextView footMaixuCountTv;

    private RelativeLayout view1;
    private RelativeLayout videoViewC1;
    private RelativeLayout videoViewC2;
    private RelativeLayout videoViewC3;
    /**
     * Camera capturer created on the first joinYunXinRoom and reused by every later rejoin;
     * view_change_camera needs it to exist before it can switch.
     */
    private AVChatCameraCapturer mVideoCapturer;
    /**
     * One renderer per slot, created in initView and placed in videoViewC1 to C3. The
     * view_video_c2 and view_video_c3 taps swap renderers between containers, so a renderer can
     * sit in another slot's container.
     */
    private AVChatTextureViewRenderer videoRender1;
    private AVChatTextureViewRenderer videoRender2;
    private AVChatTextureViewRenderer videoRender3;
    private LinearLayout kongView;
    private View kongPopView;
    private PopupWindow kongPopupWindow;

    /**
     * Binds all views and builds the three renderers. It also sets up the chat list and the exit
     * dialog builder that initRoom shows on error codes.
     */
    private void initView() {
        setTitle("");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        headImg = (ImageView) findViewById(R.id.img_head);
        titleNameTv = (TextView) findViewById(R.id.tv_title);
        roomNameTv = (TextView) findViewById(R.id.tv_room_name);
        personCountTv = (TextView) findViewById(R.id.tv_room_person_count);
        personCountTv.setVisibility(View.GONE);
        tipTv = (TextView) findViewById(R.id.tv_tip);
        sofaView1 = (RelativeLayout) findViewById(R.id.view_sofa_1);
        sofaView2 = (RelativeLayout) findViewById(R.id.view_sofa_2);
        sofaView3 = (RelativeLayout) findViewById(R.id.view_sofa_3);
        lianmaiView = (LinearLayout) findViewById(R.id.view_lianmai);
        kongView = (LinearLayout) findViewById(R.id.view_kongzhi);
        sofaImg1 = (ImageView) findViewById(R.id.img_shafa_1);
        sofaImg2 = (ImageView) findViewById(R.id.img_shafa_2);
        sofaImg3 = (ImageView) findViewById(R.id.img_shafa_3);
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
        footKongView = (RelativeLayout) findViewById(R.id.view_kongmai);
        footShareView = (RelativeLayout) findViewById(R.id.view_share);
        footCallOnView = (RelativeLayout) findViewById(R.id.view_call_on);
        footCallOffView = (RelativeLayout) findViewById(R.id.view_call_off);
        footChangeCameraView = (RelativeLayout) findViewById(R.id.view_change_camera);
        footGuanzhongView = (RelativeLayout) findViewById(R.id.view_guanzhong);
        footGuanzhongPointView = findViewById(R.id.view_guanzhong_point);
        footMaixuView = (RelativeLayout) findViewById(R.id.view_maixu);
        footMaixuCountTv = (TextView) findViewById(R.id.tv_maixu_count);
        videoRender1 = newRenderer();
        videoRender2 = newRenderer();
        videoRender3 = newRenderer();
        // showSofa runs before the renderers are added, so each container starts empty and GONE;
        // the renderers are then added while the containers stay hidden until a join shows them.
        showSofa(1);
        showSofa(2);
        showSofa(3);
        videoViewC1.addView(videoRender1);
        videoViewC2.addView(videoRender2);
        videoViewC3.addView(videoRender3);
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
        // A tapped chat head opens the profile dialog with the row's account passed as both id and
        // nickname, since rows keep no separate id for this call.
        adapter.setOnItemClickListener(new LiveMessageAdapter.OnItemClickListener() {
            @Override
            public void onHeadImgClick(View view, int position) {
                showPerson(arrayList.get(position).getAccount(), arrayList.get(position).getHeadUrl(), arrayList.get(position).getGender(), arrayList.get(position).getAccount(), arrayList.get(position).getNumber(), arrayList.get(position).getAddress()
                );
            }
        });

        // Starting button state: only call-on shows; showCallOn_Off and code 3 frames change it
        // later.
        footCallOnView.setVisibility(View.VISIBLE);
        footCallOffView.setVisibility(View.GONE);
        footChangeCameraView.setVisibility(View.GONE);

        // Single TextView reused by the exit dialog; dialogTask rewrites its text on every tick
        // from the timer thread.
        dialogTextView = new TextView(this);
        dialogTextView.setPadding((int) getResources().getDimension(R.dimen.dp_25), (int) getResources().getDimension(R.dimen.dp_15), (int) getResources().getDimension(R.dimen.dp_25), (int) getResources().getDimension(R.dimen.dp_15));
        dialogTextView.setTextColor(getResources().getColor(R.color.text));
        dialogTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Built once here and shown by initRoom on error codes. It cannot be cancelled, so the
        // positive button or the countdown are what close the screen.
        builder = new AlertDialog.Builder(this);
        builder.setView(dialogTextView);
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
     * Builds the slot switch popup that onKongmai shows. Each of the three rows toggles its
     * kongmais entry and sends code 162 or 163 with its SN. Example: a tap on row 2 while
     * kongmais[1] is true makes it false, sends 162 with SN 2 and shows the "no" icon.
     */
    private void initPopView() {
        kongPopView = View.inflate(this, R.layout.view_live_kongmai, null);
        kongPopupWindow = new PopupWindow(kongPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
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
                kongmais[0] = !kongmais[0];
                if (kongmais[0] == false) {
                    sendSocketMsg("{\"c\":162,\"d\":{\"SN\":1},\"i\":10011}");
                    Glide.with(LiveActivity1.this).load(R.mipmap.switch_live_kongmai_no).into(kongmaiImg1);
                } else {
                    sendSocketMsg("{\"c\":163,\"d\":{\"SN\":1},\"i\":10011}");
                    Glide.with(LiveActivity1.this).load(R.mipmap.switch_live_kongmai_yes).into(kongmaiImg1);
                }
            }
        });

        kongmaiView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kongmais[1] = !kongmais[1];
                if (kongmais[1] == false) {
                    sendSocketMsg("{\"c\":162,\"d\":{\"SN\":2},\"i\":10011}");
                    Glide.with(LiveActivity1.this).load(R.mipmap.switch_live_kongmai_no).into(kongmaiImg2);
                } else {
                    sendSocketMsg("{\"c\":163,\"d\":{\"SN\":2},\"i\":10011}");
                    Glide.with(LiveActivity1.this).load(R.mipmap.switch_live_kongmai_yes).into(kongmaiImg2);
                }
            }
        });

        kongmaiView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kongmais[2] = !kongmais[2];
                if (kongmais[2] == false) {
                    sendSocketMsg("{\"c\":162,\"d\":{\"SN\":3},\"i\":10011}");
                    Glide.with(LiveActivity1.this).load(R.mipmap.switch_live_kongmai_no).into(kongmaiImg3);
                } else {
                    sendSocketMsg("{\"c\":163,\"d\":{\"SN\":3},\"i\":10011}");
                    Glide.with(LiveActivity1.this).load(R.mipmap.switch_live_kongmai_yes).into(kongmaiImg3);
                }
            }
        });

    }

    /**
     * Stored user id, or "visitor" when none is stored; initRoom sets it, and it is written into
     * the socket messages.
     */
    private String userId;

    /**
     * Handles taps by view id. Most actions go through getHandler().post, so they run after the
     * current touch event finishes, and several of them first need checkLogin to pass.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            // Shows or hides view2 and view3 together and flips the arrow icon to match.
            case R.id.view_arrow:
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
            case R.id.view_message:
                if (checkLogin()) {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            LiveInputActivity.startActivityForResult(LiveActivity1.this, REQUEST_CODE_MESSAGE);
                        }
                    });
                }
                break;
            case R.id.view_guanzhong:
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Gives the audience screen the static member list itself, so later member
                        // frames also pass it on through LiveGuanzhongActivity.setMembers.
                        LiveGuanzhongActivity.startActivity(LiveActivity1.this, NimUtils.memberList, beginTime);
                    }
                });
                break;
            case R.id.view_call_on:
                if (checkLogin()) {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Asks for the first free seat in the order 1, 2, 3, where "free" is
                            // whatever JsonUtils.isEmpty reports. When all three are taken, it
                            // sends code 2 with the uid instead. showMe is set first, so a later
                            // AV join shows the local camera. Before room init there are no seats
                            // to ask for.
                            if (onlineList == null) {
                                return;
                            }
                            if (isYunXin) {
                                showMe = true;
                                if (JsonUtils.isEmpty(onlineList.getOnline1())) {
                                    sendSocketMsg("{\"c\":1,\"d\":{\"SN\":1},\"i\":1011}");
                                } else if (JsonUtils.isEmpty(onlineList.getOnline2())) {
                                    sendSocketMsg("{\"c\":1,\"d\":{\"SN\":2},\"i\":10011}");
                                } else if (JsonUtils.isEmpty(onlineList.getOnline3())) {
                                    sendSocketMsg("{\"c\":1,\"d\":{\"SN\":3},\"i\":10011}");
                                } else {
                                    sendSocketMsg("{\"c\":2,\"d\":{\"uid\":\"" + userId + "\"},\"i\":1011}");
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
                            // Clears showMe before sending, so the next AV rejoin joins without
                            // the camera. Audio is muted only when the user holds a slot, and code
                            // 3 is sent in either case.
                            showMe = false;
                            if ((!JsonUtils.isEmpty(onlineList.getOnline1()) && onlineList.getOnline1().equals(getUid())) || (!JsonUtils.isEmpty(onlineList.getOnline2()) && onlineList.getOnline2().equals(getUid())) || (!JsonUtils.isEmpty(onlineList.getOnline3()) && onlineList.getOnline3().equals(getUid()))) {
                                AVChatManager.getInstance().muteLocalAudio(true);
                                AVChatManager.getInstance().setSpeaker(true);
                                sendSocketMsg("{\"c\":3,\"d\":{\"uid\":\"" + userId + "\"},\"i\":1011}");
                            } else {
                                sendSocketMsg("{\"c\":3,\"d\":{\"uid\":\"" + userId + "\"},\"i\":1011}");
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
                                if (mVideoCapturer != null) {
                                    mVideoCapturer.switchCamera();
                                } else {
                                    AndroidUtils.Toast(LiveActivity1.this, "未开启，无法切换摄像头");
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
                            // Sends code 5 to take seat 1 from its current holder. Nothing is sent
                            // if seat 1 is empty or the user is already on it. showMe makes the
                            // rejoin after the seat change publish the camera.
                            if (!JsonUtils.isEmpty(onlineList.getOnline1()) && !onlineList.getOnline1().equals(getUid())) {
                                showMe = true;
                                myMaixu = 0;
                                sendSocketMsg("{\"c\":5,\"d\":{\"kickedid\":" + onlineList.getOnline1() + ",\"SN\":1},\"i\":10011}");
                            } else {
                                L.e("已经在1麦上了");
                            }
                        }
                    });
                }
                break;
            case R.id.view_maixu:
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The queue comes with room init; before it there is nothing to show.
                        if (roomInitResultBean == null) {
                            return;
                        }
                        LiveMaixuActivity.startActivity(LiveActivity1.this, queueList, roomInitResultBean.getRole());

                        // The listener is set right after starting LiveMaixuActivity, through a
                        // static setter. A queue entry offered a slot sends code 6 with the chosen
                        // slot as a quoted string; onXiamai and onTimai both send code 4 with the
                        // member's id.
                        LiveMaixuActivity.setOnMaixuChangeListener(new LiveMaixuActivity.OnMaixuChangeListener() {
                            @Override
                            public void onBaomai(View view, int maixu, RoomInitResultMemberBean roomInitMember) {
                                sendSocketMsg("{\"c\":6,\"d\":{\"sm_uid\":\"" + roomInitMember.getId() + "\",\"SN\":\"" + maixu + "\"},\"i\":1}");
                            }

                            @Override
                            public void onXiamai(View view, RoomInitResultMemberBean roomInitMember) {
                                sendSocketMsg("{\"c\":4,\"d\":{\"targetUid\":\"" + roomInitMember.getId() + "\"},\"i\":1}");
                            }

                            @Override
                            public void onTimai(View view, RoomInitResultMemberBean roomInitMember) {
                                sendSocketMsg("{\"c\":4,\"d\":{\"targetUid\":\"" + roomInitMember.getId() + "\"},\"i\":1}");
                            }
                        });
                    }
                });
                break;
            case R.id.view_sofa_2:
                // The first tap when no AV room is joined creates one with showMe set. Later taps
                // either move the own renderer back into container 2 or ask for slot 2. Example:
                // the user holds slot 2 with myMaixu 1, so renderer2 returns to C2, C1 is cleared,
                // and myMaixu becomes 2.
                if (checkLogin()) {
                    if (!isLive) {
                        isLive = !isLive;
                        showMe = true;
                        createYunXinRoom();
                    } else {
                        if (!JsonUtils.isEmpty(onlineList.getOnline2()) && onlineList.getOnline2().equals(getUid())) {
                            showSofa(2);
                            videoViewC2.addView(videoRender2);
                            videoViewC2.setVisibility(View.VISIBLE);
                            if (myMaixu == 1) {
                                showSofa(1);
                            } else if (myMaixu == 3) {
                                showSofa(3);
                            }
                        } else if ((JsonUtils.isEmpty(onlineList.getOnline1()) || (!onlineList.getOnline1().equals(getUid()))) && (JsonUtils.isEmpty(onlineList.getOnline3()) || (!onlineList.getOnline3().equals(getUid())))) {
                            showMe = true;
                            sendSocketMsg("{\"c\":1,\"d\":{\"SN\":2},\"i\":10011}");
                        }
                        myMaixu = 2;
                    }
                }
                break;
            case R.id.view_sofa_3:
                // Same flow as slot 2 with slots 2 and 3 swapped: it re-places renderer3 when the
                // user holds slot 3, or asks for slot 3 with code 1.
                if (checkLogin()) {
                    if (!isLive) {
                        isLive = !isLive;
                        showMe = true;
                        createYunXinRoom();
                    } else {
                        if (!JsonUtils.isEmpty(onlineList.getOnline3()) && onlineList.getOnline3().equals(getUid())) {
                            showSofa(3);
                            videoViewC3.addView(videoRender3);
                            videoViewC3.setVisibility(View.VISIBLE);
                            if (myMaixu == 1) {
                                showSofa(1);
                            } else if (myMaixu == 2) {
                                showSofa(2);
                            }
                        } else if ((JsonUtils.isEmpty(onlineList.getOnline1()) || (!onlineList.getOnline1().equals(getUid()))) && (JsonUtils.isEmpty(onlineList.getOnline2()) || (!onlineList.getOnline2().equals(getUid())))) {
                            showMe = true;
                            sendSocketMsg("{\"c\":1,\"d\":{\"SN\":3},\"i\":10011}");
                        }
                        myMaixu = 3;
                    }
                }
                break;
            case R.id.view_first_online:
                // Opens the profile dialog for the slot 1 holder from the cached firstMai fields,
                // which the permission callback and code 12 frames fill; the address is passed
                // empty.
                if (roomInitResultBean != null && !JsonUtils.isEmpty(onlineList.getOnline1())) {
                    showPerson(firstMaiId, firstMaiHeadurl, firstMaiSex, firstMaiName, firstMaiNo, "");
                }
                break;
            case R.id.view_share:
                if (roomInitResultBean != null) {
                    share();
                }
                break;
            case R.id.view_video_c2:
                // Swaps the first child of C1 and C2. An empty container yields null, so after a
                // swap with one empty side the other container ends up empty while keeping its
                // visibility.
                AVChatTextureViewRenderer vr1 = (AVChatTextureViewRenderer) videoViewC1.getChildAt(0);
                AVChatTextureViewRenderer vr2 = (AVChatTextureViewRenderer) videoViewC2.getChildAt(0);
                videoViewC1.removeAllViews();
                videoViewC2.removeAllViews();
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
                // Same swap between C1 and C3.
                AVChatTextureViewRenderer vr01 = (AVChatTextureViewRenderer) videoViewC1.getChildAt(0);
                AVChatTextureViewRenderer vr3 = (AVChatTextureViewRenderer) videoViewC3.getChildAt(0);
                videoViewC1.removeAllViews();
                videoViewC3.removeAllViews();
                if (vr3 != null) {
                    videoViewC1.addView(vr3);
                    videoViewC1.setVisibility(View.VISIBLE);
                }
                if (vr01 != null) {
                    videoViewC3.addView(vr01);
                    videoViewC3.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.view_kongzhi_view:
                if (kongView.getVisibility() == View.GONE) {
                    kongView.setVisibility(View.VISIBLE);
                } else {
                    kongView.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Posts roomid and the stored user id to the notice URL and shows the notice found in the
     * reply content. It does not swap an empty id for "visitor"; initRoom does that afterwards.
     */
    private void initTip() {
        userId = MySpUtils.getInstance().getString(MySpKey.SP_KEY_USER_ID);
        RoomInitRequestBean roomInitTipRequestBean = new RoomInitRequestBean();
        roomInitTipRequestBean.setRoomid(roomid);
        roomInitTipRequestBean.setUid(userId);
        Http.post(roomInitTipRequestBean, URL.URL_USER_ROOM_INIT_TIP, new Http.HttpResult() {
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

    private String pushUrl;
    /**
     * Channel name from init, used to create, join and leave the AV room and written into chat
     * messages.
     */
    private String roomNo;

    /**
     * Role from init; compared with the C.ROLE constants to pick footer buttons, leave dialog text
     * and whether joinYunXinRoom sets the push URL.
     */
    private int role;

    /**
     * Posts room init with platform "2". Each known error code picks a reason and starts the ten
     * second exit countdown; any other code counts as success and loads the room state.
     */
    private void initRoom() {
        userId = MySpUtils.getInstance().getString(MySpKey.SP_KEY_USER_ID);
        RoomInitRequestBean roomInitRequestBean = new RoomInitRequestBean();
        roomInitRequestBean.setRoomid(roomid);
        if (JsonUtils.isEmpty(userId)) {
            userId = "visitor";
        }
        roomInitRequestBean.setUid(userId);
        roomInitRequestBean.setPlatform("2");
        Http.post(roomInitRequestBean, URL.URL_USER_ROOM_INIT, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                AndroidUtils.Toast(LiveActivity1.this, msg);
            }

            @Override
            public void onSuccess(String result) {
                // A reply that comes after the screen is gone is dropped: onDestroy has nulled
                // dialogTimer and the socket would stay open.
                if (isDestroyed()) {
                    return;
                }
                // Code to reason: -363 gives 1, -364 and -162 give 2, 101 gives 3, 102 gives 4,
                // 104 gives 5, -666 gives 6, -999 gives 7. Each branch shows the dialog and
                // schedules dialogTask at once with a 1000 ms period.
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
                } else if (JsonUtils.getCode(result) == -162) {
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
                    // Clears all three slot containers before the new state is applied, so views
                    // from earlier state do not remain.
                    showSofa(1);
                    showSofa(2);
                    showSofa(3);
                    roomInitResultBean = new Gson().fromJson(JsonUtils.getContent(result), RoomInitResultBean.class);
                    onlineList = JsonUtils.getOnLineList(result);
                    // Uses the freshly read onlineList to set kongmais and the slot images from
                    // the "locked" markers.
                    checkLock();
                    NimUtils.memberList = roomInitResultBean.getMembers();
                    queueIdList = roomInitResultBean.getQueue();
                    // Keeps queue order and resolves each id against every member. Example: queue
                    // [a, b] with members [b, c, a] gives queueList [a, b]; an id with no member
                    // is skipped.
                    for (int i = 0; i < queueIdList.size(); i++) {
                        for (int m = 0; m < NimUtils.memberList.size(); m++) {
                            if (NimUtils.memberList.get(m).getId().equals(queueIdList.get(i))) {
                                queueList.add(NimUtils.memberList.get(m));
                            }
                        }
                    }
                    if (queueList.size() <= 0) {
                        footMaixuCountTv.setVisibility(View.GONE);
                    } else {
                        footMaixuCountTv.setText(queueList.size() + "");
                        footMaixuCountTv.setVisibility(View.VISIBLE);
                    }


                    roomNo = roomInitResultBean.getOption().getNechannel();
                    pushUrl = roomInitResultBean.getOption().getPushUrl();

                    roomNameTv.setText(name);
                    personCountTv.setText("  （" + NimUtils.memberList.size() + "）");
                    // Opens the socket with the shared listener. Until onOpen stores it,
                    // sendSocketMsg has no socket and drops anything sent.
                    WebSocketUtils.okHttpSocket(roomInitResultBean.getOption().getUrl_wss(), roomInitResultBean.getOption().getToken_ws(), webSocketListener);
                    isLive = (roomInitResultBean.getOption().getIslive() > 0) ? false : true;
                    role = roomInitResultBean.getRole();

                    String account = roomInitResultBean.getOption().getAccount();
                    String token = roomInitResultBean.getOption().getToken();

                    // Logs in to the IM service only when init sent a token and no login info is
                    // stored yet.
                    if (token != null && token.length() > 0) {
                        LoginInfo loginInfo = (LoginInfo) MySpUtils.getInstance().getBean(MySpKey.SP_KEY_NIM_LOGIN_INFO);
                        if (loginInfo == null) {
                            NimUtils.loginYunXin(account, token);
                        }
                    }

                    requestLivePermission();
                }
            }
        });
    }

    ArrayList<String> permissionList = new ArrayList<>();

    /**
     * Asks for storage, camera, audio and phone state. When PermissionUtils reports them granted,
     * the room setup runs after 500 ms; otherwise it waits for onRequestPermissionsResult to call
     * this again.
     */
    protected void requestLivePermission() {
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionList.add(Manifest.permission.CAMERA);
        permissionList.add(Manifest.permission.RECORD_AUDIO);
        permissionList.add(Manifest.permission.READ_PHONE_STATE);
        if (PermissionUtils.checkAndRequestPermissions(this, permissionList, PERMISSIONS_REQUEST)) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Main teacher and assistant see footDuoView and footKongView; student,
                    // audience and visitor do not; any other role keeps the layout's visibility.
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
                    // Looks up the slot 1 holder in the member list to fill the firstMai cache,
                    // title and head image; if no member matches, the cache keeps its empty
                    // values.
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
                        Glide.with(LiveActivity1.this).load(firstMaiHeadurl).transform(new GlideCircleTransform(LiveActivity1.this)).into(headImg);
                        setTitle(firstMaiName);
                    }

                    if (isYunXin) {
                        // When isLive is true, joins the AV room as a viewer with showMe false.
                        // Otherwise it plays the pull stream, but only when the HLS URL is not
                        // null.
                        if (isLive) {
                            lianmaiView.setVisibility(View.VISIBLE);
                            showMe = false;
                            createYunXinRoom();
                        } else {
                            lianmaiView.setVisibility(View.GONE);
                            if (roomInitResultBean.getOption().getHlsPullUrl() != null) {
                                showVideoView();
                            }
                        }
                    }
                }
            }, 500);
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
     * Creates the AV room named roomNo, then joins it. Failure code 417 also goes on to join; any
     * other failure or an exception joins nothing.
     */
    private void createYunXinRoom() {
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
                    L.e("createRoom----onFailed,code=" + code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                L.e("createRoom----onException");
            }
        });
    }

    /**
     * Registers the observers, then joins. With showMe and myMaixu 0, it takes the first slot
     * whose value equals the user's uid, shows that renderer and publishes into it; if no slot
     * matches, nothing is joined on that path.
     */
    private void joinRoom() {
        try {
            registerLiveObservers(true);
            if (showMe) {
                if (myMaixu == 0) {
                    if (!JsonUtils.isEmpty(onlineList.getOnline1()) && onlineList.getOnline1().equals(getUid())) {
                        myMaixu = 1;
                        if (videoRender1 == null) {
                            videoRender1 = newRenderer();
                        }
                        showSofa(1);
                        videoViewC1.addView(videoRender1);
                        videoViewC1.setVisibility(View.VISIBLE);
                        joinYunXinRoom(roomNo, videoRender1);
                    } else if (!JsonUtils.isEmpty(onlineList.getOnline2()) && onlineList.getOnline2().equals(getUid())) {
                        myMaixu = 2;
                        if (videoRender2 == null) {
                            videoRender2 = newRenderer();
                        }
                        showSofa(2);
                        videoViewC2.addView(videoRender2);
                        videoViewC2.setVisibility(View.VISIBLE);
                        joinYunXinRoom(roomNo, videoRender2);
                    } else if (!JsonUtils.isEmpty(onlineList.getOnline3()) && onlineList.getOnline3().equals(getUid())) {
                        myMaixu = 3;
                        if (videoRender3 == null) {
                            videoRender3 = newRenderer();
                        }
                        showSofa(3);
                        videoViewC3.addView(videoRender3);
                        videoViewC3.setVisibility(View.VISIBLE);
                        joinYunXinRoom(roomNo, videoRender3);
                    }
                } else if (myMaixu == 1) {
                    if (videoRender1 == null) {
                        videoRender1 = newRenderer();
                    }
                    showSofa(1);
                    videoViewC1.addView(videoRender1);
                    videoViewC1.setVisibility(View.VISIBLE);
                    joinYunXinRoom(roomNo, videoRender1);
                } else if (myMaixu == 2) {
                    if (videoRender2 == null) {
                        videoRender2 = newRenderer();
                    }
                    showSofa(2);
                    videoViewC2.addView(videoRender2);
                    videoViewC2.setVisibility(View.VISIBLE);
                    joinYunXinRoom(roomNo, videoRender2);
                } else if (myMaixu == 3) {
                    if (videoRender3 == null) {
                        videoRender3 = newRenderer();
                    }
                    showSofa(3);
                    videoViewC3.addView(videoRender3);
                    videoViewC3.setVisibility(View.VISIBLE);
                    joinYunXinRoom(roomNo, videoRender3);
                } else {
                    myMaixu = 0;
                    joinYunXinRoom(roomNo, null);
                }
                // Footer buttons are updated only on the showMe path; a viewer join leaves them as
                // they were.
                showCallOn_Off();
            } else {
                joinYunXinRoom(roomNo, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One flag drives both the AV state observer and the IM broadcast observer; joinRoom passes
     * true and onDestroy passes false.
     */
    private void registerLiveObservers(boolean register) {
        AVChatManager.getInstance().observeAVChatState(this, register);
        NIMClient.getService(MsgServiceObserve.class).observeBroadcastMessage(messageObserver, register);
    }

    private void showFinishDialog() {
        // The main teacher gets the end-live wording, everyone else the leave wording. Only the
        // positive button finishes the screen; the negative button just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        if (role == C.ROLE_MAIN_TEACHER) {
            builder.setMessage("结束直播？");
            builder.setNegativeButton("不，再等一会儿", null).setPositiveButton("结束直播", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
        } else {
            builder.setMessage("你要离开我的直播房间了吗？");
            builder.setNegativeButton("不，我再看一会儿", null).setPositiveButton("离开房间", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
        }
        builder.show();
    }

    /**
     * --------------------------------网易云信房间功能-----------------------------
     **/

    private int REQUEST_CODE_MESSAGE = 11;
    /**
     * Set by joinRoom and the slot 2/3 taps. It is reset to 0 before a slot change is requested
     * (view_duo, accepting code 8), so the next joinRoom finds the slot from onlineList again.
     * showMe, declared just below, picks between publishing the camera and joining as a viewer.
     */
    private int myMaixu = 0; //0表示没有， 1 2 3表示自己在哪个麦上

    //-------------------------互动功能开始----------------------------------

    private boolean showMe = false;

    /**
     * 已成功加入频道
     */
    @Override
    public void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed) {
        // Sets video quality strategy 1 again only after a join that returns 200; other codes
        // change nothing.
        if (code == 200) {
            AVChatManager.getInstance().setVideoQualityStrategy(1);
        }

    }

    /**
     * 有新用户加入频道
     *
     * @param account
     */
    @Override
    public void onUserJoined(String account) {
        // Places a remote user who joins the AV room in the container of the slot whose value
        // equals their account. The account and the renderer are first unbound from any earlier
        // pairing, the container is reset, and then the two are bound together. Accounts that hold
        // no slot are not shown.
        L.e(account + "    加入房间");
        try {
            if (account.equals(onlineList.getOnline1())) {
                AVChatManager.getInstance().setupRemoteVideoRender(account, null, false, 0);
                AVChatManager.getInstance().setupRemoteVideoRender(null, videoRender1, false, 0);
                showSofa(1);
                videoViewC1.addView(videoRender1);
                videoViewC1.setVisibility(View.VISIBLE);
                AVChatManager.getInstance().setupRemoteVideoRender(account, videoRender1, true, 2);
            } else if (account.equals(onlineList.getOnline2())) {
                AVChatManager.getInstance().setupRemoteVideoRender(account, null, false, 0);
                AVChatManager.getInstance().setupRemoteVideoRender(null, videoRender2, false, 0);
                showSofa(2);
                videoViewC2.addView(videoRender2);
                videoViewC2.setVisibility(View.VISIBLE);
                AVChatManager.getInstance().setupRemoteVideoRender(account, videoRender2, true, 2);
            } else if (account.equals(onlineList.getOnline3())) {
                AVChatManager.getInstance().setupRemoteVideoRender(account, null, false, 0);
                AVChatManager.getInstance().setupRemoteVideoRender(null, videoRender3, false, 0);
                showSofa(3);
                videoViewC3.addView(videoRender3);
                videoViewC3.setVisibility(View.VISIBLE);
                AVChatManager.getInstance().setupRemoteVideoRender(account, videoRender3, true, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AndroidUtils.Toast(e.getMessage());
        }

    }

    /**
     * 有用户离开频道
     *
     * @param account 离开频道的用户帐号
     * @param event   用户离开的原因
     */
    @Override
    public void onUserLeave(String account, int event) {
        L.e("onUserLeave");
        L.e(account + "    离开房间");

    }

    /**
     * 已离开频道
     */
    @Override
    public void onLeaveChannel() {
        L.e("onLeaveChannel");
        L.e("我" + "    离开房间");
    }

    /**
     * 检测到协议不兼容
     */
    @Override
    public void onProtocolIncompatible(int status) {
        L.e("onProtocolIncompatible");
    }

    /**
     * 已与服务器断开
     */
    @Override
    public void onDisconnectServer(int event) {
        L.e("onDisconnectServer");
    }

    @Override
    public void onNetworkQuality(String account, int quality, AVChatNetworkStats stats) {
        L.e("onNetworkQuality");


    }

    @Override
    public void onCallEstablished() {
        L.e("onCallEstablished");

        // Runs after a call is set up and turns the audience role off in the SDK, whichever role
        // joinYunXinRoom asked for.
        AVChatManager.getInstance().enableAudienceRole(false);

    }

    @Override
    public void onDeviceEvent(int event, String s) {
        L.e("onDeviceEvent");
    }

    @Override
    public void onConnectionTypeChanged(int netType) {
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
    public void onVideoFrameResolutionChanged(String s, int width, int height, int rotate) {
        L.e("onVideoFrameResolutionChanged");
    }

    @Override
    public void onVideoFpsReported(String account, int fps) {
        L.e("onVideoFpsReported");
    }

    @Override
    public boolean onVideoFrameFilter(AVChatVideoFrame frame, boolean maybeDualInput) {
        L.e("onVideoFrameFilter");
        if (frame != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (mVideoEffect == null) {
            }
        }
        return true;

    }

    @Override
    public boolean onAudioFrameFilter(AVChatAudioFrame avChatAudioFrame) {
        L.e("onAudioFrameFilter");

        return false;
    }

    @Override
    public void onAudioDeviceChanged(int device, Set<Integer> set, boolean isSelect) {
        L.e("onAudioDeviceChanged");
    }

    @Override
    public void onReportSpeaker(Map<String, Integer> map, int totalVolume) {
        L.e("onReportSpeaker");
    }

    @Override
    public void onSessionStats(AVChatSessionStats stats) {
        L.e("onSessionStats");
    }

    @Override
    public void onLiveEvent(int event) {
        L.e("onLiveEvent");
    }

    private VideoEffect mVideoEffect;

    public void onMeiyan(View view) {
        if (mVideoEffect != null) {

        } else {
            return;
        }
    }

    /**
     * Sets up the SDK in order: RTC, channel profile, video and capturer, then the session
     * parameters, then mute state, and joinRoom2 last. Parameters set before the join take effect
     * for that session.
     */
    private void joinYunXinRoom(String roomNo, AVChatTextureViewRenderer videoRender) {
        AVChatManager.getInstance().enableRtc();
        AVChatManager.getInstance().setChannelProfile(0);
        AVChatManager.getInstance().enableVideo();
        if (mVideoCapturer == null) {
            mVideoCapturer = AVChatVideoCapturerFactory.createCameraCapturer(true);
        }
        AVChatManager.getInstance().setupVideoCapturer(mVideoCapturer);

        AVChatParameters parameters = new AVChatParameters();
        //设置直播推流地址（会话建立前设置有效），约束：是rtmp地址，并且应用需要开通直播服务功能
        if (role == C.ROLE_MAIN_TEACHER) {
            parameters.set(AVChatParameters.KEY_SESSION_LIVE_URL, pushUrl);
            parameters.set(AVChatParameters.KEY_SESSION_LIVE_COMPOSITING_LAYOUT, new AVChatLiveCompositingLayout(4, "{\"version\":0,\"set_host_as_main\":false,\"host_area\":{\"adaption\":1,\"position_x\":0,\"position_y\":0,\"width_rate\":10000,\"height_rate\":10000},\"special_show_mode\":false,\"n_host_area_number\":2,\"main_width\":1280,\"main_height\":720,\"background\":{\"rgb_r\":204,\"rgb_g\":204,\"rgb_b\":204},\"n_host_area_0\":{\"position_x\":7000,\"position_y\":2000,\"width_rate\":2560,\"height_rate\":2600,\"adaption\":1},\"n_host_area_1\":{\"position_x\":7000,\"position_y\":5400,\"width_rate\":2560,\"height_rate\":2400,\"adaption\":1}}"));
        }
        // A null renderer unbinds the local view, which is the case for viewer joins and for a
        // myMaixu value reset to 0.
        if (videoRender != null) {
            AVChatManager.getInstance().setupLocalVideoRender(videoRender, false, 2);
        } else {
            AVChatManager.getInstance().setupLocalVideoRender(null, false, 0);
        }
        // Multi-mode user role 0 when the camera is to be published and 1 when the user only
        // watches; the mute calls below follow the same showMe value.
        if (showMe) {
            parameters.set(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 0);
        } else {
            parameters.set(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 1);
        }
        parameters.set(AVChatParameters.KEY_AUDIO_CALL_PROXIMITY, false);
        parameters.set(AVChatParameters.KEY_VIDEO_FRAME_FILTER, true);

        AVChatManager.getInstance().setParameters(parameters);
        AVChatManager.getInstance().setVideoQualityStrategy(1);
        AVChatManager.getInstance().setAudioMixingPlaybackVolume(1.0f);
        AVChatManager.getInstance().setAudioMixingSendVolume(1.0f);
        AVChatManager.getInstance().setSpeaker(true);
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


        // The join result only reaches the callbacks below; slot views are already set before this
        // call, so a failed join leaves them showing.
        AVChatManager.getInstance().joinRoom2(roomNo, AVChatType.VIDEO, new AVChatCallback<AVChatData>() {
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
     * Builds a renderer that fills its container; LinearLayout params are used whatever the parent
     * type is.
     */
    private AVChatTextureViewRenderer newRenderer() {
        AVChatTextureViewRenderer surfaceRenderer = new AVChatTextureViewRenderer(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        surfaceRenderer.setLayoutParams(layoutParams);
        return surfaceRenderer;
    }

    /**
     * Error count for pull playback; maxCount 5 allows six retries before the error dialog.
     */
    private int count = 0;
    private int maxCount = 5;

    /**
     * Plays the HLS pull URL and starts playback once it is prepared. Each error while count is at
     * most 5 switches to the RTMP pull URL. Trace: errors one to six (count 0 to 5) retry; the
     * seventh (count 6) shows a dialog whose button finishes the screen.
     */
    private void showVideoView() {
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoPath(roomInitResultBean.getOption().getHlsPullUrl());
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (count > maxCount) {
                    new AlertDialog.Builder(LiveActivity1.this).setCancelable(false).setTitle("提示").setMessage("直播出错").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    }).show();
                } else {
                    videoView.stopPlayback();
                    videoView.setVideoURI(Uri.parse(roomInitResultBean.getOption().getRtmpPullUrl()));
                }
                count++;
                return false;
            }
        });
    }

    //-------------------------互动功能结束-----------------------

    private void sendSocketMsg(String msg) {
        // Sends nothing when no socket has opened yet. Example: a slot switch tapped before onOpen
        // still flips kongmais and the icon locally, but the server never receives 162 or 163.
        if (webSocket != null) {
            webSocket.send(msg);
        }
    }

    /**
     * Latest socket stored by onOpen; onDestroy sends the leave code on it and closes it.
     */
    private WebSocket webSocket;
    /**
     * One listener shared by every connection, from init and from network reconnects.
     */
    private WebSocketListener webSocketListener = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            super.onOpen(webSocket, response);
            L.e("websocket------onOpen");
            // The field is set only once the handshake succeeds, and each reconnect replaces it. A
            // socket that opens after the screen is gone is closed at once.
            if (isDestroyed()) {
                webSocket.close(1000, null);
                return;
            }
            LiveActivity1.this.webSocket = webSocket;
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
            L.e("websocket------onMessage--bytes:" + bytes.toString());
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            super.onClosing(webSocket, code, reason);
            if (LiveActivity1.this.webSocket != null) {
                LiveActivity1.this.webSocket.close(1000, null);
            }
        }
    };
    private long beginTime;

    /**
     * Dispatches a server frame on its code. Most branches look up a nickname by scanning the
     * member list for the frame's uid, where the last match wins and no match leaves both strings
     * empty, then add a system row of type 0 to the chat list. Codes 1, 2 and 4 to 7 change
     * nothing.
     */
    private void receiveSocketMsg(String text) {
        // A new member: the row uses the nickname from the frame, and the member object is
        // appended to the shared list without a duplicate check, then passed to the audience
        // screen and counted.
        if (JsonUtils.getCode(text) == 10) {
            L.e("成员列表添加");
            LiveMessageBean liveMessageBean = new LiveMessageBean();
            liveMessageBean.setAccount(JsonUtils.getNickName(text));
            liveMessageBean.setMessage("    进入房间，欢迎{鼓掌}{鼓掌}{鼓掌}");
            liveMessageBean.setType(0);
            liveMessageBean.setUid(JsonUtils.getUid(text));
            arrayList.add(liveMessageBean);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(arrayList.size() - 1);

            RoomInitResultMemberBean member = JsonUtils.getMember(text);
            NimUtils.memberList.add(member);
            LiveGuanzhongActivity.setMembers(NimUtils.memberList);
            personCountTv.setText("  （" + NimUtils.memberList.size() + "）");

        } else if (JsonUtils.getCode(text) == 11) {
            L.e("成员列表删除");
            LiveMessageBean liveMessageBean = new LiveMessageBean();
            String nickName = "";
            String uid = "";
            for (int i = 0; i < NimUtils.memberList.size(); i++) {
                if (NimUtils.memberList.get(i).getId().equals(JsonUtils.getUid(text))) {
                    nickName = NimUtils.memberList.get(i).getNick_name();
                    uid = NimUtils.memberList.get(i).getId();
                }
            }
            liveMessageBean.setAccount(nickName);
            liveMessageBean.setMessage("    离开房间");
            liveMessageBean.setType(0);
            liveMessageBean.setUid(uid);
            arrayList.add(liveMessageBean);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(arrayList.size() - 1);
            for (int i = 0; i < NimUtils.memberList.size(); i++) {
                if (NimUtils.memberList.get(i).getId().equals(JsonUtils.getUid(text))) {
                    NimUtils.memberList.remove(i);
                    i--;
                }
            }
            personCountTv.setText("  （" + NimUtils.memberList.size() + "）");
            LiveGuanzhongActivity.setMembers(NimUtils.memberList);
            //删除连麦用户的id，和删除连麦播放的视图
            if (!JsonUtils.isEmpty(onlineList.getOnline1()) && onlineList.getOnline1().equals(JsonUtils.getUid(text))) {
                onlineList.setOnline1("empty");
                ViewGroup viewGroup = (ViewGroup) videoRender1.getParent();
                if (null != viewGroup) {
                    viewGroup.removeAllViews();
                }
            } else if (!JsonUtils.isEmpty(onlineList.getOnline2()) && onlineList.getOnline2().equals(JsonUtils.getUid(text))) {
                onlineList.setOnline2("empty");
                ViewGroup viewGroup = (ViewGroup) videoRender2.getParent();
                if (null != viewGroup) {
                    viewGroup.removeAllViews();
                }
            } else if (!JsonUtils.isEmpty(onlineList.getOnline3()) && onlineList.getOnline3().equals(JsonUtils.getUid(text))) {
                onlineList.setOnline3("empty");
                ViewGroup viewGroup = (ViewGroup) videoRender3.getParent();
                if (null != viewGroup) {
                    viewGroup.removeAllViews();
                }
            }
        } else if (JsonUtils.getCode(text) == 12) {
            L.e("连麦列表添加");
            LiveRoomUtils.leaveRoom(roomNo);
            LiveMessageBean liveMessageBean = new LiveMessageBean();
            String nickName = "";
            String uid = "";
            for (int i = 0; i < NimUtils.memberList.size(); i++) {
                if (NimUtils.memberList.get(i).getId().equals(JsonUtils.getUid(text))) {
                    nickName = NimUtils.memberList.get(i).getNick_name();
                    uid = NimUtils.memberList.get(i).getId();
                }
            }
            liveMessageBean.setAccount(nickName);
            liveMessageBean.setMessage("    上麦了");
            liveMessageBean.setType(0);
            liveMessageBean.setUid(uid);
            arrayList.add(liveMessageBean);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(arrayList.size() - 1);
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
                Glide.with(LiveActivity1.this).load(firstMaiHeadurl).transform(new GlideCircleTransform(LiveActivity1.this)).into(headImg);
                setTitle(firstMaiName);
            } else if (JsonUtils.getSN(text) == 2) {
                onlineList.setOnline2(JsonUtils.getUid(text));
            } else if (JsonUtils.getSN(text) == 3) {
                onlineList.setOnline3(JsonUtils.getUid(text));
            }
            createYunXinRoom();
        } else if (JsonUtils.getCode(text) == 13) {
            L.e("连麦列表删除");
            LiveMessageBean liveMessageBean = new LiveMessageBean();
            String nickName = "";
            String uid = "";
            for (int i = 0; i < NimUtils.memberList.size(); i++) {
                if (NimUtils.memberList.get(i).getId().equals(JsonUtils.getUid(text))) {
                    nickName = NimUtils.memberList.get(i).getNick_name();
                    uid = NimUtils.memberList.get(i).getId();
                }
            }
            liveMessageBean.setAccount(nickName);
            liveMessageBean.setMessage("    已下麦");
            liveMessageBean.setType(0);
            liveMessageBean.setUid(uid);
            arrayList.add(liveMessageBean);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(arrayList.size() - 1);
            try {
                //删除连麦用户的id，和删除连麦播放的视图
                if (!JsonUtils.isEmpty(onlineList.getOnline1()) && JsonUtils.getUid(text).equals(onlineList.getOnline1())) {
                    onlineList.setOnline1("empty");
                    ViewGroup viewGroup = (ViewGroup) videoRender1.getParent();
                    if (null != viewGroup) {
                        int id = viewGroup.getId();
                        switch (id) {
                            case R.id.view_video_c2:
                                showSofa(2);
                                break;
                            case R.id.view_video_c3:
                                showSofa(3);
                                break;
                        }
                    } else {
                        showSofa(1);
                    }

                    // Freeing slot 1 also clears the cached holder profile, the title and the head
                    // image, so view_first_online and the toolbar show no holder.
                    firstMaiId = "";
                    firstMaiName = "";
                    firstMaiHeadurl = "";
                    firstMaiSex = 0;
                    firstMaiNo = "";
                    setTitle(firstMaiName);
                    Glide.with(LiveActivity1.this).load(R.drawable.shape_bg_sofa).transform(new GlideCircleTransform(LiveActivity1.this)).into(headImg);
                } else if (!JsonUtils.isEmpty(onlineList.getOnline2()) && JsonUtils.getUid(text).equals(onlineList.getOnline2())) {
                    onlineList.setOnline2("empty");
                    ViewGroup viewGroup = (ViewGroup) videoRender2.getParent();
                    if (null != viewGroup) {
                        int id = viewGroup.getId();
                        switch (id) {
                            case R.id.view_video_c2:
                                showSofa(2);
                                break;
                            case R.id.view_video_c3:
                                showSofa(3);
                                break;
                        }
                    } else {
                        showSofa(2);
                    }
                } else if (!JsonUtils.isEmpty(onlineList.getOnline3()) && JsonUtils.getUid(text).equals(onlineList.getOnline3())) {
                    onlineList.setOnline3("empty");
                    ViewGroup viewGroup = (ViewGroup) videoRender3.getParent();
                    if (null != viewGroup) {
                        int id = viewGroup.getId();
                        switch (id) {
                            case R.id.view_video_c2:
                                showSofa(2);
                                break;
                            case R.id.view_video_c3:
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

        } else if (JsonUtils.getCode(text) == 14) {
            L.e("排麦列表添加");
            LiveMessageBean liveMessageBean = new LiveMessageBean();
            String nickName = "";
            String uid = "";
            for (int i = 0; i < NimUtils.memberList.size(); i++) {
                if (NimUtils.memberList.get(i).getId().equals(JsonUtils.getUid(text))) {
                    nickName = NimUtils.memberList.get(i).getNick_name();
                    uid = NimUtils.memberList.get(i).getId();
                }
            }
            liveMessageBean.setAccount(nickName);
            liveMessageBean.setMessage("    开始排麦");
            liveMessageBean.setType(0);
            liveMessageBean.setUid(uid);
            arrayList.add(liveMessageBean);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(arrayList.size() - 1);

            queueIdList.add(JsonUtils.getUid(text));
            for (int i = 0; i < NimUtils.memberList.size(); i++) {
                if (NimUtils.memberList.get(i).getId().equals(JsonUtils.getUid(text))) {
                    if (!queueList.contains(NimUtils.memberList.get(i))) {
                        queueList.add(NimUtils.memberList.get(i));
                    }
                }
            }
            if (queueList.size() <= 0) {
                footMaixuCountTv.setVisibility(View.GONE);
            } else {
                footMaixuCountTv.setText(queueList.size() + "");
                footMaixuCountTv.setVisibility(View.VISIBLE);
            }

            LiveMaixuActivity.setQueueList(queueList);
            if (JsonUtils.getUid(text).equals(getUid())) {
                showCallOn_Off();
            }

        } else if (JsonUtils.getCode(text) == 15) {
            L.e("排麦列表删除");
            LiveMessageBean liveMessageBean = new LiveMessageBean();
            String nickName = "";
            String uid = "";
            for (int i = 0; i < NimUtils.memberList.size(); i++) {
                if (NimUtils.memberList.get(i).getId().equals(JsonUtils.getUid(text))) {
                    nickName = NimUtils.memberList.get(i).getNick_name();
                    uid = NimUtils.memberList.get(i).getId();
                }
            }
            liveMessageBean.setAccount(nickName);
            liveMessageBean.setMessage("    取消排麦");
            liveMessageBean.setType(0);
            liveMessageBean.setUid(uid);
            arrayList.add(liveMessageBean);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(arrayList.size() - 1);
            for (int i = 0; i < queueList.size(); i++) {
                if (queueList.get(i).getId().equals(JsonUtils.getUid(text))) {
                    queueList.remove(i);
                    i--;
                }
            }
            if (queueIdList.contains(JsonUtils.getUid(text))) {
                queueIdList.remove(JsonUtils.getUid(text));
            }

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
                footMaixuCountTv.setText(queueList.size() + "");
                footMaixuCountTv.setVisibility(View.VISIBLE);
            }

        } else if (JsonUtils.getCode(text) == 16) {
            L.e("抱麦被对方拒绝");
            LiveMessageBean liveMessageBean = new LiveMessageBean();
            String nickName = "";
            String uid = "";
            for (int i = 0; i < NimUtils.memberList.size(); i++) {
                if (NimUtils.memberList.get(i).getId().equals(JsonUtils.getUid(text))) {
                    nickName = NimUtils.memberList.get(i).getNick_name();
                    uid = NimUtils.memberList.get(i).getId();
                }
            }
            liveMessageBean.setAccount(nickName);
            liveMessageBean.setMessage("    拒绝上麦");
            liveMessageBean.setType(0);
            liveMessageBean.setUid(uid);
            arrayList.add(liveMessageBean);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(arrayList.size() - 1);
        } else if (JsonUtils.getCode(text) == 17) {
            L.e("由于抱麦命令而被踢麦");
            LiveMessageBean liveMessageBean = new LiveMessageBean();
            String nickName = "";
            String uid = "";
            for (int i = 0; i < NimUtils.memberList.size(); i++) {
                if (NimUtils.memberList.get(i).getId().equals(JsonUtils.getUid(text))) {
                    nickName = NimUtils.memberList.get(i).getNick_name();
                    uid = NimUtils.memberList.get(i).getId();
                }
            }
            liveMessageBean.setAccount(nickName);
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

            AVChatManager.getInstance().muteLocalAudio(true);
            AVChatManager.getInstance().setSpeaker(true);
            sendSocketMsg("{\"c\":3,\"d\":{\"uid\":\"" + userId + "\"},\"i\":1011}");

        } else if (JsonUtils.getCode(text) == 18) {
            L.e("房间公告");
            // The notice text comes under d, as in the notice reply of initTip.
            tipTv.setText(JsonUtils.getNotice(String.valueOf(new Gson().fromJson(text, JsonObject.class).get("d"))));
        } else if (JsonUtils.getCode(text) == 1 || JsonUtils.getCode(text) == 2) {


        } else if (JsonUtils.getCode(text) == 3) {
            L.e("排麦列表删除");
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
            showSofa(myMaixu);
            if (queueList.size() <= 0) {
                footMaixuCountTv.setVisibility(View.GONE);
            } else {
                footMaixuCountTv.setText(queueList.size() + "");
                footMaixuCountTv.setVisibility(View.VISIBLE);
            }
        } else if (JsonUtils.getCode(text) == 4) {


        } else if (JsonUtils.getCode(text) == 5) {


        } else if (JsonUtils.getCode(text) == 6) {


        } else if (JsonUtils.getCode(text) == 7) {


        } else if (JsonUtils.getCode(text) == 8) {
            final int SN = JsonUtils.getSN(text);
            L.e("被报麦");
            AlertDialog.Builder builder = new AlertDialog.Builder(LiveActivity1.this);
            builder.setTitle("提示");
            builder.setMessage("你被报到" + SN + "麦，是否同意？");
            builder.setCancelable(false);
            builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Code 7 replies to the seat offer with isAgree true. The decline button sends
                    // the same message with false. showMe makes the rejoin after the seat change
                    // publish the camera.
                    showMe = true;
                    myMaixu = 0;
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
            String nickName = "";
            String headurl = "";
            String nimNo = "";
            String uid = "";
            for (int i = 0; i < NimUtils.memberList.size(); i++) {
                if (NimUtils.memberList.get(i).getId().equals(JsonUtils.getUid(text))) {
                    nickName = NimUtils.memberList.get(i).getNick_name();
                    headurl = NimUtils.memberList.get(i).getAvatar();
                    nimNo = NimUtils.memberList.get(i).getAccount_no();
                    uid = NimUtils.memberList.get(i).getId();
                }
            }
            LiveMessageBean liveMessageBean = new LiveMessageBean();
            liveMessageBean.setAccount(nickName);
            liveMessageBean.setHeadUrl(headurl);
            liveMessageBean.setNumber(nimNo);
            liveMessageBean.setMessage("  " + JsonUtils.getTxt(text));
            liveMessageBean.setType(1);
            liveMessageBean.setUid(uid);
            arrayList.add(liveMessageBean);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(arrayList.size() - 1);
        } else if (JsonUtils.getCode(text) == 202)  //   lock seat
        {
            // Marks the slot in SN "locked", clears its kongmais flag and shows the lock image; an
            // SN outside 1 to 3 changes nothing.
            if (1 == JsonUtils.getSN(text)) {
                kongmais[0] = false;
                onlineList.setOnline1("locked");
                Glide.with(LiveActivity1.this).load(R.mipmap.img_live_lock).into(sofaImg1);
            } else if (2 == JsonUtils.getSN(text)) {
                kongmais[1] = false;
                onlineList.setOnline2("locked");
                Glide.with(LiveActivity1.this).load(R.mipmap.img_live_lock).into(sofaImg2);
            } else if (3 == JsonUtils.getSN(text)) {
                kongmais[2] = false;
                onlineList.setOnline3("locked");
                Glide.with(LiveActivity1.this).load(R.mipmap.img_live_lock).into(sofaImg3);
            }
        } else if (JsonUtils.getCode(text) == 203)  //  unlock seat
        {
            // Reverses code 202: the slot becomes "empty", its flag true and its image the plain
            // one.
            if (1 == JsonUtils.getSN(text)) {
                kongmais[0] = true;
                onlineList.setOnline1("empty");
                Glide.with(LiveActivity1.this).load(R.mipmap.img_sofa).into(sofaImg1);
            } else if (2 == JsonUtils.getSN(text)) {
                kongmais[1] = true;
                onlineList.setOnline2("empty");
                Glide.with(LiveActivity1.this).load(R.mipmap.img_sofa).into(sofaImg2);
            } else if (3 == JsonUtils.getSN(text)) {
                kongmais[2] = true;
                onlineList.setOnline3("empty");
                Glide.with(LiveActivity1.this).load(R.mipmap.img_sofa).into(sofaImg3);
            }
        }
    }

    /**
     * Cached profile of the slot 1 holder, used for the toolbar title, the head image and
     * view_first_online. The permission callback and code 12 fill it; code 13 for slot 1 clears
     * it.
     */
    String firstMaiId = "";
    String firstMaiName = "";
    String firstMaiHeadurl = "";
    int firstMaiSex = 0;
    String firstMaiNo = "";

    /**
     * Shows the profile dialog first and fills its views afterwards, which works because the
     * inflated views already exist. Gender 0 and 1 pick two icons and any other value a third; the
     * report text opens JubaoActivity with the id.
     */
    private void showPerson(String id, String headUrl, int gender, String nickName, String nimNo, String address) {
        AlertDialog.Builder builder = new AlertDialog.Builder(LiveActivity1.this);
        View view = LayoutInflater.from(LiveActivity1.this).inflate(R.layout.view_live_person_dialog, null);
        builder.setView(view);
        builder.setCancelable(true);
        builder.show();
        TextView jubaoTv = (TextView) view.findViewById(R.id.tv_jubao);
        ImageView headImg = (ImageView) view.findViewById(R.id.img_head);
        ImageView genderImg = (ImageView) view.findViewById(R.id.img_gender);
        TextView nickNameTv = (TextView) view.findViewById(R.id.tv_nick_name);
        TextView nimNoTv = (TextView) view.findViewById(R.id.tv_nim_no);
        TextView addressTv = (TextView) view.findViewById(R.id.tv_address);
        Glide.with(LiveActivity1.this).load(headUrl).error(R.mipmap.img_head).transform(new GlideCircleTransform(LiveActivity1.this)).into(headImg);
        if (gender == 0) {
            Glide.with(LiveActivity1.this).load(R.mipmap.img_gender_nan).into(genderImg);
        } else if (gender == 1) {
            Glide.with(LiveActivity1.this).load(R.mipmap.img_gender_nv).into(genderImg);
        } else {
            Glide.with(LiveActivity1.this).load(R.mipmap.none).into(genderImg);
        }
        nickNameTv.setText(nickName);
        nimNoTv.setText(nimNo);
        addressTv.setText(address);
        jubaoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JubaoActivity.startActivity(LiveActivity1.this, id);
            }
        });
    }

    /**
     * Builds the share link from roomid, the init room number, the room name and the uid, then
     * opens the share view with the room name as title.
     */
    private void share() {
        shareUrl = "https://www.room-share.example/room#/room.html?room_id=" + roomid + "&room_no=" + roomInitResultBean.getRoom_no() + "&name=" + name + "&uid=" + getUid();
        if (roomInitResultBean != null) {
            ShareUitls.showShareView(LiveActivity1.this, name, "", shareUrl);
        }
    }

    /**
     * Call-off and the camera switch replace call-on when showMe is set, but the camera switch
     * stays only while the user actually holds a slot. Without showMe only call-on shows.
     */
    private void showCallOn_Off() {
        if (showMe) {
            footCallOnView.setVisibility(View.GONE);
            footCallOffView.setVisibility(View.VISIBLE);
            footChangeCameraView.setVisibility(View.VISIBLE);
            if ((!JsonUtils.isEmpty(onlineList.getOnline3()) && onlineList.getOnline3().equals(getUid())) || (!JsonUtils.isEmpty(onlineList.getOnline2()) && onlineList.getOnline2().equals(getUid())) || (!JsonUtils.isEmpty(onlineList.getOnline1()) && onlineList.getOnline1().equals(getUid()))) {
                footChangeCameraView.setVisibility(View.VISIBLE);
            } else {
                footChangeCameraView.setVisibility(View.GONE);

            }

        } else {
            footCallOnView.setVisibility(View.VISIBLE);
            footCallOffView.setVisibility(View.GONE);
            footChangeCameraView.setVisibility(View.GONE);
        }
    }

    /**
     * True when any slot value equals the user's uid, and false before init while onlineList is
     * null.
     */
    private boolean isOnLine() {
        return onlineList != null && (onlineList.getOnline1().equals(getUid()) || onlineList.getOnline2().equals(getUid()) || onlineList.getOnline3().equals(getUid()));
    }

    private void selectVideoRender(int index) {
    }

    /**
     * Sets each slot's kongmais flag and sofa image from whether its value is "locked". It runs
     * once after init; later changes arrive as 202 and 203 frames.
     */
    private void checkLock() {
        if (!JsonUtils.isEmpty(onlineList.getOnline1()) && onlineList.getOnline1().equals("locked")) {
            kongmais[0] = false;
            Glide.with(LiveActivity1.this).load(R.mipmap.img_live_lock).into(sofaImg1);
        } else {
            kongmais[0] = true;
            Glide.with(LiveActivity1.this).load(R.mipmap.img_sofa).into(sofaImg1);
        }

        if (!JsonUtils.isEmpty(onlineList.getOnline2()) && onlineList.getOnline2().equals("locked")) {
            kongmais[1] = false;
            Glide.with(LiveActivity1.this).load(R.mipmap.img_live_lock).into(sofaImg2);
        } else {
            kongmais[1] = true;
            Glide.with(LiveActivity1.this).load(R.mipmap.img_sofa).into(sofaImg2);
        }

        if (!JsonUtils.isEmpty(onlineList.getOnline3()) && onlineList.getOnline3().equals("locked")) {
            kongmais[2] = false;
            Glide.with(LiveActivity1.this).load(R.mipmap.img_live_lock).into(sofaImg3);
        } else {
            kongmais[2] = true;
            Glide.with(LiveActivity1.this).load(R.mipmap.img_sofa).into(sofaImg3);
        }
    }

    /**
     * Resets one slot's container, and an index outside 1 to 3 does nothing. The renderer is first
     * removed from whatever parent holds it, because Android refuses to add a view that still has
     * a parent. After a swap that parent can be another slot's container, and all of its children
     * are removed with it.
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

    /**
     * Counts IM broadcasts for the audience dot. The sender's member entry gets one more unread,
     * all members' unread counts are then added to unreadNum, and the dot is shown on the main
     * thread whenever the total is above zero.
     */
    Observer<BroadcastMessage> messageObserver = new Observer<BroadcastMessage>() {

        @Override
        public void onEvent(BroadcastMessage broadcastMessage) {
            for (int i = 0; i < NimUtils.memberList.size(); i++) {
                if (broadcastMessage.getFromAccount().equals(NimUtils.memberList.get(i).getImid())) {
                    NimUtils.memberList.get(i).setUnReadNum(NimUtils.memberList.get(i).getUnReadNum() + 1);
                }
            }
            for (int i = 0; i < NimUtils.memberList.size(); i++) {
                unreadNum += NimUtils.memberList.get(i).getUnReadNum();
            }


            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    L.e("unreadNum===" + unreadNum);
                    if (unreadNum > 0) {
                        footGuanzhongPointView.setVisibility(View.VISIBLE);
                    } else {
                        footGuanzhongPointView.setVisibility(View.GONE);
                    }
                }
            });
        }
    };
    /**
     * Running total read by messageObserver; only that observer adds to it.
     */
    private int unreadNum = 0;


    private LinearLayout kongmaiView1;
    private LinearLayout kongmaiView2;
    private LinearLayout kongmaiView3;

    /**
     * Dims the window to half alpha and shows the slot switch popup at the bottom of the screen,
     * anchored on the tapped view.
     */
    public void onKongmai(View view) {
        PopupWindowUtils.setBackgroundAlpha(this, 0.5f);
        kongPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }


}
