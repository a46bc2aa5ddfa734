/*
 * Shows a one-to-one chat with a single member through the NIM SDK, in a window pinned to the
 * bottom of the screen at full width. onCreate reads the member and a start time from the intent
 * and builds the views. initHistory then loads the stored conversation since that time and
 * registers the receive observer, which onDestroy unregisters. History, incoming messages from
 * that member and locally sent texts all go into the shared arrayList that MessageAdapter renders,
 * and the list scrolls to its last entry after each change. An emoji grid inserts emoji text at
 * the cursor, and its column count follows the screen orientation.
 */
package cn.yg.bb.activity.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.yg.bb.Log.L;
import cn.yg.bb.R;
import cn.yg.bb.adapter.MessageAdapter;
import cn.yg.bb.adapter.main.EmojiAdapter;
import cn.yg.bb.base.BaseActivity;
import cn.yg.bb.bean.main.EmojiBean;
import cn.yg.bb.bean.main.RoomInitResultMemberBean;
import cn.yg.bb.util.AndroidUtils;
import cn.yg.bb.util.EmojiUtils;

import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class P2PChatActivity extends BaseActivity {


    private RecyclerView recyclerView;
    private EditText messageEdt;
    private TextView tittleTv;
    private ImageView emojiImg;

    private ArrayList<IMMessage> arrayList;
    private MessageAdapter adapter;

    RoomInitResultMemberBean member;

    private ArrayList<EmojiBean> emojiList;
    private EmojiAdapter emojiAdapter;
    private RecyclerView emojiRecyclerView;

    private long beginTime;

    /**
     * Writes the extras under the keys "member" and "beginTime", which onCreate reads back; the
     * member is later cast from getSerializableExtra, so it travels as a Serializable.
     */
    public static void startActivity(Context context, RoomInitResultMemberBean member, long beginTime) {
        Intent intent = new Intent(context, P2PChatActivity.class);
        intent.putExtra("member", member);
        intent.putExtra("beginTime", beginTime);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_p2p_chat);

        // Anchoring the window at the bottom and stretching it to full width makes the chat sit
        // like a bottom panel over whatever lies behind it.
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(lp);

        // The member must be present, because initView dereferences it at once for the title; a
        // missing beginTime falls back to 0.
        member = (RoomInitResultMemberBean) getIntent().getSerializableExtra("member");
        beginTime = getIntent().getLongExtra("beginTime", 0);
        initView();

        // initView always installs a 7-column grid, so this replaces it with 12 columns when the
        // screen starts in landscape.
        Configuration mConfiguration = this.getResources().getConfiguration();
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            L.e("横屏");
            emojiRecyclerView.setLayoutManager(new GridLayoutManager(P2PChatActivity.this, 12));
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            L.e("竖屏");
            emojiRecyclerView.setLayoutManager(new GridLayoutManager(P2PChatActivity.this, 7));
        }

        // Runs after initView because its callbacks write into arrayList and adapter, which
        // initView creates.
        initHistory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the same observer instance that initHistory registered, so received messages
        // stop reaching this closed screen.
        registerObservers(false);
    }

    @Override
    public void finish() {
        super.finish();

        // Plays the slide-to-bottom animation pair as the screen closes.
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Unlike onCreate, every non-landscape orientation falls into the 7-column branch here.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            L.e("横屏");
            emojiRecyclerView.setLayoutManager(new GridLayoutManager(P2PChatActivity.this, 12));
        } else {
            L.e("竖屏");
            emojiRecyclerView.setLayoutManager(new GridLayoutManager(P2PChatActivity.this, 7));
        }
    }

    private void initView() {

        tittleTv = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        messageEdt = (EditText) findViewById(R.id.edt_msg);
        emojiImg = (ImageView) findViewById(R.id.img_emoji);

        messageEdt = (EditText) findViewById(R.id.edt_msg);
        emojiRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_emoji);

        setTitle(member.getNick_name());

        emojiList = EmojiUtils.initAllEmoji();
        emojiAdapter = new EmojiAdapter(this, emojiList);
        emojiRecyclerView.setLayoutManager(new GridLayoutManager(this, 7));
        emojiRecyclerView.setAdapter(emojiAdapter);

        // Tapping the text field closes the emoji grid if it is open.
        messageEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (emojiRecyclerView.getVisibility() == View.VISIBLE) {
                    emojiRecyclerView.setVisibility(View.GONE);
                }
            }
        });

        emojiAdapter.setOnItemClickListener(new EmojiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Splices the emoji text in at the cursor, re-renders the whole text through
                // EmojiUtils, then puts the cursor after the insert; for "hi" with the cursor at 2
                // and a 4-character emoji text, the cursor ends at 6.
                String emojiText = emojiList.get(position).getText();

                StringBuilder msg = new StringBuilder(messageEdt.getText().toString());
                int curPosition = messageEdt.getSelectionStart(); //得到光标所在位置
                msg.insert(curPosition, emojiText);
                messageEdt.setText(EmojiUtils.getEmotionContent(P2PChatActivity.this,
                        messageEdt, msg.toString()));
                messageEdt.setSelection(curPosition + emojiText.length());
            }
        });


        //列表展示消息
        arrayList = new ArrayList<>();
        // The adapter holds this same list, so messages must be added to it in place; replacing
        // arrayList with a new list would cut the adapter off from later updates.
        adapter = new MessageAdapter(this, arrayList,member);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void initHistory() {
        IMMessage msg;
        // An empty message dated now serves as the anchor; the query walks back from it towards
        // beginTime and returns at most 1000 messages.
        msg = MessageBuilder.createEmptyMessage(member.getImid(), SessionTypeEnum.P2P, System.currentTimeMillis());
        NIMClient.getService(MsgService.class).queryMessageListExTime(msg, beginTime, QueryDirectionEnum.QUERY_OLD, 1000).setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> list) {
                arrayList.addAll(list);
                // The whole list is reversed after the append, so the end of the history lands at
                // the last index, which the scroll below targets.
                Collections.reverse(arrayList);
                adapter.notifyDataSetChanged();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    recyclerView.scrollToPosition(arrayList.size() - 1);
                }
            }

            // Failures and exceptions are ignored, and the list simply stays empty.
            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });

        // Registration happens once the history query has been issued, and is undone in onDestroy.
        registerObservers(true);
    }


    /**
     * The observer is created once as a field, so the register and unregister calls pass the same
     * reference.
     */
    Observer<List<IMMessage>> incomingMessageObserver =
            new Observer<List<IMMessage>>() {
                @Override
                public void onEvent(List<IMMessage> messages) {
                    // Incoming messages from this member are appended after the newest entry and
                    // the view scrolls to them. Messages from anyone else belong to other chats.
                    for (IMMessage message : messages) {
                        if (member.getImid().equals(message.getFromAccount())) {
                            arrayList.add(message);
                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(arrayList.size() - 1);
                    }
                }
            };

    /**
     * Dispatches by view id: the send button sends, while the outside area and the back image both
     * close the screen.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send:
                sendMsg();
                break;
            case R.id.view_outside:
            case R.id.img_back:
                finish();
                break;
        }
    }

    /**
     * 点击表情操作
     *
     * @param view
     */
    public void showEmoji(View view) {
        // Toggles between the emoji grid and the soft keyboard, swapping the icon between the
        // emoji and keyboard images to match.
        if (emojiRecyclerView.getVisibility() == View.VISIBLE) {
            emojiRecyclerView.setVisibility(View.GONE);
            AndroidUtils.showSoftInputWindow(this, messageEdt);
            Glide.with(this).load(R.mipmap.img_emoji).into(emojiImg);
        } else {
            emojiRecyclerView.setVisibility(View.VISIBLE);
            AndroidUtils.hideSoftInputWindow(this, messageEdt);
            Glide.with(this).load(R.mipmap.img_keyboard).into(emojiImg);
        }
    }

    public void sendMsg() {
        // Text is trimmed first, so input made only of whitespace counts as empty and just shows
        // the toast.
        String message = messageEdt.getText().toString().trim();
        if (message.length() > 0) {
            IMMessage textMessage = MessageBuilder.createTextMessage(member.getImid(), SessionTypeEnum.P2P, message);
            NIMClient.getService(MsgService.class).sendMessage(textMessage, false);
            messageEdt.setText("");
            // The sent message is appended locally straight away, because the observer only adds
            // messages whose sender is the member.
            arrayList.add(textMessage);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(arrayList.size() - 1);
            AndroidUtils.hideSoftInputWindow(this, messageEdt);
        } else
            AndroidUtils.Toast(this, "不能发送空消息");
    }


    /**
     * true adds the observer and false removes it.
     */
    private void registerObservers(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, register);
    }


}
